/*
 * Connects AddScheduleActivity's fields to the snake_case ids of its layout and sends clicks on
 * five views to addSchedule(View); unbind() clears the fields, detaches the listeners and can run
 * once per binding.
 */
package com.zenvafen.app.activity.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;

public class AddScheduleActivity_ViewBinding implements Unbinder {
    private AddScheduleActivity target;

    /**
     * Held so unbind() can detach the listeners; participant_layout and remind_time_layout are
     * referenced nowhere else in this class.
     */
    private View repetitionWayLayoutView;
    private View addAccessoryView;
    private View addFirstAccessoryLayoutView;
    private View participantLayoutView;
    private View remindTimeLayoutView;

    /**
     * Uses the decor view, so lookups cover the whole window of the activity.
     */
    @UiThread
    public AddScheduleActivity_ViewBinding(AddScheduleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous listeners below capture it.
     */
    @UiThread
    public AddScheduleActivity_ViewBinding(final AddScheduleActivity target, View source) {
        this.target = target;

        View view;
        // A lookup fails with an exception naming the quoted field when the id is absent or of
        // another view type, rather than leaving the field null.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.scheduleHeadline = Utils.findRequiredViewAsType(source, R.id.schedule_headline, "field 'scheduleHeadline'", EditText.class);
        // Field names do not always follow the ids: all_day_switch fills aSwitch and
        // schedule_headline fills scheduleHeadline.
        target.aSwitch = Utils.findRequiredViewAsType(source, R.id.all_day_switch, "field 'aSwitch'", Switch.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.startTimeSon = Utils.findRequiredViewAsType(source, R.id.start_time_son, "field 'startTimeSon'", TextView.class);
        target.endTimeSon = Utils.findRequiredViewAsType(source, R.id.end_time_son, "field 'endTimeSon'", TextView.class);
        target.scheduleSite = Utils.findRequiredViewAsType(source, R.id.schedule_site, "field 'scheduleSite'", EditText.class);
        target.organizationMan = Utils.findRequiredViewAsType(source, R.id.organization_man, "field 'organizationMan'", TextView.class);
        target.participantList = Utils.findRequiredViewAsType(source, R.id.participant_list, "field 'participantList'", RecyclerView.class);
        target.participantSize = Utils.findRequiredViewAsType(source, R.id.participant_size, "field 'participantSize'", TextView.class);
        target.remindTime = Utils.findRequiredViewAsType(source, R.id.remind_time, "field 'remindTime'", TextView.class);
        target.repetitionWay = Utils.findRequiredViewAsType(source, R.id.repetition_way, "field 'repetitionWay'", TextView.class);
        // The view is found once, cast for the field and then given the listener, so both point at
        // one object.
        view = Utils.findRequiredView(source, R.id.repetition_way_layout, "field 'repetitionWayLayout' and method 'addSchedule'");
        target.repetitionWayLayout = Utils.castView(view, R.id.repetition_way_layout, "field 'repetitionWayLayout'", ConstraintLayout.class);
        repetitionWayLayoutView = view;
        // Debounced: further clicks are ignored until the current one has been handled, so a quick
        // double tap calls addSchedule once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view to the same addSchedule, which therefore
                // has to branch on it, e.g. on its id.
                target.addSchedule(p0);
            }
        });
        target.detailsSize = Utils.findRequiredViewAsType(source, R.id.details_size, "field 'detailsSize'", TextView.class);
        target.scheduleDetails = Utils.findRequiredViewAsType(source, R.id.schedule_details, "field 'scheduleDetails'", EditText.class);
        // The id add_accessory_again fills the field addAccessory, so a search by field name will
        // not find this id.
        view = Utils.findRequiredView(source, R.id.add_accessory_again, "field 'addAccessory' and method 'addSchedule'");
        target.addAccessory = Utils.castView(view, R.id.add_accessory_again, "field 'addAccessory'", TextView.class);
        addAccessoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSchedule(p0);
            }
        });
        target.organizationMainLayout = Utils.findRequiredViewAsType(source, R.id.organizationMainLayout, "field 'organizationMainLayout'", CircleRelativeLayout.class);
        target.accessoryList = Utils.findRequiredViewAsType(source, R.id.accessory_list, "field 'accessoryList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.add_first_accessory_layout, "field 'addFirstAccessoryLayout' and method 'addSchedule'");
        target.addFirstAccessoryLayout = Utils.castView(view, R.id.add_first_accessory_layout, "field 'addFirstAccessoryLayout'", RelativeLayout.class);
        addFirstAccessoryLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSchedule(p0);
            }
        });
        // Bound for its click only; no field receives participant_layout.
        view = Utils.findRequiredView(source, R.id.participant_layout, "method 'addSchedule'");
        participantLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSchedule(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.remind_time_layout, "method 'addSchedule'");
        remindTimeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSchedule(p0);
            }
        });
    }

    /**
     * Checks and clears target first, so a second call throws before any view is touched.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddScheduleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's hold on the views.
        target.topBar = null;
        target.scheduleHeadline = null;
        target.aSwitch = null;
        target.startTime = null;
        target.endTime = null;
        target.startTimeSon = null;
        target.endTimeSon = null;
        target.scheduleSite = null;
        target.organizationMan = null;
        target.participantList = null;
        target.participantSize = null;
        target.remindTime = null;
        target.repetitionWay = null;
        target.repetitionWayLayout = null;
        target.detailsSize = null;
        target.scheduleDetails = null;
        target.addAccessory = null;
        target.organizationMainLayout = null;
        target.accessoryList = null;
        target.addFirstAccessoryLayout = null;

        // Detaching the listeners drops the views' hold on the captured activity; these calls
        // expect the saved views to be set, as they are after one full bind.
        repetitionWayLayoutView.setOnClickListener(null);
        repetitionWayLayoutView = null;
        addAccessoryView.setOnClickListener(null);
        addAccessoryView = null;
        addFirstAccessoryLayoutView.setOnClickListener(null);
        addFirstAccessoryLayoutView = null;
        participantLayoutView.setOnClickListener(null);
        participantLayoutView = null;
        remindTimeLayoutView.setOnClickListener(null);
        remindTimeLayoutView = null;
    }
}
