/*
 * Binds MailEditActivity's views from a given root, with a constructor that uses the window's
 * decor view as that root. Each required lookup throws if its id is missing or the view has the
 * wrong type, and the description string names the field in that error. unbind must run exactly
 * once: it nulls the activity's bound fields and removes the four click listeners, and a second
 * call throws.
 */
package com.zenvafen.app.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.FlowTag.FlowTagView;
import com.zenvafen.app.R;
import com.zenvafen.app.view.ClearableEditText;

/**
 * Binds MailEditActivity's fields by view id and routes the four attachment and recipient buttons to click().
 */
public class MailEditActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to detect a repeated call.
   */
  private MailEditActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View ivAddPersonView;
  private View ivFileView;
  private View ivCameraView;
  private View ivImgView;

  @UiThread
  public MailEditActivity_ViewBinding(MailEditActivity target) {
    // The decor view holds the inflated layout only once the activity's content view is set, so
    // that must happen first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailEditActivity_ViewBinding(final MailEditActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the exception if the view is missing or has the wrong
    // type.
    target.etTheme = Utils.findRequiredViewAsType(source, R.id.etTheme, "field 'etTheme'", ClearableEditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.lvRecipient = Utils.findRequiredViewAsType(source, R.id.lvRecipient, "field 'lvRecipient'", FlowTagView.class);
    view = Utils.findRequiredView(source, R.id.ivAddPerson, "field 'ivAddPerson' and method 'click'");
    target.ivAddPerson = Utils.castView(view, R.id.ivAddPerson, "field 'ivAddPerson'", ImageView.class);
    ivAddPersonView = view;
    // A debouncing listener ignores a click that arrives before the previous one has cleared, so a
    // fast double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFile, "field 'ivFile' and method 'click'");
    target.ivFile = Utils.castView(view, R.id.ivFile, "field 'ivFile'", ImageView.class);
    ivFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'click'");
    target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivImg, "field 'ivImg' and method 'click'");
    target.ivImg = Utils.castView(view, R.id.ivImg, "field 'ivImg'", ImageView.class);
    ivImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rvFile = Utils.findRequiredViewAsType(source, R.id.rvFile, "field 'rvFile'", RecyclerView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rvImg, "field 'rvImg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailEditActivity target = this.target;
    // A second unbind fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTheme = null;
    target.etContent = null;
    target.topBar = null;
    target.lvRecipient = null;
    target.ivAddPerson = null;
    target.ivFile = null;
    target.ivCamera = null;
    target.ivImg = null;
    target.rvFile = null;
    target.rvImg = null;

    // Listeners are cleared so the views no longer reference the activity.
    ivAddPersonView.setOnClickListener(null);
    ivAddPersonView = null;
    ivFileView.setOnClickListener(null);
    ivFileView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    ivImgView.setOnClickListener(null);
    ivImgView = null;
  }
}
