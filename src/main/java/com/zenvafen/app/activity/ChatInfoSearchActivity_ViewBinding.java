/*
 * Finds five views of a ChatInfoSearchActivity by resource id inside a source view, stores them in
 * the activity's fields, and clears those fields on unbind. Each lookup throws when its view is
 * missing or of the wrong class, so the layout must hold all five ids with matching types.
 */
package com.zenvafen.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.view.ClearableEditText;

public class ChatInfoSearchActivity_ViewBinding implements Unbinder {
  private ChatInfoSearchActivity target;

  @UiThread
  public ChatInfoSearchActivity_ViewBinding(ChatInfoSearchActivity target) {
    // The ids are searched in the whole window, so the activity's layout must be inflated before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatInfoSearchActivity_ViewBinding(ChatInfoSearchActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.mClearEditText, "field 'mClearEditText'", ClearableEditText.class);
    target.rvChatInfo = Utils.findRequiredViewAsType(source, R.id.rvChatInfo, "field 'rvChatInfo'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", RelativeLayout.class);
    target.mytab = Utils.findRequiredViewAsType(source, R.id.mytab, "field 'mytab'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoSearchActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mClearEditText = null;
    target.rvChatInfo = null;
    target.noDataLayout = null;
    target.mytab = null;
  }
}
