/*
 * Looks up each of MailActivity's bound views by id under a root view and stores it in the
 * activity's field; for the twelve clickable views it also attaches a debounced listener that
 * forwards to target.onClick(View) and keeps the view so that unbind() can remove that listener.
 * The one-argument constructor uses the activity's decor view as the root. unbind() nulls the
 * activity's fields and the kept views, and may run only once: a second call throws
 * IllegalStateException.
 */
package com.zenvafen.app.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.view.SlideMenuLayout.SlideMenuLayout;

/**
 * Binds MailActivity's fields by view id and routes its clickable views to onClick().
 */
public class MailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private MailActivity target;

  /**
   * The views that got a click listener, kept only so unbind() can clear those listeners.
   */
  private View ivBackView;
  private View ivEditView;
  private View tvCancelView;
  private View tvMarkAllView;
  private View screenLayoutView;
  private View ivMenuView;
  private View searchLayoutView;
  private View readLayoutView;
  private View followLayoutView;
  private View moveLayoutView;
  private View trashLayoutView;
  private View selectedAllLayoutView;

  @UiThread
  public MailActivity_ViewBinding(MailActivity target) {
    // The decor view is the root of the activity's window, so every bound id is searched within
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailActivity_ViewBinding(final MailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.leftTopBar = Utils.findRequiredViewAsType(source, R.id.leftTopBar, "field 'leftTopBar'", QMUITopBar.class);
    target.mailSlideMenu = Utils.findRequiredViewAsType(source, R.id.mailSlideMenu, "field 'mailSlideMenu'", SlideMenuLayout.class);
    // The view is found once and used both for the field, after the type-checked cast, and for the
    // listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share one handler, which receives the tapped view to tell them
        // apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are only stored in fields, so no view is kept for unbind().
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.rvMail = Utils.findRequiredViewAsType(source, R.id.rvMail, "field 'rvMail'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvFollowTitle = Utils.findRequiredViewAsType(source, R.id.tvFollowTitle, "field 'tvFollowTitle'", TextView.class);
    target.tvFreshFinish = Utils.findRequiredViewAsType(source, R.id.tvFreshFinish, "field 'tvFreshFinish'", TextView.class);
    target.tvFreshTime = Utils.findRequiredViewAsType(source, R.id.tvFreshTime, "field 'tvFreshTime'", TextView.class);
    target.normalTopLayout = Utils.findRequiredViewAsType(source, R.id.normalTopLayout, "field 'normalTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSelectedAll = Utils.findRequiredViewAsType(source, R.id.ivSelectedAll, "field 'ivSelectedAll'", ImageView.class);
    target.tvSelectedAll = Utils.findRequiredViewAsType(source, R.id.tvSelectedAll, "field 'tvSelectedAll'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMarkAll, "field 'tvMarkAll' and method 'onClick'");
    target.tvMarkAll = Utils.castView(view, R.id.tvMarkAll, "field 'tvMarkAll'", TextView.class);
    tvMarkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectTopLayout = Utils.findRequiredViewAsType(source, R.id.selectTopLayout, "field 'selectTopLayout'", RelativeLayout.class);
    target.rvMailFile = Utils.findRequiredViewAsType(source, R.id.rvMailFile, "field 'rvMailFile'", RecyclerView.class);
    target.rvMineFile = Utils.findRequiredViewAsType(source, R.id.rvMineFile, "field 'rvMineFile'", RecyclerView.class);
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rvTag, "field 'rvTag'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.screenLayout, "field 'screenLayout' and method 'onClick'");
    target.screenLayout = Utils.castView(view, R.id.screenLayout, "field 'screenLayout'", LinearLayout.class);
    screenLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topSearchLayout = Utils.findRequiredViewAsType(source, R.id.topSearchLayout, "field 'topSearchLayout'", RelativeLayout.class);
    target.ivScreen = Utils.findRequiredViewAsType(source, R.id.ivScreen, "field 'ivScreen'", ImageView.class);
    // The layout id and the field name differ here; the binding goes by id.
    target.pbEmail = Utils.findRequiredViewAsType(source, R.id.pb_email, "field 'pbEmail'", ProgressBar.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectedBottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.selectedBottomMenuLayout, "field 'selectedBottomMenuLayout'", LinearLayout.class);
    target.normalBottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.normalBottomMenuLayout, "field 'normalBottomMenuLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.readLayout, "field 'readLayout' and method 'onClick'");
    target.readLayout = Utils.castView(view, R.id.readLayout, "field 'readLayout'", LinearLayout.class);
    readLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.followLayout, "field 'followLayout' and method 'onClick'");
    target.followLayout = Utils.castView(view, R.id.followLayout, "field 'followLayout'", LinearLayout.class);
    followLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moveLayout, "field 'moveLayout' and method 'onClick'");
    target.moveLayout = Utils.castView(view, R.id.moveLayout, "field 'moveLayout'", LinearLayout.class);
    moveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trashLayout, "field 'trashLayout' and method 'onClick'");
    target.trashLayout = Utils.castView(view, R.id.trashLayout, "field 'trashLayout'", LinearLayout.class);
    trashLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRead = Utils.findRequiredViewAsType(source, R.id.ivRead, "field 'ivRead'", ImageView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tvRead, "field 'tvRead'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.ivFollow, "field 'ivFollow'", ImageView.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tvSelectedCount, "field 'tvSelectedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selectedAllLayout, "field 'selectedAllLayout' and method 'onClick'");
    // The last of the twelve clickable views, bound in the same way as the others.
    target.selectedAllLayout = Utils.castView(view, R.id.selectedAllLayout, "field 'selectedAllLayout'", LinearLayout.class);
    selectedAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind() must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local because the field is cleared before the target's own fields
    // are nulled.
    MailActivity target = this.target;
    // Unbinding twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so a field used after
    // unbinding throws a NullPointerException.
    target.leftTopBar = null;
    target.mailSlideMenu = null;
    target.ivBack = null;
    target.ivEdit = null;
    target.refreshView = null;
    target.rvMail = null;
    target.tvTitle = null;
    target.tvFollowTitle = null;
    target.tvFreshFinish = null;
    target.tvFreshTime = null;
    target.normalTopLayout = null;
    target.tvCancel = null;
    target.ivSelectedAll = null;
    target.tvSelectedAll = null;
    target.tvMarkAll = null;
    target.selectTopLayout = null;
    target.rvMailFile = null;
    target.rvMineFile = null;
    target.rvTag = null;
    target.screenLayout = null;
    target.topSearchLayout = null;
    target.ivScreen = null;
    target.pbEmail = null;
    target.noDataLayout = null;
    target.topBar = null;
    target.ivMenu = null;
    target.searchLayout = null;
    target.selectedBottomMenuLayout = null;
    target.normalBottomMenuLayout = null;
    target.readLayout = null;
    target.followLayout = null;
    target.moveLayout = null;
    target.trashLayout = null;
    target.ivRead = null;
    target.tvRead = null;
    target.tvFollow = null;
    target.ivFollow = null;
    target.tvSelectedCount = null;
    target.selectedAllLayout = null;

    // Each anonymous listener holds the target, so it is removed from its view as well as the view
    // itself being dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvMarkAllView.setOnClickListener(null);
    tvMarkAllView = null;
    screenLayoutView.setOnClickListener(null);
    screenLayoutView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    readLayoutView.setOnClickListener(null);
    readLayoutView = null;
    followLayoutView.setOnClickListener(null);
    followLayoutView = null;
    moveLayoutView.setOnClickListener(null);
    moveLayoutView = null;
    trashLayoutView.setOnClickListener(null);
    trashLayoutView = null;
    selectedAllLayoutView.setOnClickListener(null);
    selectedAllLayoutView = null;
  }
}
