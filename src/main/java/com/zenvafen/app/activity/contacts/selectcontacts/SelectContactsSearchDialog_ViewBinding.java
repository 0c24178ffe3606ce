/*
 * Binds the search dialog's top bar, input field, OK label, result list and no-data layout by id,
 * and nulls them on unbind. These bindings attach no listeners; the dialog sets its own handlers
 * after binding.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.view.ClearableEditText;

public class SelectContactsSearchDialog_ViewBinding implements Unbinder {
  private SelectContactsSearchDialog target;

  @UiThread
  public SelectContactsSearchDialog_ViewBinding(SelectContactsSearchDialog target) {
    // Searches the dialog window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactsSearchDialog_ViewBinding(SelectContactsSearchDialog target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.mClearEditText, "field 'mClearEditText'", ClearableEditText.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.rvSearchContacts = Utils.findRequiredViewAsType(source, R.id.rvSearchContacts, "field 'rvSearchContacts'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactsSearchDialog target = this.target;
    // Only one unbind is allowed; the first call clears the target reference, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mClearEditText = null;
    target.tvOk = null;
    target.rvSearchContacts = null;
    target.noDataLayout = null;
  }
}
