// Stand-in for QMUI 1.x's QMUITabSegment: a row of tabs (icon over text) tied to a ViewPager; the
// selected tab shows its selected icon and colour, and a tap switches the page.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public static class Tab {
        private final Drawable mNormalIcon;
        private final Drawable mSelectedIcon;
        private final CharSequence mText;
        private final boolean mDynamicChangeIconColor;

        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            mNormalIcon = normalIcon == null ? null : normalIcon.mutate();
            mSelectedIcon = selectedIcon == null ? null : selectedIcon.mutate();
            mText = text;
            mDynamicChangeIconColor = dynamicChangeIconColor;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private int mNormalColor = 0xff999999;
    private int mSelectedColor = 0xff108ee9;
    private int mSelectedIndex = 0;
    private ViewPager mViewPager;
    private OnTabClickListener mOnTabClickListener;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        refresh();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        refresh();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        final int index = mTabs.size() - 1;
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        int pad = QMUIDisplayHelper.dp2px(getContext(), 4);
        item.setPadding(0, pad, 0, pad);
        int size = QMUIDisplayHelper.dp2px(getContext(), 24);
        item.addView(new ImageView(getContext()), new LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(tab.mText);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        item.addView(text);
        item.setOnClickListener(v -> {
            select(index);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index, false);
            }
            if (mOnTabClickListener != null) {
                mOnTabClickListener.onTabClick(index);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh();
    }

    /**
     * The autoRefresh argument is ignored in this stub, so the tabs are never rebuilt when the
     * adapter's data changes; QMUI, given true, watches the adapter and repopulates the tabs when
     * the data changes.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle, boolean autoRefresh) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(new Tab(null, null, adapter.getPageTitle(i), false));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int index) {
        mSelectedIndex = index;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < mTabs.size() && i < getChildCount(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == mSelectedIndex;
            int color = selected ? mSelectedColor : mNormalColor;
            LinearLayout item = (LinearLayout) getChildAt(i);
            item.setSelected(selected);
            ImageView icon = (ImageView) item.getChildAt(0);
            Drawable drawable = selected && tab.mSelectedIcon != null ? tab.mSelectedIcon : tab.mNormalIcon;
            icon.setImageDrawable(drawable);
            if (tab.mDynamicChangeIconColor) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ((TextView) item.getChildAt(1)).setTextColor(color);
        }
    }
}
