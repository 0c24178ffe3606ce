package com.zenvafen.app.jshandler;

import android.content.Context;

/**
 * Base of the objects a page reaches through the JS bridge under a namespace.
 */
public abstract class AbstractApiHandler {
    protected final Context mContext;

    public AbstractApiHandler(Context context) {
        this.mContext = context;
    }
}
