/*
 * Binds the department screen's views onto the activity's fields and routes clicks on the search
 * area to the activity's onClick. The search area's view is kept by the binding itself, so that
 * unbind() can remove its listener after the activity's fields have been nulled. unbind() may be
 * called only once.
 */
package com.zenvafen.app.activity.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class DeptActivity_ViewBinding implements Unbinder {
  private DeptActivity target;

  /**
   * Kept separately because target.searchLayout is nulled in unbind() before the listener is
   * removed.
   */
  private View searchLayoutView;

  @UiThread
  public DeptActivity_ViewBinding(DeptActivity target) {
    // With no root given, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeptActivity_ViewBinding(final DeptActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    View view;
    // The lookup and the cast are separate steps, because the plain view is needed to attach the
    // listener. A missing id fails with a message naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    searchLayoutView = view;
    // ButterKnife's debouncing listener drops clicks that follow too closely after one already
    // handled, so a fast double tap opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvDeep = Utils.findRequiredViewAsType(source, R.id.rvDeep, "field 'rvDeep'", RecyclerView.class);
    target.rvDept = Utils.findRequiredViewAsType(source, R.id.rvDept, "field 'rvDept'", RecyclerView.class);
    target.rvContact = Utils.findRequiredViewAsType(source, R.id.rvContact, "field 'rvContact'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeptActivity target = this.target;
    // Clearing target first makes any later unbind() call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.searchLayout = null;
    target.rvDeep = null;
    target.rvDept = null;
    target.rvContact = null;
    target.noDataLayout = null;

    // The listener is removed so the view no longer holds the activity through it, and the kept
    // reference is then dropped.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
