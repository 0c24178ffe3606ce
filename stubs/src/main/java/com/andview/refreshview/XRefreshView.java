// Stand-in for XRefreshView (com.andview.refreshview): a container around one list. Pulling down
// at the top of the list asks the listener to refresh, pulling up at its end asks it to load more
// (startRefresh() / startLoadMore() do the same from code); stopRefresh() / stopLoadMore() end them.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library, which moves a header or footer with the finger and shows it in a loading
 * state until stopRefresh() or stopLoadMore(), this view never moves or draws anything. A drag
 * only counts once it is released more than 48dp from where it started.
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private final int mTouchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    // The settings below tune the real view's animations and gestures; the stand-in keeps none.
    public void setPinnedTime(int pinnedTime) {
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void enableReleaseToLoadMore(boolean enable) {
    }

    public void enableRecyclerViewPullUp(boolean enable) {
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    public void startRefresh() {
        if (!mRefreshing && !mLoadingMore && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh(true);
        }
    }

    public void startLoadMore() {
        if (mPullLoadEnable && !mRefreshing && !mLoadingMore && mListener != null) {
            mLoadingMore = true;
            mListener.onLoadMore(false);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            return child != null && ((dy > mTouchSlop && !child.canScrollVertically(-1))
                    || (dy < -mTouchSlop && mPullLoadEnable && !child.canScrollVertically(1)));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop) {
                startRefresh();
            } else if (dy < -mTouchSlop) {
                startLoadMore();
            }
        }
        return true;
    }
}
