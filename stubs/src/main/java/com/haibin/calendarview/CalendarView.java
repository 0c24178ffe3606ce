// Stand-in for the calendar view library's (com.haibin.calendarview) CalendarView: a month grid with
// a header to move between months; tapping a day selects it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int SELECTED_COLOR = 0xff108ee9;

    private final Calendar mToday;
    private Calendar mSelected;
    private int mYear;
    private int mMonth;
    private boolean mWeekOnly;
    private final TextView mTitle;
    private final LinearLayout[] mRows = new LinearLayout[6];
    private OnDateSelectedListener mDateSelectedListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        mSelected = mToday;
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();

        // The library draws no month title or arrows here. It changes months by swiping, and the
        // app builds its own title.
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(cell("\u2039", v -> moveMonth(-1)));
        mTitle = cell("", null);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(cell("\u203a", v -> moveMonth(1)));
        addView(header);
        LinearLayout weekNames = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView text = cell(name, null);
            text.setTextColor(Color.GRAY);
            weekNames.addView(text);
        }
        addView(weekNames);
        for (int r = 0; r < mRows.length; r++) {
            mRows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                mRows[r].addView(cell("", this::onDayClick));
            }
            addView(mRows[r]);
        }
        render();
    }

    private TextView cell(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** CalendarLayout shrinks the grid to the selected day's week, or shows the month again. */
    void showWeekOnly(boolean weekOnly) {
        mWeekOnly = weekOnly;
        render();
    }

    private void onDayClick(View view) {
        Calendar day = (Calendar) view.getTag();
        if (day.getYear() != mYear || day.getMonth() != mMonth) {
            showMonth(day.getYear(), day.getMonth());
        }
        select(day, true);
    }

    /**
     * The month index has no bounds here. The library keeps the shown month inside the year range
     * it is given.
     */
    private void moveMonth(int delta) {
        int index = mYear * 12 + mMonth - 1 + delta;
        showMonth(index / 12, index % 12 + 1);
        select(mYear == mToday.getYear() && mMonth == mToday.getMonth() ? mToday : new Calendar(mYear, mMonth, 1), false);
    }

    private void showMonth(int year, int month) {
        boolean yearChanged = year != mYear;
        mYear = year;
        mMonth = month;
        if (yearChanged && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar day, boolean isClick) {
        mSelected = day;
        render();
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(day, isClick);
        }
    }

    private void render() {
        mTitle.setText(String.format(Locale.CHINA, "%d年%d月", mYear, mMonth));
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        // Rows always start on Sunday. The library can be set to start the week on Monday or
        // Saturday instead.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (LinearLayout row : mRows) {
            boolean hasSelected = false;
            boolean inMonth = false;
            for (int i = 0; i < 7; i++) {
                Calendar day = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                        c.get(java.util.Calendar.DAY_OF_MONTH));
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
                TextView cell = (TextView) row.getChildAt(i);
                cell.setTag(day);
                cell.setText(String.valueOf(day.getDay()));
                boolean selected = day.isSameDay(mSelected);
                hasSelected |= selected;
                inMonth |= day.getMonth() == mMonth;
                cell.setSelected(selected);
                if (selected) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(SELECTED_COLOR);
                    cell.setBackground(circle);
                    cell.setTextColor(Color.WHITE);
                } else {
                    cell.setBackground(null);
                    cell.setTextColor(day.isSameDay(mToday) ? SELECTED_COLOR
                            : day.getMonth() == mMonth ? Color.BLACK : Color.LTGRAY);
                }
            }
            row.setVisibility(inMonth && (!mWeekOnly || hasSelected) ? VISIBLE : GONE);
        }
    }
}
