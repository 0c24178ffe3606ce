/*
 * Shows an advert page in a WebView. The user leaves either by the top bar's back button or by
 * pressing back when the page has no history left. Leaving replaces the whole task with the main
 * screen or the login screen, chosen by the stored login flag. The url travels in the "url" extra
 * that start puts on the intent.
 */
package com.zenvafen.app.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.config.AppSPManager;

/**
 * 启动页广告的详情页。启动页打开它后就结束了，所以离开时由它进入主画面（已登录）或登录页。
 */
public class AdvertisingWebActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, AdvertisingWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_web);
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.shell_ad_title));
        topBar.addLeftBackImageButton().setOnClickListener(v -> leave());
        webView = findViewById(R.id.ad_web);
        // A WebViewClient is set so links followed inside the page load in this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void doOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
    }

    private void leave() {
        boolean signedIn = AppSPManager.share(this).getBoolean("app_login_flag", false);
        Intent intent = new Intent(this, signedIn ? MainActivity.class : LoginActivity.class);
        // Clearing the task drops this screen and everything under it, so back from the next
        // screen cannot return to the advert.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
