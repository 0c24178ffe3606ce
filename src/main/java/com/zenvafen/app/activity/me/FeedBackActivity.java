package com.zenvafen.app.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.config.AppSPManager;

/**
 * Feedback: the app has no feedback endpoint of its own, so this opens the feedback page that the
 * OA configuration names (app_feedback_url, stored with the rest of allConfig) in the web browser.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = AppSPManager.share(this).getString("app_feedback_url", "");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "暂无反馈页面", Toast.LENGTH_SHORT).show();
        } else {
            JsBridgeWebActivity.start(this, url);
        }
        finish();
    }
}
