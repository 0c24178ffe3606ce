/*
 * Places each child except the last to the left of the layout's origin, off screen, and stretches
 * the last child across the full width. Opening the menu scrolls the whole layout to a negative x,
 * which brings the menu into view. setLeftSlide starts a Scroller animation that computeScroll
 * advances frame by frame, and it tells listeners as soon as the state flips, before the animation
 * ends. State changes happen only in SLIDE_MODE_LEFT, and slideMode starts at 0, so setSlideMode
 * must be called first or toggling does nothing.
 */
package com.zenvafen.app.view.SlideMenuLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a side menu that slides in over the left. Its first child is the left menu, its
 * last child the content. In left mode (1001) the menu is opened and closed by the code; a tap on
 * the uncovered content closes it.
 */
public class SlideMenuLayout extends ViewGroup {
    public static final int SLIDE_MODE_LEFT = 1001;
    /**
     * The menu takes 80% of the layout width, for example 864 px of 1080.
     */
    private static final float MENU_WIDTH_RATIO = 0.8f;

    /**
     * Listeners are only ever added, so a listener registered twice is told twice.
     */
    private final List<OnSlideChangedListener> listeners = new ArrayList<>();
    private final Scroller scroller;
    private int slideMode;
    private boolean leftSlideOpen;

    public SlideMenuLayout(Context context) {
        this(context, null);
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void addOnSlideChangedListener(OnSlideChangedListener listener) {
        listeners.add(listener);
    }

    public boolean isLeftSlideOpen() {
        return leftSlideOpen;
    }

    public void toggleLeftSlide() {
        if (leftSlideOpen) {
            closeLeftSlide();
        } else {
            setLeftSlide(true);
        }
    }

    public void closeLeftSlide() {
        setLeftSlide(false);
    }

    private void setLeftSlide(boolean open) {
        // The early return means listeners hear only real transitions, never a repeat of the
        // current state.
        if (slideMode != SLIDE_MODE_LEFT || open == leftSlideOpen) {
            return;
        }
        leftSlideOpen = open;
        // The menu sits from -menuWidth to 0, so a scroll x of -menuWidth shows it in full and a
        // scroll x of 0 hides it.
        int target = open ? -menuWidth() : 0;
        // The animation starts from the current scroll rather than from an end point, so toggling
        // during a 250 ms slide reverses it smoothly.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
        invalidate();
        for (OnSlideChangedListener listener : listeners) {
            // The right-hand flag is passed as false because this layout has only a left menu.
            listener.onSlideChanged(this, leftSlideOpen, false);
        }
    }

    private int menuWidth() {
        return (int) (getMeasuredWidth() * MENU_WIDTH_RATIO);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, postInvalidate schedules another draw, and that draw calls this
        // method again for the next step.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // menuWidth() reads the measured width, so it depends on setMeasuredDimension having
            // run just above.
            int w = i == getChildCount() - 1 ? width : menuWidth();
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children other than the last are laid out at negative x, hidden until the layout
            // scrolls.
            int left = i == getChildCount() - 1 ? 0 : -child.getMeasuredWidth();
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // The layout snaps to the resting scroll only when no slide is animating, so a relayout in
        // the middle of a slide does not cut it short.
        if (scroller.isFinished()) {
            scrollTo(leftSlideOpen ? -menuWidth() : 0, 0);
        }
    }

    /**
     * The touch x is relative to the layout's own left edge and ignores the scroll, so x beyond
     * menuWidth is the strip of content to the right of the open menu; touches on the menu itself
     * pass through to it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open, a touch on the uncovered content only closes it.
        return leftSlideOpen && ev.getX() > menuWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The menu closes on the lift rather than the press, so the whole tap is consumed and
        // nothing underneath receives it.
        if (event.getAction() == MotionEvent.ACTION_UP && leftSlideOpen) {
            closeLeftSlide();
        }
        // While the menu is open, every event is claimed; otherwise the default ViewGroup handling
        // applies.
        return leftSlideOpen || super.onTouchEvent(event);
    }
}
