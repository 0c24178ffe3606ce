/*
 * Wires the two views of DelSelectedContactsDialog, its top bar and its list, into the dialog's
 * fields by id, and clears them again on unbind.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class DelSelectedContactsDialog_ViewBinding implements Unbinder {
  private DelSelectedContactsDialog target;

  @UiThread
  public DelSelectedContactsDialog_ViewBinding(DelSelectedContactsDialog target) {
    // Looks the views up in the dialog window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelSelectedContactsDialog_ViewBinding(DelSelectedContactsDialog target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.rvSelected = Utils.findRequiredViewAsType(source, R.id.rvSelected, "field 'rvSelected'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelSelectedContactsDialog target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.rvSelected = null;
  }
}
