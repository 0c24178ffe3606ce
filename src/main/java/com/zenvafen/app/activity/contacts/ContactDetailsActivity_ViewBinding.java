/*
 * Binds the contact details screen's views onto the activity's fields and clears them again. The
 * constructor looks each view up by id under a root view and assigns it to the matching field of
 * the activity, and unbind() sets those same fields back to null. The binding must be built before
 * the activity reads any of these fields, and unbind() may run only once.
 */
package com.zenvafen.app.activity.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.circle.CircleImageView;
import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;

public class ContactDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() can find the activity again; it is set to null on unbind, which marks
   * the binding as already cleared.
   */
  private ContactDetailsActivity target;

  @UiThread
  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target) {
    // With no root view given, the whole window's decor view is searched, so every id below must
    // be somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target, View source) {
    this.target = target;

    // A required lookup, so if the id is missing from the layout it fails with an exception whose
    // message names the field. Each later lookup works the same way.
    target.mCollapsingTopBarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_topbar_layout, "field 'mCollapsingTopBarLayout'", QMUICollapsingTopBarLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.crLayout = Utils.findRequiredViewAsType(source, R.id.crLayout, "field 'crLayout'", CircleRelativeLayout.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tvNameTitle, "field 'tvNameTitle'", TextView.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civHead, "field 'civHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.rvDetails = Utils.findRequiredViewAsType(source, R.id.rvDetails, "field 'rvDetails'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsActivity target = this.target;
    // A second unbind() call lands here and throws, because the first call already nulled the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on views from the old layout.
    target.mCollapsingTopBarLayout = null;
    target.mTopBar = null;
    target.crLayout = null;
    target.tvNameTitle = null;
    target.civHead = null;
    target.tvName = null;
    target.tvRank = null;
    target.tvDay = null;
    target.rvDetails = null;
  }
}
