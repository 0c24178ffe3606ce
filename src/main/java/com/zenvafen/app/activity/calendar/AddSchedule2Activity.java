/*
 * Runs the newer schedule form for a chosen day. start() packs year, 1-based month and day into
 * extras. mOnCreate hands the bound views to the base form's form* fields, sets the times from
 * those extras, and only then calls initForm. Because this layout has separate weekday lines, the
 * base form shows the weekday apart from the date and gives those lines date pickers too. The
 * click handler maps each picker row to the matching base-class picker.
 */
package com.zenvafen.app.activity.calendar;

import android.content.Context;
import android.content.Intent;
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

/**
 * 新建日程: the calendar's add screen, opened on the given day. Saving adds the schedule and posts
 * MessageEvent("success"), on which the calendar reloads.
 */
public class AddSchedule2Activity extends ScheduleFormActivity {
    /**
     * Intent extra keys, used by start() to write the day and by mOnCreate to read it back.
     */
    private static final String YEAR = "year", MONTH = "month", DAY = "day";

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.edTitle)
    EditText edTitle;
    @BindView(R.id.allDaySwitch)
    Switch allDaySwitch;
    @BindView(R.id.startDay)
    TextView startDay;
    @BindView(R.id.startHour)
    TextView startHour;
    @BindView(R.id.startWeek)
    TextView startWeek;
    @BindView(R.id.endDay)
    TextView endDay;
    @BindView(R.id.endHour)
    TextView endHour;
    @BindView(R.id.endWeek)
    TextView endWeek;
    @BindView(R.id.scheduleSite)
    EditText scheduleSite;
    @BindView(R.id.organizationMainLayout)
    CircleRelativeLayout organizationMainLayout;
    @BindView(R.id.organizationMan)
    TextView organizationMan;
    @BindView(R.id.participantSize)
    TextView participantSize;
    @BindView(R.id.participantList)
    RecyclerView participantList;
    @BindView(R.id.repetitionLayout)
    ConstraintLayout repetitionLayout;
    @BindView(R.id.remindWay)
    TextView remindWay;
    @BindView(R.id.repetitionWay)
    TextView repetitionWay;
    @BindView(R.id.edDetail)
    EditText edDetail;
    @BindView(R.id.detailSize)
    TextView detailSize;
    @BindView(R.id.addAccessoryAgain)
    TextView addAccessoryAgain;
    @BindView(R.id.addFirstAccessoryLayout)
    RelativeLayout addFirstAccessoryLayout;
    @BindView(R.id.accessoryList)
    RecyclerView accessoryList;

    /**
     * @param month 1-based, as the calendar view counts
     */
    public static void start(Context context, int year, int month, int day) {
        // The month is stored as given, 1-based. setDay subtracts one to get Calendar's 0-based
        // month, so start(ctx, y, 1, d) ends up at Calendar month 0.
        Intent intent = new Intent(context, AddSchedule2Activity.class);
        intent.putExtra(YEAR, year);
        intent.putExtra(MONTH, month);
        intent.putExtra(DAY, day);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_add_schedule2;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // These assignments must come before initForm. initForm and showForm read every form*
        // field, and a field left unset would be null when they use it.
        formTitle = edTitle;
        formAllDay = allDaySwitch;
        formStartDay = startDay;
        formStartHour = startHour;
        // Setting the week fields makes showTime write the weekday on its own line instead of
        // adding it to the date.
        formStartWeek = startWeek;
        formEndDay = endDay;
        formEndHour = endHour;
        formEndWeek = endWeek;
        formSite = scheduleSite;
        formOrganizer = organizationMan;
        formParticipantSize = participantSize;
        formParticipants = participantList;
        formRemind = remindWay;
        formRepetition = repetitionWay;
        formDetail = edDetail;
        formDetailSize = detailSize;
        formAddAgain = addAccessoryAgain;
        formAddFirst = addFirstAccessoryLayout;
        formAccessories = accessoryList;
        // Any missing extra falls back to today's value from start, which holds the time it was
        // created. MONTH gets +1 so that setDay's -1 returns the same month.
        Intent intent = getIntent();
        setDay(intent.getIntExtra(YEAR, start.get(java.util.Calendar.YEAR)),
                intent.getIntExtra(MONTH, start.get(java.util.Calendar.MONTH) + 1),
                intent.getIntExtra(DAY, start.get(java.util.Calendar.DAY_OF_MONTH)));
        // initForm runs after setDay, so its first showForm already shows the chosen day, the next
        // whole hour and an end one hour later.
        initForm(topBar, "新建日程");
    }

    /**
     * The participant and reminder rows are used only as click targets, not as bound fields. Both
     * attachment views open the same file picker.
     */
    @OnClick({R.id.repetitionLayout, R.id.addAccessoryAgain, R.id.addFirstAccessoryLayout, R.id.participantLayout, R.id.remindLayout})
    void addSchedule(View view) {
        // An id not listed in the cases does nothing, though only the five ids in the annotation
        // reach this method.
        switch (view.getId()) {
            case R.id.repetitionLayout:
                pickRepetition();
                break;
            case R.id.addAccessoryAgain:
            case R.id.addFirstAccessoryLayout:
                pickFile();
                break;
            case R.id.participantLayout:
                pickParticipants();
                break;
            case R.id.remindLayout:
                pickRemind();
                break;
        }
    }
}
