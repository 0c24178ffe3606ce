// Stand-in for the calendar view library's (com.haibin.calendarview) CalendarLayout: holds the
// CalendarView and the content below it; shrink() folds the month to the selected week, expand()
// unfolds it.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public interface CalendarStateListener {
        void onUnfoldCalendar();

        void onShrinkCalendar();
    }

    private boolean mExpand = true;
    private CalendarStateListener mListener;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setCalendarStateListener(CalendarStateListener listener) {
        mListener = listener;
    }

    public void expand() {
        setExpand(true);
    }

    public void shrink() {
        setExpand(false);
    }

    /**
     * The grid folds or unfolds at once, with no animation, and the listener fires even when the
     * state is unchanged. The library animates the content sliding over the month.
     */
    private void setExpand(boolean expand) {
        mExpand = expand;
        CalendarView calendarView = findCalendarView(this);
        if (calendarView != null) {
            calendarView.showWeekOnly(!expand);
        }
        if (mListener != null) {
            if (expand) {
                mListener.onUnfoldCalendar();
            } else {
                mListener.onShrinkCalendar();
            }
        }
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
