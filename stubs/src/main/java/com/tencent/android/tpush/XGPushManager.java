// Stand-in for XGPush's XGPushManager. No push service exists here: registering gives this install a
// device token of its own (kept in the app's preferences) without any network, and a notification
// tap is an Intent carrying the pushed custom content in the extra EXTRA_CUSTOM_CONTENT.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    public static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
    private static final String PREFS = "xg_push_stand_in";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        final String result = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result, 0));
        }
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        if (activity.getIntent() == null) {
            return null;
        }
        String content = activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
        return content == null ? null : new XGPushClickedResult(content);
    }
}
