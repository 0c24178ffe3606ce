/*
 * Binds four required views of JsBridgeWebActivity's layout to the activity's fields by id: the
 * background ConstraintLayout, the top bar, the DWebView and the line progress bar. The lookups
 * use ButterKnife's Utils helpers, which throw when a view is absent or has another type. No
 * listeners are attached, so unbind only nulls the fields and its own target, and a second call
 * throws.
 */
package com.zenvafen.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hh.web.widget.LineProgressBarView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

import wendu.dsbridge.DWebView;

public class JsBridgeWebActivity_ViewBinding implements Unbinder {
  private JsBridgeWebActivity target;

  @UiThread
  public JsBridgeWebActivity_ViewBinding(JsBridgeWebActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JsBridgeWebActivity_ViewBinding(JsBridgeWebActivity target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.background_cl, "field 'constraintLayout'", ConstraintLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", DWebView.class);
    target.lineProgressBarView = Utils.findRequiredViewAsType(source, R.id.line_progress_bar_view, "field 'lineProgressBarView'", LineProgressBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JsBridgeWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.topBar = null;
    target.webView = null;
    target.lineProgressBarView = null;
  }
}
