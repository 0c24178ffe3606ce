/*
 * Binds InRegardToWeActivity: it finds the top bar and the version text, then attaches debouncing
 * click listeners to the feedback and check-update views. Both listeners call the activity's
 * single onClick, which tells them apart by view id. The two views are kept in fields only so
 * unbind can clear their listeners; unbind also nulls the target, so a second call throws.
 */
package com.zenvafen.app.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class InRegardToWeActivity_ViewBinding implements Unbinder {
  private InRegardToWeActivity target;

  private View feedbackView;

  private View checkUpView;

  @UiThread
  public InRegardToWeActivity_ViewBinding(InRegardToWeActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InRegardToWeActivity_ViewBinding(final InRegardToWeActivity target, View source) {
    this.target = target;

    View view;
    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.textView13, "field 'versionText'", TextView.class);
    // The description string is used in the error thrown when no view with this id exists.
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_up, "method 'onClick'");
    checkUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InRegardToWeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiTopBar = null;
    target.versionText = null;

    // Clearing the listeners drops each anonymous listener's reference to the activity.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    checkUpView.setOnClickListener(null);
    checkUpView = null;
  }
}
