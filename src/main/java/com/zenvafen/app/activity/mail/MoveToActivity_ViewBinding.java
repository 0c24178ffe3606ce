/*
 * Binds MoveToActivity's views from the layout by id, casting each one to its field type, and
 * routes clicks on ivBack, tvEditAndFinish and addFolderLayout to the activity's click method
 * through ButterKnife's DebouncingOnClickListener. The three clickable views are kept in fields so
 * that unbind can later detach their listeners.
 */
package com.zenvafen.app.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

public class MoveToActivity_ViewBinding implements Unbinder {
  private MoveToActivity target;

  private View ivBackView;
  private View tvEditAndFinishView;
  private View addFolderLayoutView;

  @UiThread
  public MoveToActivity_ViewBinding(MoveToActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoveToActivity_ViewBinding(final MoveToActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'click'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditAndFinish, "field 'tvEditAndFinish' and method 'click'");
    target.tvEditAndFinish = Utils.castView(view, R.id.tvEditAndFinish, "field 'tvEditAndFinish'", TextView.class);
    tvEditAndFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These three views are only bound, not made clickable, so they are not kept for unbinding.
    target.tvMailFileTitle = Utils.findRequiredViewAsType(source, R.id.tvMailFileTitle, "field 'tvMailFileTitle'", TextView.class);
    target.rvMailFile = Utils.findRequiredViewAsType(source, R.id.rvMailFile, "field 'rvMailFile'", RecyclerView.class);
    target.rvMineFile = Utils.findRequiredViewAsType(source, R.id.rvMineFile, "field 'rvMineFile'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.addFolderLayout, "field 'addFolderLayout' and method 'click'");
    target.addFolderLayout = Utils.castView(view, R.id.addFolderLayout, "field 'addFolderLayout'", LinearLayout.class);
    addFolderLayoutView = view;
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
    MoveToActivity target = this.target;
    // A null target means unbind has already run, so a second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvEditAndFinish = null;
    target.tvMailFileTitle = null;
    target.rvMailFile = null;
    target.rvMineFile = null;
    target.addFolderLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvEditAndFinishView.setOnClickListener(null);
    tvEditAndFinishView = null;
    addFolderLayoutView.setOnClickListener(null);
    addFolderLayoutView = null;
  }
}
