/*
 * Hosts a bridged web page with pull-to-refresh around it. onViewCreated wires the refresh
 * listener and then sets up the WebView in a fixed order: hardware acceleration, the JavaScript
 * object, settings and clients, and finally the page load. The WebView clients drive the refresh
 * spinner from load progress, and the lifecycle callbacks pause, resume and tear down the WebView.
 * A Handler clears refreshedRecently three seconds after a refresh, so a second pull inside that
 * window also clears the cache.
 */
package com.zenvafen.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvafen.app.R;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.fragment.base.BaseFragment;
import com.zenvafen.app.jshandler.YunZaiFragmentHandlerV6;

import wendu.dsbridge.DWebView;

public class ApplicationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.swipe_fresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.dwebview)
    DWebView dWebView;

    /**
     * Public flag set from outside. The next onResume calls the page's nBack handler once and then
     * clears the flag.
     */
    public boolean nBack = false;
    //3秒内再次刷新时清空缓存
    private boolean refreshedRecently=false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        initJsBridge();
    }

    private void initJsBridge() {
        initHardwareAccelerate();
        // The JavaScript object is registered under "JsV6" before loadUrl, so it exists before the
        // page starts loading.
        initJsHandler();
        initWebSetting();
        loadUrl();
    }

    protected void loadUrl() {
        // An empty or unset stored URL falls back to a fixed test page.
        String url = AppSPManager.share(getContext()).getString("app_page_url", "");
        Log.e(TAG, "loadUrl: " + url );
        if("".equals(url)) {
            dWebView.loadUrl("http://203.0.113.10:4203/app_test/webapp/index.html");
        } else {
            dWebView.loadUrl(url);
        }
    }

    //初始化JS管家
    protected void initJsHandler() {
        dWebView.addJavascriptObject(new YunZaiFragmentHandlerV6(mContext,this), "JsV6");
    }

    @SuppressWarnings("deprecation")
    private void initWebSetting() {
        dWebView.getSettings().setAllowFileAccess(true);
        dWebView.getSettings().setBlockNetworkImage(false);
        dWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        dWebView.getSettings().setDomStorageEnabled(true);
        dWebView.getSettings().setAppCacheEnabled(true);
        dWebView.getSettings().setDatabaseEnabled(true);
        if (getActivity() != null) {
            // This is skipped when the fragment has no activity. The cache path sits in the app's
            // external files under WebCache.
            dWebView.getSettings().setAppCachePath(getActivity().getExternalFilesDir("WebCache").getPath());
        }
        // 1024*1024*10 = 10,485,760 bytes, which is 10 MB.
        dWebView.getSettings().setAppCacheMaxSize(1024*1024*10);
        dWebView.getSettings().setBuiltInZoomControls(true);
        dWebView.getSettings().setDisplayZoomControls(false);
        dWebView.getSettings().setSupportMultipleWindows(false);
        dWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Only errors whose text contains the marker are cancelled here. All others go to
                // the base class handler.
                if(sslError.toString().contains("示例机构")) {
                    sslErrorHandler.cancel();// 证书有误时不论证书写的是谁都不继续加载
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Hides the spinner that onProgressChanged turned on.
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the WebView from loading the URL. So only http and https
                // links load in place, and other schemes are swallowed.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        dWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if(newProgress < 100 && !refreshLayout.isRefreshing()) {// 页面加载完后的 100 不再打开刷新圈
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    private void initHardwareAccelerate() {
        try {
            // Any failure, such as a null activity, is ignored, and the page renders without the
            // flag.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {}
    }

    /** Back in the page's web history; true when the page went back. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when the key is not Back, the WebView is null, or there is no history,
        // leaving the caller to handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && dWebView != null) {
            if (dWebView.canGoBack()) {
                dWebView.stopLoading();
                dWebView.goBack();
                return true;
            }
        }
        return false;
    }
    // js网页生命周期控制
    @Override
    public void onResume() {
        // The WebView and its timers are resumed before the nBack handler is called, so the page
        // can run it.
        dWebView.onResume();
        dWebView.resumeTimers();
        if(nBack){
            dWebView.callHandler("nBack",new Object[]{});
            nBack = false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        dWebView.onPause();
        dWebView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        dWebView.stopLoading();
        dWebView.setDownloadListener(null);
        // Teardown runs in this order: stop loading, drop the listener and bridged objects, pause,
        // detach from the refresh layout, then destroy. This way the WebView is no longer attached
        // when it is destroyed.
        dWebView.removeAllJavascriptObject();
        dWebView.onPause();
        dWebView.pauseTimers();
        //移除页面
        refreshLayout.removeView(dWebView);
        dWebView.destroy();
        super.onDestroy();
    }


    //刷新
    @Override
    public void onRefresh() {
        dWebView.reload();
        dWebView.onPause();
        dWebView.pauseTimers();
        dWebView.onResume();
        dWebView.resumeTimers();
        // The first pull arms a 3000 ms timer, and any pull before it fires clears the cache. For
        // example, with pulls at 0 s and 2 s, the second clears the cache and the flag resets at 3
        // s. A cache-clearing pull does not rearm the timer.
        if(!refreshedRecently){
            refreshedRecently=true;
            mHandler.sendEmptyMessageDelayed(0,3000);
        }else{
            dWebView.clearCache(true);
            Log.i("清空缓存", "onRefresh: ");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            refreshedRecently=false;
        }
    };

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_application;
    }
}
