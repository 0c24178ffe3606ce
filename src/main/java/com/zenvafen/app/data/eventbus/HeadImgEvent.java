package com.zenvafen.app.data.eventbus;

import android.net.Uri;

/**
 * Posted after a new avatar is uploaded; carries the local image.
 */
public class HeadImgEvent {
    public Uri headImg;

    public HeadImgEvent(Uri headImg) {
        this.headImg = headImg;
    }
}
