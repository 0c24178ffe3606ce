/*
 * Fills the view fields of SelectContactsDialog by id from its window and routes taps on seven
 * views to the dialog's single click(View) method, which must tell them apart by the view passed
 * in. A required lookup fails when an id is missing from the layout or the view has the wrong
 * type. The clickable views are also kept here so unbind can detach their listeners and drop both
 * the field references and its own. unbind may run only once per binding.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class SelectContactsDialog_ViewBinding implements Unbinder {
  private SelectContactsDialog target;

  /**
   * Each held view exists only so unbind can take its listener off again.
   */
  private View searchLayoutView;

  private View schoolLayoutView;

  private View checkAllLayoutView;

  private View tvSelectCountView;

  private View tvSelectFinishView;

  /**
   * friendLayout and groupLayout have no field in the dialog, so these references are the only
   * ones to them and nothing on the target is nulled for them.
   */
  private View friendLayoutView;

  private View groupLayoutView;

  @UiThread
  public SelectContactsDialog_ViewBinding(SelectContactsDialog target) {
    // Looks the views up in the dialog window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactsDialog_ViewBinding(final SelectContactsDialog target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is found once, cast into the dialog's field
    // where one exists, kept here, and given a listener.
    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'click'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    searchLayoutView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag among all its instances, so
    // after a tap on any of these views further taps are ignored until the main thread runs the
    // posted task that re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // click receives the tapped view, so every listener here calls the same method and the
        // dialog must branch on that view's id.
        target.click(p0);
      }
    });
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.schoolLayout, "field 'schoolLayout' and method 'click'");
    target.schoolLayout = Utils.castView(view, R.id.schoolLayout, "field 'schoolLayout'", RelativeLayout.class);
    schoolLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rvCommonlyContacts = Utils.findRequiredViewAsType(source, R.id.rvCommonlyContacts, "field 'rvCommonlyContacts'", RecyclerView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'tvSchool'", TextView.class);
    target.rvDept = Utils.findRequiredViewAsType(source, R.id.rvDept, "field 'rvDept'", RecyclerView.class);
    target.departmentContactLayout = Utils.findRequiredViewAsType(source, R.id.departmentContactLayout, "field 'departmentContactLayout'", NestedScrollView.class);
    target.rvDeep = Utils.findRequiredViewAsType(source, R.id.rvDeep, "field 'rvDeep'", RecyclerView.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.checkAllLayout, "field 'checkAllLayout' and method 'click'");
    target.checkAllLayout = Utils.castView(view, R.id.checkAllLayout, "field 'checkAllLayout'", LinearLayout.class);
    checkAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ivCheckAll = Utils.findRequiredViewAsType(source, R.id.ivCheckAll, "field 'ivCheckAll'", ImageView.class);
    target.rvDepartmentGroup = Utils.findRequiredViewAsType(source, R.id.rvDepartmentGroup, "field 'rvDepartmentGroup'", RecyclerView.class);
    target.rvDepartmentContact = Utils.findRequiredViewAsType(source, R.id.rvDepartmentContact, "field 'rvDepartmentContact'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSelectCount, "field 'tvSelectCount' and method 'click'");
    target.tvSelectCount = Utils.castView(view, R.id.tvSelectCount, "field 'tvSelectCount'", TextView.class);
    tvSelectCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectFinish, "field 'tvSelectFinish' and method 'click'");
    target.tvSelectFinish = Utils.castView(view, R.id.tvSelectFinish, "field 'tvSelectFinish'", TextView.class);
    tvSelectFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Only a listener is attached here; the lookup is still required, so a missing id throws.
    view = Utils.findRequiredView(source, R.id.friendLayout, "method 'click'");
    friendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.groupLayout, "method 'click'");
    groupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactsDialog target = this.target;
    // Only one unbind is allowed; the first call clears the target reference, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.searchLayout = null;
    target.scrollLayout = null;
    target.schoolLayout = null;
    target.rvCommonlyContacts = null;
    target.tvSchool = null;
    target.rvDept = null;
    target.departmentContactLayout = null;
    target.rvDeep = null;
    target.dataLayout = null;
    target.checkAllLayout = null;
    target.ivCheckAll = null;
    target.rvDepartmentGroup = null;
    target.rvDepartmentContact = null;
    target.noDataLayout = null;
    target.tvSelectCount = null;
    target.tvSelectFinish = null;

    // Listeners are detached after the fields are nulled, using the references held here; without
    // this the views would keep pointing at the dialog.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    schoolLayoutView.setOnClickListener(null);
    schoolLayoutView = null;
    checkAllLayoutView.setOnClickListener(null);
    checkAllLayoutView = null;
    tvSelectCountView.setOnClickListener(null);
    tvSelectCountView = null;
    tvSelectFinishView.setOnClickListener(null);
    tvSelectFinishView = null;
    friendLayoutView.setOnClickListener(null);
    friendLayoutView = null;
    groupLayoutView.setOnClickListener(null);
    groupLayoutView = null;
  }
}
