/*
 * Drives the schedule details screen under Robolectric, using schedules that
 * ScheduleTestBase.schedule puts on the test server. The tests cover how a timed and an all-day
 * schedule are shown, opening an attachment, deleting after a dialog, editing through the
 * modification screen, and listing participants. Each test seeds a schedule and opens the screen
 * through details(), which builds the launch intent the same way the app's own start method does.
 * It then asserts on views and on the intents the screen starts. After an edit, the details
 * controller is cycled through stop and restart so the screen reloads the changed record.
 */
package com.zenvafen.app.calendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.calendar.ScheduleDetailsActivity;
import com.zenvafen.app.activity.calendar.ScheduleDetailsParticipantActivity;
import com.zenvafen.app.activity.calendar.ScheduleModificationActivity;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.stub.server.ScheduleApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleDetailsTest extends ScheduleTestBase {

    /** The details screen as a tap in the calendar's list opens it. */
    private ActivityController<ScheduleDetailsActivity> details(ScheduleApi.Schedule s) {
        // A host activity is needed because startScheduleDetailsActivity takes a launching
        // activity. The intent it would start is captured rather than followed, so the details
        // activity gets exactly the extras the app sets.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleDetailsActivity.startScheduleDetailsActivity(from, s.id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ScheduleDetailsActivity> c = Robolectric.buildActivity(ScheduleDetailsActivity.class, intent).setup();
        // Lets the screen's load of the schedule finish before callers read any views.
        idle();
        return c;
    }

    /**
     * Formats with the China locale so the date text matches the screen's. With pattern
     * "yyyy-MM-dd", a time of tomorrow at 09:00 gives only tomorrow's date.
     */
    private static String day(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    @Test
    public void showsTheScheduleAndOpensItsAttachment() {
        // Tomorrow, 09:00 to 10:00, with the default address, reminder, repeat mode, content and
        // one participant from schedule().
        ScheduleApi.Schedule s = schedule("项目评审", 1, 9);
        ScheduleApi.Attachment f = new ScheduleApi.Attachment();
        f.fileId = "f9";
        f.fileName = "议程.pdf";
        s.files.add(f);
        ScheduleDetailsActivity a = details(s).get();
        assertEquals("项目评审", text(a, R.id.schedule_title));
        // The timed form joins the full start and end date-times with "---", for example tomorrow
        // 09:00 and tomorrow 10:00 on either side.
        assertEquals(day(s.scheduleStartDate, "yyyy-MM-dd HH:mm") + "---" + day(s.scheduleEndDate, "yyyy-MM-dd HH:mm"), text(a, R.id.schedule_time));
        assertEquals("302会议室", text(a, R.id.schedule_location));
        // The assertion expects remendTime "3" and repetitiveMode "2", as set by schedule(), to
        // render as these two labels.
        assertEquals("提前十五分钟", text(a, R.id.schedule_remind1));
        assertEquals("每周", text(a, R.id.schedule_remind2));
        // Four tab characters are expected ahead of the content text.
        assertEquals("\t\t\t\t准备材料", text(a, R.id.schedule_details));

        click(find(a.findViewById(R.id.accessoryList), "议程.pdf"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), open.getComponent().getClassName());
        // The attachment URL is the server base, then filecenter/file/, then the fileId, here f9.
        assertEquals(server.url() + "filecenter/file/f9", open.getBundleExtra("param").getString("url"));
    }

    @Test
    public void showsAnAllDayScheduleWithoutPlaceOrFiles() {
        ScheduleApi.Schedule s = schedule("校运会", 2, 0);
        // isDay "1" makes the time line show only the end date, followed by two spaces and 全天.
        s.isDay = "1";
        s.scheduleAddress = null;
        ScheduleDetailsActivity a = details(s).get();
        assertEquals(day(s.scheduleEndDate, "yyyy-MM-dd") + "  全天", text(a, R.id.schedule_time));
        // A null address shows 暂无地点, and with no files the empty-state layout is visible.
        assertEquals("暂无地点", text(a, R.id.schedule_location));
        assertEquals(View.VISIBLE, a.findViewById(R.id.common_no_data_layout).getVisibility());
    }

    @Test
    public void deletesAfterConfirming() {
        ScheduleApi.Schedule s = schedule("项目评审", 0, 9);
        ScheduleDetailsActivity a = details(s).get();
        click(a.findViewById(R.id.deleteSchedule));
        // Deletion goes through only after the confirm button. The screen then toasts, finishes,
        // and the record is gone from the server map.
        clickInDialog("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(api.schedules.containsKey(s.id));
    }

    @Test
    public void modifiesAndShowsTheChangeOnReturn() throws Exception {
        ScheduleApi.Schedule s = schedule("项目评审", 0, 9);
        ActivityController<ScheduleDetailsActivity> c = details(s);
        // No attachments yet, so the empty state shows here; the end of the test checks that it
        // hides.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.common_no_data_layout).getVisibility());
        click(c.get().findViewById(R.id.top_bar_right_ok));
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        // The edit screen is built from the intent the details screen started, so it receives the
        // schedule exactly as the app passes it.
        ScheduleModificationActivity edit = Robolectric.buildActivity(ScheduleModificationActivity.class, intent).setup().get();
        assertEquals("项目评审", text(edit, R.id.schedule_headline));
        assertEquals("提前十五分钟", text(edit, R.id.remind_time));
        // The count covers the one invitee that schedule() adds.
        assertEquals("1人", text(edit, R.id.participant_size));

        ((EditText) edit.findViewById(R.id.schedule_headline)).setText("项目终审");
        File file = File.createTempFile("agenda", ".txt");
        click(edit.findViewById(R.id.add_first_accessory_layout));
        // Answers the picker that the add-attachment tap started, with a result carrying a
        // temporary file's URI as a chooser would return it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        click(edit.findViewById(R.id.top_bar_right_ok));
        assertTrue(edit.isFinishing());
        assertEquals("项目终审", api.schedules.get(s.id).scheduleName);
        // Only the name was changed, so the start time and the participant must survive the save
        // unchanged.
        assertEquals(s.scheduleStartDate, api.schedules.get(s.id).scheduleStartDate);
        assertEquals("u2", api.schedules.get(s.id).users.get(0).userId);

        // Cycling the details activity through restart makes it reload, and that reload is how the
        // new title and attachment reach the screen.
        c.pause().stop().restart().resume();
        idle();
        assertEquals("项目终审", text(c.get(), R.id.schedule_title));
        // the attachment added in the edit shows, where the details had shown none
        assertEquals(View.GONE, c.get().findViewById(R.id.common_no_data_layout).getVisibility());
        assertTrue(texts(c.get().findViewById(R.id.accessoryList)).contains(file.getName()));
    }

    @Test
    public void listsTheParticipantsAndOpensOne() {
        ScheduleApi.Schedule s = schedule("项目评审", 0, 9);
        ScheduleApi.Person p = new ScheduleApi.Person();
        p.userId = "u3";
        p.userName = "王五";
        s.users.add(p);
        ScheduleDetailsActivity a = details(s).get();
        click(a.findViewById(R.id.participantLayout));
        Intent intent = shadowOf(a).getNextStartedActivity();
        ScheduleDetailsParticipantActivity list = Robolectric.buildActivity(ScheduleDetailsParticipantActivity.class, intent).setup().get();
        // The list holds the invitee from schedule() and the one added here; containsAll ignores
        // their order.
        assertTrue(texts(list.findViewById(R.id.joinList)).containsAll(java.util.Arrays.asList("李四", "王五")));

        // Child 1 is expected to be the person added above, so their contact screen opens with
        // userId u3.
        click(((android.view.ViewGroup) list.findViewById(R.id.joinList)).getChildAt(1));
        Intent contact = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("u3", contact.getStringExtra("userId"));
    }
}
