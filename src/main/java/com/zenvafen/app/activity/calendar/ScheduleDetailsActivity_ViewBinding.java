/*
 * Connects ScheduleDetailsActivity's annotated view fields to views found in its layout, routes
 * clicks on the delete row to itemClick, and undoes all of it in unbind. Each lookup is a required
 * one, so binding has to happen after the layout is set, and every listed id must be present in
 * it.
 */
package com.zenvafen.app.activity.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

/**
 * ScheduleDetailsActivity的视图容器
 */
public class ScheduleDetailsActivity_ViewBinding implements Unbinder {
    private ScheduleDetailsActivity target;

    /**
     * Kept so that unbind can remove the click listener from the delete row.
     */
    private View deleteScheduleView;

    @UiThread
    public ScheduleDetailsActivity_ViewBinding(ScheduleDetailsActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleDetailsActivity_ViewBinding(ScheduleDetailsActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
        target.scheduleTime = Utils.findRequiredViewAsType(source, R.id.schedule_time, "field 'scheduleTime'", TextView.class);
        target.scheduleLocation = Utils.findRequiredViewAsType(source, R.id.schedule_location, "field 'scheduleLocation'", TextView.class);
        target.scheduleRemind1 = Utils.findRequiredViewAsType(source, R.id.schedule_remind1, "field 'scheduleRemind1'", TextView.class);
        target.scheduleRemind2 = Utils.findRequiredViewAsType(source, R.id.schedule_remind2, "field 'scheduleRemind2'", TextView.class);
        target.scheduleDetails = Utils.findRequiredViewAsType(source, R.id.schedule_details, "field 'scheduleDetails'", TextView.class);
        target.accessoryList = Utils.findRequiredViewAsType(source, R.id.accessoryList, "field 'accessoryList'", RecyclerView.class);
        target.commonNoDataLayout = Utils.findRequiredViewAsType(source, R.id.common_no_data_layout, "field 'commonNoDataLayout'", RelativeLayout.class);
        // The delete row is looked up once and then both cast into the field and given the click
        // listener.
        View view = Utils.findRequiredView(source, R.id.deleteSchedule, "field 'deleteSchedule' and method 'itemClick'");
        target.deleteSchedule = Utils.castView(view, R.id.deleteSchedule, "field 'deleteSchedule'", RelativeLayout.class);
        deleteScheduleView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not open two confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleDetailsActivity target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topBar = null;
        target.scheduleTitle = null;
        target.scheduleTime = null;
        target.scheduleLocation = null;
        target.scheduleRemind1 = null;
        target.scheduleRemind2 = null;
        target.scheduleDetails = null;
        target.accessoryList = null;
        target.commonNoDataLayout = null;
        target.deleteSchedule = null;

        // Removing the listener drops the reference from the view back to the activity.
        deleteScheduleView.setOnClickListener(null);
        deleteScheduleView = null;
    }
}
