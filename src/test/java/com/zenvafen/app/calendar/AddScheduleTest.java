/*
 * Drives the schedule add screen the way a user would and checks both what the screen shows and
 * the record that reaches the schedule API's store. Each test opens the screen from the calendar
 * tab's add button using the intent that the tab asked to start. One test walks through every
 * field and saves, one saves only a title and reads the details screen, and one saves with no
 * title.
 */
package com.zenvafen.app.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.calendar.AddSchedule2Activity;
import com.zenvafen.app.activity.calendar.ScheduleDetailsActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.fragment.CalendarFragment;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.stub.server.ScheduleApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddScheduleTest extends ScheduleTestBase {

    /** The add screen as the calendar's add button opens it. */
    private AddSchedule2Activity openAddScreen(CalendarFragment tab) {
        // The click runs the looper, and the activity the tab asked for is then built from that
        // exact intent, so its extras match what the app sends.
        click(tab.getView().findViewById(R.id.add_schedule));
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(AddSchedule2Activity.class, intent).setup().get();
    }

    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addsAScheduleTheCalendarShows() throws Exception {
        CalendarFragment tab = calendarTab();
        AddSchedule2Activity add = openAddScreen(tab);
        // The Locale.CHINA formats make the expected date and weekday independent of the JVM's
        // default locale.
        assertEquals(new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()), text(add, R.id.startDay));
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()), text(add, R.id.startWeek));

        text(add, R.id.edTitle, "项目评审");
        text(add, R.id.scheduleSite, "行政楼302");
        click(add.findViewById(R.id.startHour));
        // The latest dialog is taken as the time picker that the start-hour row opens; updateTime
        // plus OK acts like a user picking 8:30.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("08:30", text(add, R.id.startHour));
        // The end time follows one hour after the chosen start.
        assertEquals("09:30", text(add, R.id.endHour));
        click(add.findViewById(R.id.allDaySwitch));
        assertEquals("全天", text(add, R.id.startHour));

        click(add.findViewById(R.id.participantLayout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectContactsDialog);
        // The contact picker only has to appear; the chosen contact is then handed straight to
        // selectFinishedReturn instead of being tapped in the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        add.selectFinishedReturn(Collections.singletonList(new ContactData("u2", "李四")));
        assertEquals("1人", text(add, R.id.participantSize));

        click(add.findViewById(R.id.remindLayout));
        AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        // The item index picked here is what gets saved: item 3 is stored as remendTime "3", and
        // the repeat item 4 is stored as "4".
        shadowOf(remind).clickOnItem(3);
        assertEquals("提前十五分钟", text(add, R.id.remindWay));
        click(add.findViewById(R.id.repetitionLayout));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("每月", text(add, R.id.repetitionWay));

        text(add, R.id.edDetail, "带上材料");
        // The counter shows the number of characters typed, here the 4 characters of the detail
        // text, against the 500 limit.
        assertEquals("4/500", text(add, R.id.detailSize));

        // A real temporary file is used so that the screen can read its name and content from the
        // file URI.
        File file = File.createTempFile("agenda", ".txt");
        Files.write(file.toPath(), "议程".getBytes("UTF-8"));
        click(add.findViewById(R.id.addFirstAccessoryLayout));
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // Feeding back the result of the chooser acts like a file picker returning this file;
        // idle() lets the attachment work finish before the list is read.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertTrue(texts(add.findViewById(R.id.accessoryList)).contains(file.getName()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.addAccessoryAgain).getVisibility());

        click(add.findViewById(R.id.top_bar_right_ok));
        assertTrue(add.isFinishing());
        // Only one schedule is saved in this test, so the first stored value is that one.
        ScheduleApi.Schedule saved = api.schedules.values().iterator().next();
        assertEquals("项目评审", saved.scheduleName);
        assertEquals("1", saved.isDay);
        // Switching to all-day sets the saved start to midnight and isDay to "1".
        assertEquals(at(0, 0), saved.scheduleStartDate);
        assertEquals("行政楼302", saved.scheduleAddress);
        assertEquals("u2", saved.users.get(0).userId);
        assertEquals("3", saved.remendTime);
        assertEquals("4", saved.repetitiveMode);
        assertEquals("带上材料", saved.scheduleContent);
        assertEquals(file.getName(), saved.files.get(0).fileName);
        // The calendar tab's list shows the new schedule once the screen finishes.
        assertTrue(texts(tab.getView().findViewById(R.id.calendarlistview)).contains("项目评审"));
    }

    @Test
    public void aScheduleWithoutPlaceOrDetailsShowsNone() throws Exception {
        AddSchedule2Activity add = openAddScreen(calendarTab());
        text(add, R.id.edTitle, "项目评审");
        click(add.findViewById(R.id.top_bar_right_ok));
        // The details screen is started through its own static starter with the saved id and then
        // built from the intent that the add screen recorded.
        ScheduleDetailsActivity.startScheduleDetailsActivity(add, api.schedules.keySet().iterator().next());
        ScheduleDetailsActivity details = Robolectric.buildActivity(ScheduleDetailsActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("暂无地点", text(details, R.id.schedule_location));
        // Besides the placeholder texts, the details field carries four leading tabs.
        assertEquals("\t\t\t\t暂无详情", text(details, R.id.schedule_details));
    }

    @Test
    public void refusesAScheduleWithoutTitle() throws Exception {
        AddSchedule2Activity add = openAddScreen(calendarTab());
        click(add.findViewById(R.id.top_bar_right_ok));
        assertEquals("请输入日程标题", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open and stores nothing.
        assertFalse(add.isFinishing());
        assertTrue(api.schedules.isEmpty());
    }
}
