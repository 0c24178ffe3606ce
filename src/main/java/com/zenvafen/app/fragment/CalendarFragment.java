/*
 * Shows a month calendar with a header for today's date and festival, and lists the schedules of
 * the chosen day below it. The day list is filled only through getSelectDaySchedules, which takes
 * start and end timestamps one day apart. onViewCreated calls it for today, and date selection,
 * the success MessageEvent and a schedule change event call it for the selected day. Delete events
 * remove entries locally without a request. EventBus registration in onViewCreated is paired with
 * unregistration in onDestroyView.
 */
package com.zenvafen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.calendar.AddSchedule2Activity;
import com.zenvafen.app.activity.calendar.ScheduleDetailsActivity;
import com.zenvafen.app.adapter.SelectScheduleAdapter;
import com.zenvafen.app.bean.MessageEvent;
import com.zenvafen.app.data.eventbus.ScheduleChangeEvent;
import com.zenvafen.app.data.eventbus.ScheduleDeleteEvent;
import com.zenvafen.app.fragment.base.BaseFragment;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ScheduleService;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleResult;
import com.zenvafen.app.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarFragment extends BaseFragment implements
        CalendarView.OnDateSelectedListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener {


    @BindView(R.id.now_festival)
    TextView nowFestival;
    @BindView(R.id.weekImg)
    ImageView weekImg;
    private ScheduleService scheduleService;
    private SelectScheduleAdapter selectScheduleAdapter;
    /**
     * The list backing the adapter. The request callback refills it in place, and delete events
     * prune it.
     */
    private List<SelectScheduleResult.DataBean> dataBeanList;
    private SelectScheduleResult body;
    // the start of the day asked last: an answer for an earlier pick is dropped
    private String selectedStartTime;


    @OnClick(R.id.add_schedule)
    void click(View v) {
        switch (v.getId()) {
            case R.id.add_schedule:
                // Opens the add screen preset with the calendar's getCurYear/getCurMonth/getCurDay
                // values, not the selected calendar.
                AddSchedule2Activity.start(getContext(), calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                break;
            default:
                break;
        }
    }


    @BindView(R.id.now_day)
    TextView nowDay;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.calendarlistview)
    RecyclerView calendarListview;
    @BindView(R.id.calendar_state)
    ImageView calendarState;
    @BindView(R.id.calendarLayout)
    CalendarLayout calendarLayout;

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        scheduleService = RetrofitManager.share.oaRetrofitV3(getContext()).create(ScheduleService.class);

        int day = calendarView.getCurDay();
        int month = calendarView.getCurMonth();
        // The weekday comes from the selected calendar, while day and month come from
        // getCurDay/getCurMonth.
        int week = calendarView.getSelectedCalendar().getWeek();

        setMonthImgRes(calendarView.getCurMonth());

        String day_show = "";
        // Zero-pads to two digits: 5 becomes "05", and 12 stays "12".
        if (day < 10) {
            day_show = "0" + day;
        } else {
            day_show = day + "";
        }
        String month_show = "";
        if (month < 10) {
            month_show = "0" + month;
        } else {
            month_show = month + "";
        }

        // For month "03", day "05" and week 3, this gives "今天是  03月05日   星期三".
        nowDay.setText(dateString(month_show, day_show, week));

        String festival = calendarView.getSelectedCalendar().getGregorianFestival();
        if (!TextUtils.isEmpty(festival)) {
            // Set without the "今天是 : " prefix that onDateSelected adds. With no festival, the
            // layout's text stays.
            nowFestival.setText(festival);
        }
        // The list and adapter must exist before the request, since its callback fills them.
        initScheduleList();
        // Today comes from DateUtils.getStartTimeOfDay, not from the calendar. The end is that
        // start plus 60*60*24*1000 = 86,400,000 ms.
        getSelectDaySchedules(getContext(), String.valueOf(DateUtils.getStartTimeOfDay(System.currentTimeMillis(), null)), String.valueOf(DateUtils.getStartTimeOfDay(System.currentTimeMillis(), null) + 60 * 60 * 24 * 1000L));

        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarState.setOnClickListener(v -> {
            // Toggles between expanded and shrunk, and swaps the arrow to match the new state.
            if (calendarLayout.isExpand()) {
                calendarLayout.shrink();
                calendarState.setImageResource(R.mipmap.down_arrows);
            } else {
                calendarLayout.expand();
                calendarState.setImageResource(R.mipmap.up_arrows);
            }
        });

        // Also updates the arrow when the layout itself reports a change of state.
        calendarLayout.setCalendarStateListener(new CalendarLayout.CalendarStateListener() {
            @Override
            public void onUnfoldCalendar() {
                calendarState.setImageResource(R.mipmap.down_arrows);
            }

            @Override
            public void onShrinkCalendar() {
                calendarState.setImageResource(R.mipmap.up_arrows);
            }
        });
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("success")) {
            // Year, month and day are joined with dashes, without zero padding, then turned into a
            // timestamp by DateUtils.dateToStamp. A ParseException is only printed, and no request
            // is made.
            String dateStr = calendarView.getSelectedCalendar().getYear() + "-" + calendarView.getSelectedCalendar().getMonth() + "-" + calendarView.getSelectedCalendar().getDay();
            try {
                String startTime = DateUtils.dateToStamp(dateStr);
                String endTime = String.valueOf((Long.parseLong(startTime) + 60 * 60 * 24 * 1000L));
                getSelectDaySchedules(getContext(),startTime,endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {

        Log.e(TAG, "onDateSelected: "+calendar.getTraditionFestival());
        //获取公历节日
        String gregorianFestival = calendar.getGregorianFestival();
        // The text is cleared when the new day has no festival, so an earlier day's festival does
        // not linger.
        if (!TextUtils.isEmpty(gregorianFestival)) {
            Log.e(TAG, "onDateSelected: "+gregorianFestival );
            nowFestival.setText("今天是 : " + gregorianFestival);
        }else{
            nowFestival.setText("");
        }

        // startTime becomes selectedStartTime, so when days are picked quickly only the last
        // pick's answer is applied.
        String dateStr = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
        try {
            String startTime = DateUtils.dateToStamp(dateStr);
            String endTime = String.valueOf((Long.parseLong(startTime) + 60 * 60 * 24 * 1000L));
            getSelectDaySchedules(getContext(), startTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the month icon in step with the month the calendar shows.
        setMonthImgRes(month);
    }


    //根据月份设置图标
    private void setMonthImgRes(int month) {
        // Only months 1 to 12 map to an icon. Any other value leaves the current image.
        switch (month) {
            case 1:
                weekImg.setImageResource(R.mipmap.mouth1);
                break;
            case 2:
                weekImg.setImageResource(R.mipmap.mouth2);
                break;
            case 3:
                weekImg.setImageResource(R.mipmap.mouth3);
                break;
            case 4:
                weekImg.setImageResource(R.mipmap.mouth4);
                break;
            case 5:
                weekImg.setImageResource(R.mipmap.mouth5);
                break;
            case 6:
                weekImg.setImageResource(R.mipmap.mouth6);
                break;
            case 7:
                weekImg.setImageResource(R.mipmap.mouth7);
                break;
            case 8:
                weekImg.setImageResource(R.mipmap.mouth8);
                break;
            case 9:
                weekImg.setImageResource(R.mipmap.mouth9);
                break;
            case 10:
                weekImg.setImageResource(R.mipmap.mouth10);
                break;
            case 11:
                weekImg.setImageResource(R.mipmap.mouth11);
                break;
            case 12:
                weekImg.setImageResource(R.mipmap.mouth12);
                break;
        }
    }

    private void initScheduleList() {
        dataBeanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setMeasurementCacheEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        calendarListview.setLayoutManager(linearLayoutManager);
        selectScheduleAdapter = new SelectScheduleAdapter(getContext(), dataBeanList);
        calendarListview.setAdapter(selectScheduleAdapter);
        calendarListview.setFocusable(false);
        // The click position indexes dataBeanList, so the list must stay in the order the adapter
        // shows it.
        selectScheduleAdapter.setSelectScheduleOnclick(position -> {
            ScheduleDetailsActivity.startScheduleDetailsActivity(getContext(), dataBeanList.get(position).getId());
        });
    }

    private String dateString(String month, String day, int week) {
        String week_show = "";
        // Week 0 is Sunday through 6 for Saturday. Any other value leaves the weekday empty.
        switch (week) {
            case 0:
                week_show = "星期日";
                break;
            case 1:
                week_show = "星期一";
                break;
            case 2:
                week_show = "星期二";
                break;
            case 3:
                week_show = "星期三";
                break;
            case 4:
                week_show = "星期四";
                break;
            case 5:
                week_show = "星期五";
                break;
            case 6:
                week_show = "星期六";
                break;
        }
        return "今天是  " + month + "月" + day + "日   " + week_show;
    }


    /**
     * Delivered on the main thread because it changes the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteScheduleEventBus(ScheduleDeleteEvent scheduleDeleteEvent) {
        // Removes every entry with the deleted id through the iterator, which avoids
        // ConcurrentModificationException. The adapter is refreshed after each removal.
        Iterator<SelectScheduleResult.DataBean> iterator = dataBeanList.iterator();
        while (iterator.hasNext()) {
            SelectScheduleResult.DataBean dataBean = iterator.next();
            if (dataBean.getId().equals(scheduleDeleteEvent.getScheduleId())) {
                iterator.remove();
                selectScheduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScheduleEventBus(ScheduleChangeEvent scheduleChangeEvent) {
        // Reloads the selected day only when the event reports a change.
        if (scheduleChangeEvent.isChange()) {
            String dateStr = calendarView.getSelectedCalendar().getYear() + "-" + calendarView.getSelectedCalendar().getMonth() + "-" + calendarView.getSelectedCalendar().getDay();
            try {
                String startTime = DateUtils.dateToStamp(dateStr);
                String endTime = String.valueOf((Long.parseLong(startTime) + 60 * 60 * 24 * 1000L));
                getSelectDaySchedules(getContext(), startTime, endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void getSelectDaySchedules(Context context, String startTime, String endTime) {
        SelectScheduleParam selectScheduleParam = new SelectScheduleParam();
        selectScheduleParam.setStartDate(startTime);
        selectScheduleParam.setEndDate(endTime);
        // Recorded before the call goes out, so the callback can tell whether a newer day was
        // requested since.
        selectedStartTime = startTime;
        scheduleService.selectMySchedule(selectScheduleParam).enqueue(new Callback<SelectScheduleResult>() {
            @Override
            public void onResponse(@NonNull Call<SelectScheduleResult> call, @NonNull Response<SelectScheduleResult> response) {
                // Drops the answer when the helper rejects the response or a later request has
                // changed selectedStartTime. For example, pick day A, then day B before A answers:
                // A's callback sees startTime differ from selectedStartTime and returns, so B's
                // list is not overwritten.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || !startTime.equals(selectedStartTime)) {
                    return;
                }
                body = response.body();
                // Refills the existing list instead of replacing it, so the adapter and the click
                // handler keep using the same list.
                dataBeanList.clear();
                dataBeanList.addAll(body.getData());
                selectScheduleAdapter.notifyDataSetChanged();
                Log.e(TAG, "dataBeanList: " + dataBeanList.size());
            }

            @Override
            public void onFailure(@NonNull Call<SelectScheduleResult> call, @NonNull Throwable t) {
                // Every failure is handed to RetrofitManager.intentToLoginActivity with its
                // throwable, and the list is left as it was.
                RetrofitManager.intentToLoginActivity(context, t);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onViewCreated. Without it, a destroyed view would still
        // receive events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
