/*
 * Connects AppUpDateDialogActivity's view fields to views found by id in its layout and routes
 * taps on the skip, update and cancel buttons to the activity's click method. The one-argument
 * constructor looks views up in the activity's window decor view. Each required lookup throws an
 * exception naming the field or method when the id is missing or the view has the wrong type.
 * unbind clears the activity's view fields and all three listeners, and it may run only once.
 */
package com.zenvafen.app.appupdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

public class AppUpDateDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AppUpDateDialogActivity target;

  /**
   * The three button views are kept only so unbind can detach their click listeners.
   */
  private View notUpdateView;

  private View updateView;

  private View cancelUpdateView;

  @UiThread
  public AppUpDateDialogActivity_ViewBinding(AppUpDateDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppUpDateDialogActivity_ViewBinding(final AppUpDateDialogActivity target, View source) {
    this.target = target;

    View view;
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descTextView'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'progressText'", TextView.class);
    // The description string names both the field and the click method, so a missing skip button
    // reports both in the exception.
    view = Utils.findRequiredView(source, R.id.notupdate, "field 'notUpdate' and method 'click'");
    target.notUpdate = Utils.castView(view, R.id.notupdate, "field 'notUpdate'", TextView.class);
    notUpdateView = view;
    // DebouncingOnClickListener ignores repeat taps until the main thread's next posted frame, so
    // a double tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar3, "field 'progressBar'", ProgressBar.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.appupdatedialog_activity, "field 'buttonLayout'", LinearLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.appupdatedialog_activity1, "field 'progressLayout'", LinearLayout.class);
    // The update button has no field in the activity; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.update, "method 'click'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelup, "method 'click'");
    cancelUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpDateDialogActivity target = this.target;
    // Clearing target first makes any later unbind call fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTextView = null;
    target.progressText = null;
    target.notUpdate = null;
    target.progressBar = null;
    target.buttonLayout = null;
    target.progressLayout = null;

    // Listeners are removed so the button views no longer hold the activity through the click
    // callbacks.
    notUpdateView.setOnClickListener(null);
    notUpdateView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    cancelUpdateView.setOnClickListener(null);
    cancelUpdateView = null;
  }
}
