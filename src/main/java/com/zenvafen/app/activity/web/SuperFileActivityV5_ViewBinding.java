/*
 * Fills the three @BindView fields of SuperFileActivityV5 by looking each id up in a root view,
 * and sets them back to null on unbind.
 */
package com.zenvafen.app.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class SuperFileActivityV5_ViewBinding implements Unbinder {
  private SuperFileActivityV5 target;

  @UiThread
  public SuperFileActivityV5_ViewBinding(SuperFileActivityV5 target) {
    // With no root given, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperFileActivityV5_ViewBinding(SuperFileActivityV5 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.fileTopBar = Utils.findRequiredViewAsType(source, R.id.fileTopBar, "field 'fileTopBar'", QMUITopBar.class);
    target.fileTimer = Utils.findRequiredViewAsType(source, R.id.fileTimer, "field 'fileTimer'", Chronometer.class);
    target.fileLayout = Utils.findRequiredViewAsType(source, R.id.fileLayout, "field 'fileLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperFileActivityV5 target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileTopBar = null;
    target.fileTimer = null;
    target.fileLayout = null;
  }
}
