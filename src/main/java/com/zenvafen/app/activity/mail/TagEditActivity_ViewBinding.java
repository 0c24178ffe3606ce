/*
 * Holds the view bindings for TagEditActivity. The constructor finds the top bar, the name text
 * view and the colour grid in a source view and writes them into the activity's fields. unbind
 * clears those fields again and may run only once.
 */
package com.zenvafen.app.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;

/**
 * Binds TagEditActivity's fields by view id.
 */
public class TagEditActivity_ViewBinding implements Unbinder {
  private TagEditActivity target;

  /**
   * The window's decor view is the search root, so all three ids must already be in the content
   * set on the activity.
   */
  @UiThread
  public TagEditActivity_ViewBinding(TagEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagEditActivity_ViewBinding(final TagEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextView.class);
    target.gvColor = Utils.findRequiredViewAsType(source, R.id.gvColor, "field 'gvColor'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagEditActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.etName = null;
    target.gvColor = null;
  }
}
