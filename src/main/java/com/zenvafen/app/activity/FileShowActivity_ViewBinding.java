/*
 * Binds FileShowActivity's container, top bar, progress bar and open-file button to the activity's
 * fields, and sends button clicks to openFileBtnClick, following ButterKnife's Unbinder pattern.
 * The constructor looks up each required view by id under the source view, which defaults to the
 * window's decor view, and casts it to the field's type. If a view is missing or of another type,
 * it fails with a message naming the field. unbind reverses all of this: it nulls the fields,
 * removes the click listener and drops its own references, and it may run only once.
 */
package com.zenvafen.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hh.web.widget.LineProgressBarView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

public class FileShowActivity_ViewBinding implements Unbinder {
  private FileShowActivity target;

  private View openFileBtnView;

  @UiThread
  public FileShowActivity_ViewBinding(FileShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileShowActivity_ViewBinding(final FileShowActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'container'", FrameLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", LineProgressBarView.class);
    view = Utils.findRequiredView(source, R.id.open_file_btn, "field 'openFileBtn' and method 'openFileBtnClick'");
    target.openFileBtn = Utils.castView(view, R.id.open_file_btn, "field 'openFileBtn'", Button.class);
    // Kept so that unbind can remove the listener even after the activity's openFileBtn field has
    // been cleared.
    openFileBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a Button before handing it to
        // openFileBtnClick, and names both methods in its error.
        target.openFileBtnClick(Utils.castParam(p0, "doClick", 0, "openFileBtnClick", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileShowActivity target = this.target;
    // The first unbind nulls target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.topBar = null;
    target.progressBar = null;
    target.openFileBtn = null;

    openFileBtnView.setOnClickListener(null);
    openFileBtnView = null;
  }
}
