/*
 * Connects AddSchedule2Activity's fields to the views in its layout by id and routes clicks on
 * five views to the activity's addSchedule(View). unbind() undoes both, nulling the fields and
 * removing the click listeners, and can run only once per binding.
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

public class AddSchedule2Activity_ViewBinding implements Unbinder {
  private AddSchedule2Activity target;

  /**
   * Kept so unbind() can remove the listeners; participantLayout and remindLayout are bound with
   * no field, so these are their only references here.
   */
  private View repetitionLayoutView;
  private View addAccessoryAgainView;
  private View addFirstAccessoryLayoutView;
  private View participantLayoutView;
  private View remindLayoutView;

  /**
   * Binds against the window's decor view, so any view in the activity's content can be found.
   */
  @UiThread
  public AddSchedule2Activity_ViewBinding(AddSchedule2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each click listener below captures it.
   */
  @UiThread
  public AddSchedule2Activity_ViewBinding(final AddSchedule2Activity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Each required lookup throws when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.edTitle, "field 'edTitle'", EditText.class);
    target.allDaySwitch = Utils.findRequiredViewAsType(source, R.id.allDaySwitch, "field 'allDaySwitch'", Switch.class);
    target.startDay = Utils.findRequiredViewAsType(source, R.id.startDay, "field 'startDay'", TextView.class);
    target.startHour = Utils.findRequiredViewAsType(source, R.id.startHour, "field 'startHour'", TextView.class);
    target.startWeek = Utils.findRequiredViewAsType(source, R.id.startWeek, "field 'startWeek'", TextView.class);
    target.endDay = Utils.findRequiredViewAsType(source, R.id.endDay, "field 'endDay'", TextView.class);
    target.endHour = Utils.findRequiredViewAsType(source, R.id.endHour, "field 'endHour'", TextView.class);
    target.endWeek = Utils.findRequiredViewAsType(source, R.id.endWeek, "field 'endWeek'", TextView.class);
    target.scheduleSite = Utils.findRequiredViewAsType(source, R.id.scheduleSite, "field 'scheduleSite'", EditText.class);
    target.organizationMainLayout = Utils.findRequiredViewAsType(source, R.id.organizationMainLayout, "field 'organizationMainLayout'", CircleRelativeLayout.class);
    target.organizationMan = Utils.findRequiredViewAsType(source, R.id.organizationMan, "field 'organizationMan'", TextView.class);
    target.participantSize = Utils.findRequiredViewAsType(source, R.id.participantSize, "field 'participantSize'", TextView.class);
    target.participantList = Utils.findRequiredViewAsType(source, R.id.participantList, "field 'participantList'", RecyclerView.class);
    // Looked up once as a plain View and then cast, so the same object fills the repetitionLayout
    // field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.repetitionLayout, "field 'repetitionLayout' and method 'addSchedule'");
    target.repetitionLayout = Utils.castView(view, R.id.repetitionLayout, "field 'repetitionLayout'", ConstraintLayout.class);
    repetitionLayoutView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not run addSchedule twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same addSchedule with the clicked view, so that method has
        // to tell the views apart, e.g. by id.
        target.addSchedule(p0);
      }
    });
    target.remindWay = Utils.findRequiredViewAsType(source, R.id.remindWay, "field 'remindWay'", TextView.class);
    target.repetitionWay = Utils.findRequiredViewAsType(source, R.id.repetitionWay, "field 'repetitionWay'", TextView.class);
    target.edDetail = Utils.findRequiredViewAsType(source, R.id.edDetail, "field 'edDetail'", EditText.class);
    target.detailSize = Utils.findRequiredViewAsType(source, R.id.detailSize, "field 'detailSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addAccessoryAgain, "field 'addAccessoryAgain' and method 'addSchedule'");
    target.addAccessoryAgain = Utils.castView(view, R.id.addAccessoryAgain, "field 'addAccessoryAgain'", TextView.class);
    addAccessoryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSchedule(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFirstAccessoryLayout, "field 'addFirstAccessoryLayout' and method 'addSchedule'");
    target.addFirstAccessoryLayout = Utils.castView(view, R.id.addFirstAccessoryLayout, "field 'addFirstAccessoryLayout'", RelativeLayout.class);
    addFirstAccessoryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSchedule(p0);
      }
    });
    target.accessoryList = Utils.findRequiredViewAsType(source, R.id.accessoryList, "field 'accessoryList'", RecyclerView.class);
    // participantLayout gets a listener but no field, so the activity reaches it only through the
    // view passed to addSchedule.
    view = Utils.findRequiredView(source, R.id.participantLayout, "method 'addSchedule'");
    participantLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSchedule(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remindLayout, "method 'addSchedule'");
    remindLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSchedule(p0);
      }
    });
  }

  /**
   * The target check and reset come first, so a repeated call throws before touching any view.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddSchedule2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.topBar = null;
    target.edTitle = null;
    target.allDaySwitch = null;
    target.startDay = null;
    target.startHour = null;
    target.startWeek = null;
    target.endDay = null;
    target.endHour = null;
    target.endWeek = null;
    target.scheduleSite = null;
    target.organizationMainLayout = null;
    target.organizationMan = null;
    target.participantSize = null;
    target.participantList = null;
    target.repetitionLayout = null;
    target.remindWay = null;
    target.repetitionWay = null;
    target.edDetail = null;
    target.detailSize = null;
    target.addAccessoryAgain = null;
    target.addFirstAccessoryLayout = null;
    target.accessoryList = null;

    // Removing the listeners breaks the link from each view back to the activity captured in it;
    // each call expects the saved view to be set, which holds after one full bind.
    repetitionLayoutView.setOnClickListener(null);
    repetitionLayoutView = null;
    addAccessoryAgainView.setOnClickListener(null);
    addAccessoryAgainView = null;
    addFirstAccessoryLayoutView.setOnClickListener(null);
    addFirstAccessoryLayoutView = null;
    participantLayoutView.setOnClickListener(null);
    participantLayoutView = null;
    remindLayoutView.setOnClickListener(null);
    remindLayoutView = null;
  }
}
