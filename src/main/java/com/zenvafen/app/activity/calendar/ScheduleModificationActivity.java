/*
 * Edits an existing schedule by reusing the older form. It reads the details from the intent,
 * fills the base state before super.mOnCreate, and then fills the text fields, because initForm's
 * first showForm reads that state. setDay is overridden to do nothing, so the loaded times are
 * kept. scheduleId, saveCall and saved send an update with the schedule's id and post
 * ScheduleChangeEvent.
 */
package com.zenvafen.app.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvafen.app.data.eventbus.ScheduleChangeEvent;
import com.zenvafen.app.network.oaserver.schedule.SaveScheduleParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 修改日程: the older schedule form filled from a schedule's details. Saving changes that schedule
 * and posts ScheduleChangeEvent; the details screen reloads when it shows again.
 */
public class ScheduleModificationActivity extends AddScheduleActivity {
    /**
     * Intent extra key for the serialized details result.
     */
    private static final String SCHEDULE = "schedule";
    private SelectScheduleDetailsResult.DataBean schedule;

    public static void start(Context context, SelectScheduleDetailsResult result) {
        Intent intent = new Intent(context, ScheduleModificationActivity.class);
        // The whole result object travels as a Serializable extra. mOnCreate unwraps its
        // getData().
        intent.putExtra(SCHEDULE, result);
        context.startActivity(intent);
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // Runs before super.mOnCreate, so that initForm's first showForm already sees the loaded
        // times, codes, users and files.
        schedule = ((SelectScheduleDetailsResult) getIntent().getSerializableExtra(SCHEDULE)).getData();
        start.setTimeInMillis(schedule.getScheduleStartDate());
        end.setTimeInMillis(schedule.getScheduleEndDate());
        // A null code keeps the default "0". A non-null code must be an index showForm can parse.
        if (schedule.getRemendTime() != null) {
            remendTime = schedule.getRemendTime();
        }
        if (schedule.getRepetitiveMode() != null) {
            repetitiveMode = schedule.getRepetitiveMode();
        }
        if (schedule.getUsers() != null) {
            users.addAll(schedule.getUsers());
        }
        if (schedule.getFiles() != null) {
            files.addAll(schedule.getFiles());
        }
        // The parent's setDay call is a no-op here, and initForm sets the title, the organizer and
        // the adapters over the lists filled above.
        super.mOnCreate(savedInstanceState);
        // Replaces the add title that initForm set.
        topBar.setTitle("修改日程");
        scheduleHeadline.setText(schedule.getScheduleName());
        scheduleSite.setText(schedule.getScheduleAddress());
        scheduleDetails.setText(schedule.getScheduleContent());
        // The switch is on only when the flag is exactly "1". Changing it fires the listener,
        // which redraws the form.
        aSwitch.setChecked("1".equals(schedule.getIsDay()));
        // Redraws even when the switch did not change, since its listener fires only when the
        // checked state changes.
        showForm();
    }

    @Override
    void setDay(int year, int month, int day) {
        // the times come from the schedule
    }

    @Override
    String scheduleId() {
        // A non-null id, unlike the base form's null, marks the parameters as belonging to this
        // schedule.
        return schedule.getId();
    }

    @Override
    Call<ResponseBody> saveCall(SaveScheduleParam param) {
        return scheduleService.updateSchedule(param);
    }

    @Override
    void saved() {
        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new ScheduleChangeEvent(true));
        finish();
    }
}
