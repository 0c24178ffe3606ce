/*
 * Runs the older schedule form for today. mOnCreate hands the bound views to the base form and
 * leaves the two week fields unset. Because of that, showTime adds the weekday to each date line,
 * and only the date lines open a date picker. The day is taken from the start calendar, and
 * initForm follows. ScheduleModificationActivity extends this class: it fills the base state
 * before mOnCreate runs and turns setDay into a no-op, so this same code shows an existing
 * schedule.
 */
package com.zenvafen.app.activity.calendar;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;

import java.util.Calendar;

/**
 * The older schedule form (today, next hour). ScheduleModificationActivity uses it to change a
 * schedule.
 */
public class AddScheduleActivity extends ScheduleFormActivity {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.schedule_headline)
    EditText scheduleHeadline;
    @BindView(R.id.all_day_switch)
    Switch aSwitch;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.start_time_son)
    TextView startTimeSon;
    @BindView(R.id.end_time_son)
    TextView endTimeSon;
    @BindView(R.id.schedule_site)
    EditText scheduleSite;
    @BindView(R.id.organization_man)
    TextView organizationMan;
    @BindView(R.id.participant_list)
    RecyclerView participantList;
    @BindView(R.id.participant_size)
    TextView participantSize;
    @BindView(R.id.remind_time)
    TextView remindTime;
    @BindView(R.id.repetition_way)
    TextView repetitionWay;
    @BindView(R.id.repetition_way_layout)
    ConstraintLayout repetitionWayLayout;
    @BindView(R.id.details_size)
    TextView detailsSize;
    @BindView(R.id.schedule_details)
    EditText scheduleDetails;
    @BindView(R.id.add_accessory_again)
    TextView addAccessory;
    @BindView(R.id.organizationMainLayout)
    CircleRelativeLayout organizationMainLayout;
    @BindView(R.id.accessory_list)
    RecyclerView accessoryList;
    @BindView(R.id.add_first_accessory_layout)
    RelativeLayout addFirstAccessoryLayout;

    @Override
    protected int contentId() {
        return R.layout.activity_add_schedule;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        formTitle = scheduleHeadline;
        formAllDay = aSwitch;
        // The date lines take the day fields, and the lines named "son" take the hour fields.
        formStartDay = startTime;
        formStartHour = startTimeSon;
        formEndDay = endTime;
        formEndHour = endTimeSon;
        formSite = scheduleSite;
        formOrganizer = organizationMan;
        formParticipantSize = participantSize;
        formParticipants = participantList;
        formRemind = remindTime;
        formRepetition = repetitionWay;
        formDetail = scheduleDetails;
        formDetailSize = detailsSize;
        formAddAgain = addAccessory;
        formAddFirst = addFirstAccessoryLayout;
        // formStartWeek and formEndWeek stay null on purpose. initForm and showTime both check for
        // null to choose the layout without week lines.
        formAccessories = accessoryList;
        // Passes start's own date, converting Calendar's 0-based month to the 1-based value setDay
        // expects. The hour is still set by setDay. In the modification subclass this call does
        // nothing, so the loaded times are kept.
        setDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
        // The title passed here is the add title. A subclass that edits a schedule replaces it
        // after this method returns.
        initForm(topBar, "新建日程");
    }

    /**
     * These ids use this layout's snake_case names, but each one goes to the same base picker as
     * in the newer form.
     */
    @OnClick({R.id.repetition_way_layout, R.id.add_accessory_again, R.id.add_first_accessory_layout, R.id.participant_layout, R.id.remind_time_layout})
    void addSchedule(View view) {
        switch (view.getId()) {
            case R.id.repetition_way_layout:
                pickRepetition();
                break;
            case R.id.add_accessory_again:
            case R.id.add_first_accessory_layout:
                pickFile();
                break;
            case R.id.participant_layout:
                pickParticipants();
                break;
            case R.id.remind_time_layout:
                pickRemind();
                break;
        }
    }
}
