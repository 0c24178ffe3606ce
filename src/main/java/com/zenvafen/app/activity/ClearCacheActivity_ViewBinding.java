/*
 * Binds the views of ClearCacheActivity by resource id and sends clicks on both clear rows to its
 * single clear(View) method, which tells them apart by id. The two clickable views are kept in
 * fields so unbind can remove their listeners as well as null the activity's fields, and unbind
 * may run only once.
 */
package com.zenvafen.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class ClearCacheActivity_ViewBinding implements Unbinder {
  private ClearCacheActivity target;

  /**
   * Held only so unbind can detach the click listener set on this view.
   */
  private View viewClearCacheWeb;

  private View viewClearCacheFile;

  @UiThread
  public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast to its field type.
    view = Utils.findRequiredView(source, R.id.clear_cache_web, "field 'clearCacheWeb' and method 'clear'");
    target.clearCacheWeb = Utils.castView(view, R.id.clear_cache_web, "field 'clearCacheWeb'", ConstraintLayout.class);
    viewClearCacheWeb = view;
    // DebouncingOnClickListener drops further clicks until the current one's re-enable has run, so
    // a quick double tap calls clear only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_file, "field 'clearCacheFile' and method 'clear'");
    target.clearCacheFile = Utils.castView(view, R.id.clear_cache_file, "field 'clearCacheFile'", ConstraintLayout.class);
    viewClearCacheFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear(p0);
      }
    });
    target.clearCacheFileSize = Utils.findRequiredViewAsType(source, R.id.clear_cache_file_size, "field 'clearCacheFileSize'", TextView.class);
    target.clearCacheWebSize = Utils.findRequiredViewAsType(source, R.id.clear_cache_web_size, "field 'clearCacheWebSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearCacheActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.clearCacheWeb = null;
    target.clearCacheFile = null;
    target.clearCacheFileSize = null;
    target.clearCacheWebSize = null;

    // Removing the listeners drops the anonymous callbacks that hold the activity, so the views no
    // longer refer to it after unbind.
    viewClearCacheWeb.setOnClickListener(null);
    viewClearCacheWeb = null;
    viewClearCacheFile.setOnClickListener(null);
    viewClearCacheFile = null;
  }
}
