/*
 * Binds LaunchActivity's launch layout and countdown view to its fields and routes clicks on both
 * views to its onClick method through debouncing listeners. Each view is looked up once with
 * findRequiredView and kept in a field, then cast to the target's field type, so one reference
 * serves both the field and the listener. unbind nulls the activity's fields, removes both
 * listeners and throws if it runs twice.
 */
package com.zenvafen.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvafen.app.R;
import com.zenvafen.app.view.CountDownProgressView;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  private View launchLayoutView;

  private View skipImgView;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.launch_layout, "field 'launchLayout' and method 'onClick'");
    target.launchLayout = Utils.castView(view, R.id.launch_layout, "field 'launchLayout'", ConstraintLayout.class);
    launchLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and passes the others
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same onClick method serves both views; it tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.skipImg, "field 'countDownProgressView' and method 'onClick'");
    target.countDownProgressView = Utils.castView(view, R.id.skipImg, "field 'countDownProgressView'", CountDownProgressView.class);
    skipImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.launchLayout = null;
    target.countDownProgressView = null;

    // Listeners are removed through the kept references because the activity's fields are already
    // null at this point.
    launchLayoutView.setOnClickListener(null);
    launchLayoutView = null;
    skipImgView.setOnClickListener(null);
    skipImgView = null;
  }
}
