/*
 * Connects ScheduleDetailsParticipantActivity's top bar and participant list fields to views in
 * its layout, and clears them again in unbind. Both lookups are required, so the layout must
 * contain both ids.
 */
package com.zenvafen.app.activity.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class ScheduleDetailsParticipantActivity_ViewBinding implements Unbinder {
    private ScheduleDetailsParticipantActivity target;

    @UiThread
    public ScheduleDetailsParticipantActivity_ViewBinding(ScheduleDetailsParticipantActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleDetailsParticipantActivity_ViewBinding(ScheduleDetailsParticipantActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.joinList = Utils.findRequiredViewAsType(source, R.id.joinList, "field 'joinList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleDetailsParticipantActivity target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topBar = null;
        target.joinList = null;
    }
}
