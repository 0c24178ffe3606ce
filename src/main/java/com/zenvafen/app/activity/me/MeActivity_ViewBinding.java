/*
 * Holds the view bindings for MeActivity. The constructor finds the top bar, the avatar, the QR
 * code image and the department and user name labels in a source view, writes them into the
 * activity's fields and makes avatar clicks call onclick. unbind nulls those fields and detaches
 * the click listener. A second unbind call throws.
 */
package com.zenvafen.app.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

/**
 * Binds the top bar, avatar, QR code and the two name labels into MeActivity and routes avatar
 * clicks to onclick.
 */
public class MeActivity_ViewBinding implements Unbinder {
  private MeActivity target;

  private View headImgView;

  @UiThread
  public MeActivity_ViewBinding(MeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeActivity_ViewBinding(final MeActivity target, View source) {
    this.target = target;

    View view;
    // The topBar field is filled from the view with id videoTopBar.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.videoTopBar, "field 'topBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.user_img, "field 'headImg' and method 'onclick'");
    target.headImg = Utils.castView(view, R.id.user_img, "field 'headImg'", ImageView.class);
    // The avatar view is kept here so unbind can remove its listener after the activity's field
    // has been cleared.
    headImgView = view;
    // The debouncing listener ignores rapid repeated taps, so a double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    target.qrCodeImgView = Utils.findRequiredViewAsType(source, R.id.qrCode, "field 'qrCodeImgView'", ImageView.class);
    target.deptName = Utils.findRequiredViewAsType(source, R.id.me_dept_name, "field 'deptName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.me_user_name, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.headImg = null;
    target.qrCodeImgView = null;
    target.deptName = null;
    target.userName = null;

    headImgView.setOnClickListener(null);
    headImgView = null;
  }
}
