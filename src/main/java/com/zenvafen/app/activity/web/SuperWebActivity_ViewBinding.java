/*
 * Fills the three @BindView fields of SuperWebActivity by id from a root view and sets them back
 * to null on unbind.
 */
package com.zenvafen.app.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

import wendu.dsbridge.DWebView;

public class SuperWebActivity_ViewBinding implements Unbinder {
  private SuperWebActivity target;

  @UiThread
  public SuperWebActivity_ViewBinding(SuperWebActivity target) {
    // With no root given, the lookup covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperWebActivity_ViewBinding(SuperWebActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.dWebView = Utils.findRequiredViewAsType(source, R.id.superWebView, "field 'dWebView'", DWebView.class);
    target.superWebLayout = Utils.findRequiredViewAsType(source, R.id.superWebFrameLayout, "field 'superWebLayout'", RelativeLayout.class);
    target.superWebTimer = Utils.findRequiredViewAsType(source, R.id.superWebTimer, "field 'superWebTimer'", Chronometer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperWebActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dWebView = null;
    target.superWebLayout = null;
    target.superWebTimer = null;
  }
}
