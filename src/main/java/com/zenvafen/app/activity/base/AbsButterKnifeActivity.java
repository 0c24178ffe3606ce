/*
 * Fixes the creation order for subclasses: parent setup, then the beforeSetContentView hook, then
 * the layout from contentId(), view binding, setting context, and last mOnCreate, so subclass code
 * there can use bound views and context.
 */
package com.zenvafen.app.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

public abstract class AbsButterKnifeActivity extends SingleLoginActivity {

    protected abstract int contentId();

    protected abstract void mOnCreate(Bundle savedInstanceState);

    protected void beforeSetContentView() {
    }


    public Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        setContentView(contentId());
        ButterKnife.bind(this);
        context = this;
        mOnCreate(savedInstanceState);
    }


}
