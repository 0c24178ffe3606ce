/*
 * Binds ContactFragment's views from an inflated layout and later releases them. The constructor
 * looks up each required view by resource id and writes it into the fragment's fields. It gives
 * six layouts debounced click listeners that all forward to the fragment's onClick, and keeps its
 * own reference to each of those views. unbind nulls the fields, detaches the listeners through
 * the kept references, and may run only once.
 */
package com.zenvafen.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; unbind treats a null here as a second
   * call.
   */
  private ContactFragment target;

  /**
   * This and the five fields below hold the clickable views, so unbind can still reach them after
   * the fragment's own fields are cleared.
   */
  private View searchLayoutView;

  private View phoneLayoutView;

  private View friendLayoutView;

  private View groupLayoutView;

  private View roleLayoutView;

  private View schoolLayoutView;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // Utils throws IllegalStateException quoting this description when source lacks the id or the
    // view has another type, so a layout missing any bound id fails at bind time.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    searchLayoutView = view;
    // The listener captures target, so the view keeps the fragment reachable until unbind clears
    // it; the debouncing base class ignores clicks on debounced views until its posted re-enable
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six layouts share this one handler, so ContactFragment.onClick must tell them apart
        // by the clicked view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneLayout, "field 'phoneLayout' and method 'onClick'");
    target.phoneLayout = Utils.castView(view, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    phoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friendLayout, "field 'friendLayout' and method 'onClick'");
    target.friendLayout = Utils.castView(view, R.id.friendLayout, "field 'friendLayout'", LinearLayout.class);
    friendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.groupLayout, "field 'groupLayout' and method 'onClick'");
    target.groupLayout = Utils.castView(view, R.id.groupLayout, "field 'groupLayout'", LinearLayout.class);
    groupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roleLayout, "field 'roleLayout' and method 'onClick'");
    target.roleLayout = Utils.castView(view, R.id.roleLayout, "field 'roleLayout'", LinearLayout.class);
    roleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schoolLayout, "field 'schoolLayout' and method 'onClick'");
    target.schoolLayout = Utils.castView(view, R.id.schoolLayout, "field 'schoolLayout'", RelativeLayout.class);
    schoolLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'tvSchool'", TextView.class);
    target.rvDept = Utils.findRequiredViewAsType(source, R.id.rvDept, "field 'rvDept'", RecyclerView.class);
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rvContacts, "field 'rvContacts'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second call throws, since by then the kept views below are null and clearing their
    // listeners could not work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eleven fields set in the constructor, so the fragment no longer references the
    // old view tree.
    target.refreshLayout = null;
    target.searchLayout = null;
    target.phoneLayout = null;
    target.friendLayout = null;
    target.groupLayout = null;
    target.roleLayout = null;
    target.schoolLayout = null;
    target.tvSchool = null;
    target.rvDept = null;
    target.rvContacts = null;
    target.noDataLayout = null;

    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    phoneLayoutView.setOnClickListener(null);
    phoneLayoutView = null;
    friendLayoutView.setOnClickListener(null);
    friendLayoutView = null;
    groupLayoutView.setOnClickListener(null);
    groupLayoutView = null;
    roleLayoutView.setOnClickListener(null);
    roleLayoutView = null;
    schoolLayoutView.setOnClickListener(null);
    schoolLayoutView = null;
  }
}
