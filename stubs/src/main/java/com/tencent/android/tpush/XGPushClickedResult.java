// Stand-in for XGPush's XGPushClickedResult: the notification a user tapped to open an activity.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String mCustomContent;

    XGPushClickedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }
}
