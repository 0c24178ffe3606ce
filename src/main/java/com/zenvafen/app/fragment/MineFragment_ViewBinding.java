/*
 * Wires the fragment's layout in one pass. The constructor looks up each view by id under source
 * and stores the typed view in the fragment's field. For the seven clickable views it also keeps
 * the view in a field of its own and sets a listener that calls the fragment's click(View). unbind
 * undoes both halves. BaseFragment creates one of these per inflated view through
 * ButterKnife.bind, and calls unbind before a rebind and in onDestroy.
 */
package com.zenvafen.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunzai.commonview.circle.CircleImageView2;
import com.zenvafen.app.R;

/**
 * Binds MineFragment's views to its fields. Clicks on the avatar, the QR code, the sign-in text,
 * the share, setting and about rows and the name area go to click(View).
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; for name_view this is the
   * only reference, as the fragment has no field for it.
   */
  private View userImgView;

  private View signInTextView;

  private View shareLayoutView;

  private View settingLayoutView;

  private View inRegardToWeLayoutView;

  private View userQrCodeView;

  private View nameView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_img, "field 'userImg' and method 'click'");
    target.userImg = Utils.castView(view, R.id.user_img, "field 'userImg'", CircleImageView2.class);
    userImgView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls click once; every listener passes the tapped view to the same
    // click(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // These four text views have no click handler, so they are only assigned here and unbind only
    // nulls them.
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", TextView.class);
    target.userDeptText = Utils.findRequiredViewAsType(source, R.id.user_dept_text, "field 'userDeptText'", TextView.class);
    target.starLevel = Utils.findRequiredViewAsType(source, R.id.star_level, "field 'starLevel'", TextView.class);
    target.rankingText = Utils.findRequiredViewAsType(source, R.id.ranking_text, "field 'rankingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_text, "field 'signInText' and method 'click'");
    target.signInText = Utils.castView(view, R.id.sign_in_text, "field 'signInText'", TextView.class);
    signInTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'click'");
    target.shareLayout = Utils.castView(view, R.id.share_layout, "field 'shareLayout'", ConstraintLayout.class);
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'settingLayout' and method 'click'");
    target.settingLayout = Utils.castView(view, R.id.setting_layout, "field 'settingLayout'", ConstraintLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.in_regard_to_we_layout, "field 'inRegardToWeLayout' and method 'click'");
    target.inRegardToWeLayout = Utils.castView(view, R.id.in_regard_to_we_layout, "field 'inRegardToWeLayout'", ConstraintLayout.class);
    inRegardToWeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_qr_code, "field 'userQrCode' and method 'click'");
    target.userQrCode = Utils.castView(view, R.id.user_qr_code, "field 'userQrCode'", ImageView.class);
    userQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // name_view has a click handler but no field.
    view = Utils.findRequiredView(source, R.id.name_view, "method 'click'");
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second call throw instead of
    // clearing twice; BaseFragment nulls its own reference after unbinding, so it never calls this
    // twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old views be collected while the fragment lives
    // on, as after a ViewPager detach.
    target.userImg = null;
    target.userNameText = null;
    target.userDeptText = null;
    target.starLevel = null;
    target.rankingText = null;
    target.signInText = null;
    target.shareLayout = null;
    target.settingLayout = null;
    target.inRegardToWeLayout = null;
    target.userQrCode = null;

    // Each listener captured the fragment, so clearing it stops the views from keeping the
    // fragment reachable; this goes through the fields kept here because the fragment's fields are
    // already null.
    userImgView.setOnClickListener(null);
    userImgView = null;
    signInTextView.setOnClickListener(null);
    signInTextView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    inRegardToWeLayoutView.setOnClickListener(null);
    inRegardToWeLayoutView = null;
    userQrCodeView.setOnClickListener(null);
    userQrCodeView = null;
    nameView.setOnClickListener(null);
    nameView = null;
  }
}
