package com.zenvafen.app.calendar;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.app.fragment.CalendarFragment;
import com.zenvafen.app.fragment.FragmentManager;
import com.zenvafen.stub.server.ScheduleApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Signed in as 张三 with no schedules on the stand-in; helpers to make schedules and read screens. */
abstract class ScheduleTestBase extends AppTestBase {
    ScheduleApi api;
    private ActivityController<FragmentActivity> host;

    @Before
    public void signInWithoutSchedules() throws Exception {
        signIn("zhangsan", "123456");
        api = server.api(ScheduleApi.class);
        synchronized (api) {
            api.schedules.clear();
        }
    }

    /** Ends the calendar tab, so it leaves the event bus. */
    @After
    public void closeCalendarTab() {
        if (host != null) {
            host.destroy();
        }
    }

    /** 00:00 plus `hour` hours of the day `days` from today. */
    static long at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A one-hour schedule of 张三 with 李四, on the stand-in. */
    ScheduleApi.Schedule schedule(String name, int days, int hour) {
        ScheduleApi.Schedule s = new ScheduleApi.Schedule();
        s.id = server.db.nextId();
        s.scheduleName = name;
        s.isDay = "0";
        s.scheduleStartDate = at(days, hour);
        s.scheduleEndDate = at(days, hour + 1);
        s.scheduleAddress = "302会议室";
        s.remendTime = "3";
        s.repetitiveMode = "2";
        s.scheduleContent = "准备材料";
        s.scheduleCreateUser = "u1";
        s.scheduleCreateUserName = "张三";
        ScheduleApi.Person p = new ScheduleApi.Person();
        p.userId = "u2";
        p.userName = "李四";
        s.users.add(p);
        synchronized (api) {
            api.schedules.put(s.id, s);
        }
        return s;
    }

    /** The calendar tab, made as MainActivity makes its tabs, in an activity, after its first answer. */
    CalendarFragment calendarTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CalendarFragment fragment = (CalendarFragment) FragmentManager.APP_CALENDAR.getFragmentClass().newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The calendar's cell of that day of this month. */
    static View cell(View root, int day) {
        return find(root, v -> v.getTag() instanceof com.haibin.calendarview.Calendar
                && ((com.haibin.calendarview.Calendar) v.getTag()).getDay() == day
                && ((com.haibin.calendarview.Calendar) v.getTag()).getMonth() == Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
