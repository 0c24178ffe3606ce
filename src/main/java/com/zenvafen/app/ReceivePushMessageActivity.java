/*
 * Short-lived activity opened from a push notification. It reads a Base64 JSON payload and decides
 * where to go. If MainActivity is the base of the top task, it opens a web page or mail details
 * directly. Otherwise it relaunches the app, passing the target only when a login flag is stored.
 * Media voice is stopped on entry and restarted before each normal finish.
 */
package com.zenvafen.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.utils.Base64;
import com.zenvafen.app.utils.VoiceManager;

import java.util.List;

public class ReceivePushMessageActivity extends BaseActivity {

    private static final String TAG = ReceivePushMessageActivity.class.getSimpleName();

    /**
     * One parser is shared by every JSON parse in this activity.
     */
    private JsonParser jsonParser = new JsonParser();

    private VoiceManager voiceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "body11111: ");
        if (getIntent() == null) {
            finish();
            return;
        }
        voiceManager = new VoiceManager(this);
        voiceManager.stopMediaVoice();
        String body = "";
        //华为、小米点击通知过来的是intent
        if (QMUIDeviceHelper.isXiaomi() || QMUIDeviceHelper.isHuawei()) {
            body = getIntent().getStringExtra("body");
            Log.i(TAG, "body11111: " + body);
        } else {
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            if (click != null && click.getCustomContent() != null) {
                String values = click.getCustomContent();
                // A JSON array uses only its first element. Content starting with any other
                // character leaves body empty.
                if (values.startsWith("[")) {
                    JsonArray jsonArray = jsonParser.parse(values).getAsJsonArray();
                    body = jsonArray.get(0).getAsJsonObject().get("body").getAsString();
                } else if (values.startsWith("{")) {
                    body = jsonParser.parse(values).getAsJsonObject().get("body").getAsString();
                }
            }
        }
        // With no payload, the app is only brought up if MainActivity is not already the base of
        // the top task.
        if (TextUtils.isEmpty(body)) {
            if (!mainIsRunning()) {
                startActivity(getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID));
            }
            voiceManager.startMediaVoice();
            finish();
            return;
        }
        // Underscores become '=' padding before decoding, so "abc_" is decoded as "abc=".
        body = body.replace("_", "=");
        Log.i(TAG, "body11111 " + body);
        String decodeString = new String(Base64.decode(body));
        Log.i(TAG, "body11111 " + decodeString);
        JsonObject jsonBody = jsonParser.parse(decodeString).getAsJsonObject();
        // When an "action" object is present, its fields are read instead of the top-level ones.
        JsonObject action = jsonBody.getAsJsonObject("action");
        if (action != null) {
            jsonBody = action;
        }
        JsonObject jsonNative = jsonBody.getAsJsonObject("native");
        // Type 2 is read as mail. Any other type reads "url", but only type 1 is routed anywhere.
        int type = jsonBody.get("type").getAsInt();
        String mailBoxId = "";
        String pushUrl = "";
        if (type == 2) { //新邮件
            // mailBoxId stays empty unless messageType matches this value.
            if ("yz_mail_receive_v1".equals(jsonNative.get("messageType").getAsString())) {
                mailBoxId = jsonNative.getAsJsonObject("param").get("mailBoxId").getAsString();
            }
        } else {
            pushUrl = jsonBody.get("url").getAsString();
        }
        // Cold start: the launcher intent carries a "pushBundle" with the type and either the URL
        // or the mailbox id. Without a stored login flag, the intent carries no target.
        if (!mainIsRunning()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            boolean isLogon = AppSPManager.share(this).getBoolean("app_login_flag", false);
            if (isLogon) {
                if (type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pushUrl", pushUrl);
                    bundle.putInt("type", type);
                    intent.putExtra("pushBundle", bundle);
                } else if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mailBoxId", mailBoxId);
                    bundle.putInt("type", type);
                    intent.putExtra("pushBundle", bundle);
                }
            }
            startActivity(intent);
        } else {
            // Warm start: the target screen opens directly on top of the running app.
            if (type == 1) { //根据url打开应用内webview
                Log.i(TAG, "推送消息为url类型:" + pushUrl);
                JsBridgeWebActivity.start(this, pushUrl);
            } else if (type == 2) {
                Log.i(TAG, "推送消息为原生:" + mailBoxId);
                MailDetailsActivity.start(this, mailBoxId);
            }
        }
        voiceManager.startMediaVoice();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inspects only the single top task. The result is true only when that task's base activity is
     * MainActivity. A missing ActivityManager or an empty task list gives false.
     */
    private boolean mainIsRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName topActivity = runningTaskInfos.get(0).baseActivity;
            return MainActivity.class.getName().equals(topActivity.getClassName());
        }
        return false;
    }
}
