/*
 * Binds HeadPortraitActivity's views: it finds topBar and userHeadImg in the given root, failing
 * if either is missing or has the wrong type, and sends head-image clicks to onclick through a
 * debouncing listener. unbind nulls those fields and detaches the listener, and may run only once.
 */
package com.zenvafen.app.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.circle.CircleImageView2;
import com.zenvafen.app.R;

public class HeadPortraitActivity_ViewBinding implements Unbinder {
  private HeadPortraitActivity target;

  private View userHeadImgView;

  @UiThread
  public HeadPortraitActivity_ViewBinding(HeadPortraitActivity target) {
    // This form binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeadPortraitActivity_ViewBinding(final HeadPortraitActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'userHeadImg' and method 'onclick'");
    target.userHeadImg = Utils.castView(view, R.id.user_head_img, "field 'userHeadImg'", CircleImageView2.class);
    // The view is kept only so unbind can remove its listener.
    userHeadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadPortraitActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.userHeadImg = null;

    userHeadImgView.setOnClickListener(null);
    userHeadImgView = null;
  }
}
