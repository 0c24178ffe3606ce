/*
 * Hosts a web page in a DWebView and tracks reading time on a Chronometer. mOnCreate sets up
 * hardware acceleration, the progress bar and all WebView settings and clients before it reads the
 * "bundle" extra; it then accepts only the web open type and loads that URL. Page events drive the
 * progress bar and start the timer once, when the first page finishes. File-upload requests from
 * the page open a system picker. Its result, and data returned by other screens under result
 * codes, comes back through onActivityResult to a JS handler or to completionHandler. Lifecycle
 * methods pause and resume the WebView and the timer, and back walks the page history before
 * leaving.
 */
package com.zenvafen.app.activity.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.hh.web.widget.LineProgressBarView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.jshandler.JsBridgeData;

import java.util.Objects;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class SuperWebActivity extends AbsButterKnifeActivity {

    @BindView(R.id.superWebTimer)
    Chronometer superWebTimer;
    @BindView(R.id.superWebFrameLayout)
    RelativeLayout superWebLayout;

    /**
     * Codes that onActivityResult compares to choose how returned data is forwarded.
     */
    private static final int RESULT_CODE = 1028;
    private static final int RESULT_IMAGE_CODE = 1128;
    private static final int RESULT_MOVIE_CODE = 66;


    /**
     * The _V5 codes reply through completionHandler instead of calling a named JS handler.
     */
    private static final int RESULT_IMAGE_CODE_V5 = 985;
    private static final int RESULT_MOVIE_CODE_V5 = 99;

    /**
     * The pending answer to a page's file chooser, one field per callback shape. Each is set to
     * null once it has been answered.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * This field is not set in this class. onActivityResult completes it when it is non-null and
     * then always sets it to null, so each handler answers at most one result.
     */
    public CompletionHandler<String> completionHandler;

    private LineProgressBarView lineProgressBar;
    private String id;
    private String type;
    /**
     * Stops later page loads in the same WebView from restarting the timer.
     */
    private boolean isFirstPageLoad = true;
    @BindView(R.id.superWebView)
    DWebView dWebView;


    @Override
    protected int contentId() {
        return R.layout.activity_super_web;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // Setup runs before the bundle check, so a screen that is about to close still builds its
        // WebView.
        initHardwareAccelerate();
        initProgressBar();
        initWebSetting();

        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        String openType = bundle.getString("openType");
        // Only openType "web" continues. Null or any other value shows a toast and closes the
        // screen.
        if (!Objects.equals(openType, "web")) {
            Toast.makeText(this, "暂不支持次类型读物", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            setTitle("web");
        } else {
            setTitle(title);
        }
        String url = bundle.getString("url");
        id = bundle.getString("id");
        type = bundle.getString("type");
        dWebView.loadUrl(url);
    }

    private void initWebSetting() {
        dWebView.getSettings().setAllowFileAccess(true);
        dWebView.getSettings().setBlockNetworkImage(false);
        dWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        dWebView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        dWebView.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能
        dWebView.getSettings().setDatabaseEnabled(true);
        // 设置Application caches缓存目录
        String cacheDirPath = this.getExternalFilesDir("WebCache").getPath();
        dWebView.getSettings().setAppCachePath(cacheDirPath);
        // 设置Application Caches 缓存大小
        dWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        dWebView.getSettings().setBuiltInZoomControls(true);
        dWebView.getSettings().setDisplayZoomControls(false);
        dWebView.getSettings().setSupportMultipleWindows(false);
        String ua = dWebView.getSettings().getUserAgentString();
        // The marker is appended to the existing user agent rather than replacing it.
        dWebView.getSettings().setUserAgentString(ua + "; exampletech");

        //浏览器下载模式实现
        dWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Nothing is saved here. The URL goes to FileShowActivity, and the other download
                // details are ignored.
                FileShowActivity.start(SuperWebActivity.this, url);
            }
        });

        //开启页面内跳转
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The load is cancelled here only when the error's text contains this marker. Any
                // other SSL error gets the base class handling.
                if (sslError.toString().contains("示例科技")) {
                    sslErrorHandler.cancel();// 证书有误时不论证书写的是谁都不继续加载
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (isFirstPageLoad) {
                    superWebTimer.setVisibility(View.VISIBLE);
                    superWebTimer.setBase(SystemClock.elapsedRealtime());
                    // The base is now, so hour is 0 and the format is "00:%s". This gives text
                    // that convertStrTimeToLong and upReadTime can split on colons.
                    int hour = (int) ((SystemClock.elapsedRealtime() - superWebTimer.getBase()) / 1000 / 60);
                    superWebTimer.setFormat("0" + hour + ":%s");
                    superWebTimer.start();
                    isFirstPageLoad = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE and takes no space. Lower values show it and set
                // its progress.
                if (newProgress == 100) {
                    lineProgressBar.setVisibility(View.GONE);
                } else {
                    lineProgressBar.setVisibility(View.VISIBLE);
                    lineProgressBar.setProgress(newProgress);
                }
            }

            // Every chooser entry point, including the two overrides below, stores its callback in
            // one of the two fields and opens the same picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                SuperWebActivity.this.openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                SuperWebActivity.this.openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = valueCallback;
                SuperWebActivity.this.openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                SuperWebActivity.this.openFileChooseProcess();
                // Returning true means filePathCallback will be answered later, from
                // onActivityResult.
                return true;
            }

        });
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "文件"), 0x00);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On success the chooser gets the picked Uri, or null when the intent carries no data. The
        // array callback gets a one-element array.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x00) {
                if (null != uploadFile) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }

                if (null != uploadFiles) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        } else if (resultCode == RESULT_CODE) {
            String data = intent.getStringExtra("qrcode_result");
            dWebView.callHandler("CodeScan.qrCodeScanResult", new Object[]{new JsBridgeData(true, "ok", data).toJSONString()});
        } else if (resultCode == RESULT_IMAGE_CODE) {
            Bundle bundle = intent.getBundleExtra("Upload.photoResult");
            dWebView.callHandler("Upload.photoResult", new Object[]{new JsBridgeData(true, "ok", bundle.getSerializable("data")).toJSONString()});
        } else if (requestCode == RESULT_MOVIE_CODE) {
            Bundle bundle = intent.getBundleExtra("Upload.movieResult");
            dWebView.callHandler("Upload.movieResult", new Object[]{new JsBridgeData(true, "ok", bundle.getSerializable("data")).toJSONString()});
        } else if (resultCode == 1020) {
            String data = intent.getStringExtra("qrcode_result");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", data).toJSONString());
            }
        } else if (resultCode == RESULT_IMAGE_CODE_V5) {
            Bundle bundle = intent.getBundleExtra("Upload.photoResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", bundle.getSerializable("data")).toJSONString());
            }
        } else if (requestCode == RESULT_MOVIE_CODE_V5) {
            Bundle bundle = intent.getBundleExtra("Upload.movieResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", bundle.getSerializable("data")).toJSONString());
            }
        }
        // Runs on every path, so a stored handler is dropped even when no branch used it.
        completionHandler = null;
    }


    private void initProgressBar() {
        lineProgressBar = new LineProgressBarView(superWebLayout.getContext(), null, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(superWebLayout.getContext(), 4f));
        lineProgressBar.setLayoutParams(params);
        lineProgressBar.setColor(ContextCompat.getColor(this, R.color.color108ee9));
        lineProgressBar.setProgress(0);
        superWebLayout.addView(lineProgressBar);
    }


    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 4 dp at density 2.625 gives 10.5 + 0.5 = 11, which becomes 11.
        return (int) (dipValue * scale + 0.5f);
    }

    private void initHardwareAccelerate() {
        try {
            // Asks for hardware acceleration on this window. An exception is only printed.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the page and its JavaScript timers, which onResume restores. The chronometer
        // stops so time spent in the background is left out.
        dWebView.onPause();
        dWebView.pauseTimers();
        superWebTimer.stop();
        super.onPause();

    }

    @Override
    protected void onRestart() {
        // Rebuilds the base from the frozen display, so counting continues from the shown value.
        superWebTimer.setBase(convertStrTimeToLong(superWebTimer.getText().toString()));
        superWebTimer.start();
        super.onRestart();

    }

    @Override
    protected void onResume() {
        dWebView.onResume();
        dWebView.resumeTimers();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history. Only when there is no history does it compute the
            // reading time and fall through to the default back action.
            if (dWebView != null && dWebView.canGoBack()) {
                dWebView.stopLoading();
                dWebView.goBack();
                return true;
            } else {
                upReadTime();
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Teardown stops loading, drops the download listener and JS objects, pauses, and removes
        // the view from the layout before destroying it.
        dWebView.stopLoading();
        dWebView.setDownloadListener(null);
        dWebView.removeAllJavascriptObject();
        dWebView.onPause();
        dWebView.pauseTimers();
        superWebLayout.removeView(dWebView);
        dWebView.destroy();
        super.onDestroy();
    }

    /**
     * Folds the colon fields in base 60: "00:1:02:03" gives ((0*60+1)*60+2)*60+3 = 3723 seconds,
     * so the base is now minus 3723000 ms.
     */
    protected long convertStrTimeToLong(String stime) {

        long elapsedSeconds = 0L;// MM:SS, 00:MM:SS, or 00:H:MM:SS after an hour
        for (String field : stime.split(":")) {
            elapsedSeconds = elapsedSeconds * 60 + Integer.parseInt(field);
        }
        return SystemClock.elapsedRealtime() - elapsedSeconds * 1000;
    }

    /**
     * Converts the timer display to whole seconds with the same base-60 fold, so "00:12:05" gives
     * 725. With no timer view it only finishes the screen.
     */
    private void upReadTime() {
        String readId = id;
        String typeId = type;
        if (superWebTimer != null) {
            String time = superWebTimer.getText().toString();
            String[] timeSplit = time.split(":");
            int count = 0;// 页面加载完前是 MM:SS，之后是 00:MM:SS，一小时以上是 00:H:MM:SS
            for (String field : timeSplit) {
                count = count * 60 + Integer.parseInt(field);
            }
            String durationTime = String.valueOf(count);
        } else {
            finish();
        }
    }

}
