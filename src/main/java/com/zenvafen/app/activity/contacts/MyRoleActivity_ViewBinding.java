/*
 * Binds MyRoleActivity's top bar field by view id with ButterKnife, looking under the window's
 * decor view by default. unbind nulls the field and throws if called a second time.
 */
package com.zenvafen.app.activity.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class MyRoleActivity_ViewBinding implements Unbinder {
  private MyRoleActivity target;

  @UiThread
  public MyRoleActivity_ViewBinding(MyRoleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRoleActivity_ViewBinding(MyRoleActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRoleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
