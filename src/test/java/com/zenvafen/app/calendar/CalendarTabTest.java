/*
 * Checks the calendar tab's header, day picking, expanding and collapsing, and its reload on
 * EventBus events. Schedules are first stored with schedule(), whose second and third arguments
 * are used here as a day offset from today and a starting hour, and the tab is built only
 * afterwards so that its first load sees them.
 */
package com.zenvafen.app.calendar;

import android.widget.ImageView;

import com.haibin.calendarview.CalendarLayout;
import com.zenvafen.app.R;
import com.zenvafen.app.bean.MessageEvent;
import com.zenvafen.app.data.eventbus.ScheduleChangeEvent;
import com.zenvafen.app.data.eventbus.ScheduleDeleteEvent;
import com.zenvafen.app.fragment.CalendarFragment;
import com.zenvafen.stub.server.ScheduleApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTabTest extends ScheduleTestBase {

    @Test
    public void showsTodayAndThePickedDay() throws Exception {
        schedule("今日例会", 0, 9);
        // The other day is the 15th, or the 16th when today is the 15th, so it differs from today
        // and exists in every month; other - today turns it into an offset.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), other = today == 15 ? 16 : 15;
        schedule("专题讲座", other - today, 14);
        CalendarFragment tab = calendarTab();
        android.view.View root = tab.getView();

        String week = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
        assertEquals("今天是  " + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()) + "   " + week,
                text(root, R.id.now_day));
        ImageView monthIcon = root.findViewById(R.id.weekImg);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The month icon is looked up by a resource name built from the 1-based month number and
        // compared with the resource the drawable was created from.
        assertEquals(tab.getResources().getIdentifier("mouth" + month, "mipmap", tab.getContext().getPackageName()),
                shadowOf(monthIcon.getDrawable()).getCreatedFromResId());
        assertTrue(texts(root.findViewById(R.id.calendarlistview)).contains("今日例会"));

        // The tag of the clicked cell is the calendar library's day object, and it supplies the
        // expected festival text.
        android.view.View cell = cell(root.findViewById(R.id.calendarView), other);
        click(cell);
        String festival = ((com.haibin.calendarview.Calendar) cell.getTag()).getGregorianFestival();
        // On a day with no festival, the festival line is empty.
        assertEquals(festival.isEmpty() ? "" : "今天是 : " + festival, text(root, R.id.now_festival));
        assertTrue(texts(root.findViewById(R.id.calendarlistview)).contains("专题讲座"));
        // Picking another day replaces the list instead of adding to it.
        assertFalse(texts(root.findViewById(R.id.calendarlistview)).contains("今日例会"));
    }

    @Test
    public void aScheduleEndingAtMidnightIsNotTheNextDays() throws Exception {
        schedule("晚间值班", -1, 23); // yesterday 23:00 to today 00:00
        schedule("今日例会", 0, 9);
        List<String> today = texts(calendarTab().getView().findViewById(R.id.calendarlistview));
        assertTrue(today.contains("今日例会"));
        // A schedule that ends exactly at midnight belongs only to the day it started on.
        assertFalse(today.contains("晚间值班"));
    }

    @Test
    public void expandsAndCollapses() throws Exception {
        android.view.View root = calendarTab().getView();
        ImageView state = root.findViewById(R.id.calendar_state);
        CalendarLayout layout = root.findViewById(R.id.calendarLayout);
        // The first click collapses the calendar, so it must start expanded; the arrow icon flips
        // with each state.
        click(state);
        assertFalse(layout.isExpand());
        assertEquals(R.mipmap.down_arrows, shadowOf(state.getDrawable()).getCreatedFromResId());
        click(state);
        assertTrue(layout.isExpand());
        assertEquals(R.mipmap.up_arrows, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followsAddChangeAndDeleteEvents() throws Exception {
        android.view.View list = calendarTab().getView().findViewById(R.id.calendarlistview);
        ScheduleApi.Schedule added = schedule("新增日程", 0, 15);
        // This event with "success" makes the tab reload from the server, and idle() lets the
        // answer arrive.
        EventBus.getDefault().post(new MessageEvent("success"));
        idle();
        assertTrue(texts(list).contains("新增日程"));

        // Renaming the stored record directly and then posting the change event shows that the tab
        // fetches again rather than keeping its old row.
        added.scheduleName = "改名日程";
        EventBus.getDefault().post(new ScheduleChangeEvent(true));
        idle();
        assertTrue(texts(list).contains("改名日程"));

        // No idle() follows the delete event, so the row must already be gone when post returns,
        // without a reload from the server.
        EventBus.getDefault().post(new ScheduleDeleteEvent(added.id));
        assertFalse(texts(list).contains("改名日程"));
    }
}
