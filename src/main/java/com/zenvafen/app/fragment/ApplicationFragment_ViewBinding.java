/*
 * Binds the two views of ApplicationFragment from its layout and clears them again on unbind.
 */
package com.zenvafen.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

import wendu.dsbridge.DWebView;

public class ApplicationFragment_ViewBinding implements Unbinder {

    private ApplicationFragment target;

    @UiThread
    public ApplicationFragment_ViewBinding(ApplicationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // message names the field.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_fresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.dWebView = Utils.findRequiredViewAsType(source, R.id.dwebview, "field 'dWebView'", DWebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ApplicationFragment target = this.target;
        // A second unbind throws, because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.dWebView = null;
    }
}
