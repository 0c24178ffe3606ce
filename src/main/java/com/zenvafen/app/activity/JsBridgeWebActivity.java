/*
 * Hosts a web page in a bridge-enabled WebView and serves the native features that page asks for:
 * top-bar buttons, file upload, code scanning, location and Wi-Fi checks, face capture, saving
 * images, dialing and sharing. Requests that need another screen or a permission first store the
 * page's CompletionHandler in one shared field. onActivityResult, onPermissionsGranted or a
 * location or Wi-Fi listener later completes it with a JSON JsBridgeData string and clears it. The
 * public fields locationType, live, isCompare, compareUserId and bssids must be set before
 * myPermissionRequest or startFaceCollection, because they decide which step runs once permissions
 * are granted. mOnCreate expects the bundle that start() builds.
 */
package com.zenvafen.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.location.BDLocation;
import com.hh.web.widget.LineProgressBarView;
import com.hh.zxing.HCapturePermissionActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.JsButtonInfo;
import com.zenvafen.app.data.LocationInfo;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.app.faceplatform.FaceLivenessExpActivity;
import com.zenvafen.app.jshandler.JsBridgeData;
import com.zenvafen.app.jshandler.JsBridgeHandlerInfo;
import com.zenvafen.app.jshandler.YunZaiHandlerV6;
import com.zenvafen.app.utils.BdLocationUtil;
import com.zenvafen.app.utils.FileUtil;
import com.zenvafen.app.utils.PlatformUtil;
import com.zenvafen.app.utils.ReplaceUtil;
import com.zenvafen.app.utils.WifiSearcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed by onRequestPermissionsResult, can
 * report each grant or denial back to onPermissionsGranted or onPermissionsDenied.
 */
public class JsBridgeWebActivity extends AbsButterKnifeActivity implements EasyPermissions.PermissionCallbacks  {
    /**
     * Name of the single Bundle extra on the launch intent; the three keys below name entries
     * inside that bundle, not separate intent extras.
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_URL = "url";
    protected static final String BUNDLE_KEY_TITLE = "title";
    protected static final String BUNDLE_KEY_CAN_SHARE = "canShare";
    /**
     * Marks a dial permission request. Location, Wi-Fi and camera requests all use request code 0,
     * so onPermissionsGranted uses this value to tell a dial grant apart from the others.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;

    /**
     * Tags given to bottom-sheet items; showBottomSheetGrid reads them back from the clicked view
     * to pick the action.
     */
    static final int TAG_SHARE_WE_CHAT_FRIEND = 0;
    static final int TAG_SHARE_QQ_FRIEND = 1;
    static final int TAG_OPEN_IN_BROWSER = 2;
    static final int TAG_REFRESH = 3;
    static final int TAG_COPY_URL = 4;

    /**
     * Checked before any dial intent is started, whether it comes from the context menu or from a
     * tel: link.
     */
    private static final String[] PERM = {Manifest.permission.CALL_PHONE};
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, passed as the app cache size limit in initWebSetting.
     */
    private static final int WEB_CACHE_MAX_SIZE = 1024 * 1024 * 10; // 10MB
    /**
     * Subdirectory of the external cache dir that initWebSetting uses as the app cache path.
     */
    private static final String WEB_CACHE_DIR = "web";

    /**
     * Page opened by the hidden gesture of tapping the title bar repeatedly.
     */
    private static final String DEBUG_URL = "http://debugtbs.qq.com";
    /**
     * Appended to the WebView's default user agent in initWebSetting, so every page request
     * carries this suffix.
     */
    private static final String APP_NAME_UA = "; yunzai; Android;com.zenvafen.yunplatform.hbfc/5.1.173.211";

    /**
     * Launches with no fixed title and no share items in the menu, so the page's own title is
     * shown once it loads.
     */
    public static void start(@NonNull Context context, @NonNull String url) {
        start(context, url, false);
    }

    public static void start(@NonNull Context context, @NonNull String url, boolean canShare) {
        start(context, url, null, canShare);
    }

    /**
     * Replaces the "{account}" placeholder in the URL with the stored "app_account" value, or with
     * an empty string when nothing is stored, before the URL goes into the bundle.
     */
    public static void start(@NonNull Context context, @NonNull String url, @Nullable String title, boolean canShare) {
        List<ReplaceUtil.replaceInfo> info = new ArrayList<>();
        info.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(context).getString("app_account", "")));

        url = ReplaceUtil.replaceUrl(url, info);

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_URL, url);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putBoolean(BUNDLE_KEY_CAN_SHARE, canShare);

        Intent intent = new Intent(context, JsBridgeWebActivity.class);
        // Every value travels inside one bundle under BUNDLE_NAME. Any launcher other than start()
        // must build the same bundle, because mOnCreate reads it without a null check.
        intent.putExtra(BUNDLE_NAME, bundle);

        context.startActivity(intent);
    }

    /**
     * The flag is consumed by the next onResume, which calls the page's "nBack" handler once and
     * then clears it.
     */
    public void setNBack(boolean nBack) {
        this.nBack = nBack;
    }

    @BindView(R.id.web_view)
    DWebView webView;
    @BindView(R.id.line_progress_bar_view)
    LineProgressBarView lineProgressBarView;
    @BindView(R.id.top_bar)
    QMUITopBar topBar;
    @BindView(R.id.background_cl)
    ConstraintLayout constraintLayout;

    /**
     * The launch URL after placeholder replacement. It is assigned only in mOnCreate, so the
     * share, open-in-browser and copy actions use it even after the page has navigated elsewhere.
     */
    private String url;
    public int locationType = -1;//type：1仅定位获取位置   type：2定位并搜索ap   type：3只搜索ap

    /**
     * Passed as extras to the face screens; isCompare goes only to the liveness screen, while
     * compareUserId goes to both.
     */
    public Boolean isCompare = false;
    public String compareUserId = "";
    /**
     * Access-point BSSIDs that getLocationContainApSearch compares scan results against; an empty
     * list always yields false.
     */
    public ArrayList<String>bssids = new ArrayList<>();
    /**
     * Chooses between the liveness screen and the detect screen. It is read by unboxing, so it
     * must be set before startFaceCollection or before a camera grant arrives.
     */
    public Boolean live;

    /**
     * mOnCreate replaces this value with the bundle title, which may be null. A null title lets
     * onPageFinished show the page's own title instead.
     */
    private String title = "1";
    /**
     * Counts title-bar taps and is never reset; the click handler tests it modulo 8.
     */
    private int countIntoDebug = 0;

    /**
     * Pending file-chooser callbacks. The single-Uri form is set by the openFileChooser variants
     * and the array form by onShowFileChooser. onActivityResult answers each one and then clears
     * it.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Stored by setRightButtons. showMenu controls whether the more button is rebuilt and limits
     * how many custom buttons fit beside it.
     */
    private boolean showMenu = true;
    private boolean canShareUrl = false;
    private boolean nBack = false;

    private List<JsButtonInfo> buttons;

    /**
     * Set to this in the instance initializer, so it is always the activity itself.
     */
    private Context mContext;
    /**
     * A single slot for the page's pending callback. A new request overwrites an older one without
     * completing it, and each result path completes it at most once and then sets it to null.
     */
    public CompletionHandler<String> completionHandler;
    /**
     * Dial intent held while call permission is being requested; onPermissionsGranted starts it
     * and then clears it.
     */
    private Intent dialIntent;

    /**
     * Parallel to itemsIcon: the name at index j selects the icon at index j. For example, an icon
     * string containing "edit" matches index 1 and gets ic_edit_white_24dp.
     */
    private String[] itemsTitle = {
            "add","edit","delete","search","done","send",
    };
    private int[] itemsIcon = {
            R.drawable.ic_add_white_24dp,
            R.drawable.ic_edit_white_24dp,
            R.drawable.ic_delete_white_24dp,
            R.drawable.ic_search_white_24dp,
            R.drawable.ic_done_white_24dp,
            R.drawable.ic_send_white_24dp,
    };

    /**
     * Request code for the scanner screen. onActivityResult also expects the scanner to return
     * this same value as its result code on success.
     */
    private final int REQUEST_CODE_SCAN = 1020;

    @Override
    protected int contentId() {
        return R.layout.activity_js_bridge_web;
    }

    {
        // The instance initializer runs during construction, before any lifecycle method, so
        // mContext is set before it is used.
        mContext = this;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // Requires the bundle that start() places under BUNDLE_NAME. Without it the bundle is null
        // and the reads below fail.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BUNDLE_NAME);
        url = bundle.getString(BUNDLE_KEY_URL, null);
        title = bundle.getString(BUNDLE_KEY_TITLE, null);
        canShareUrl = bundle.getBoolean(BUNDLE_KEY_CAN_SHARE, false);

        Log.e(TAG, "mOnCreate");
        // An empty URL shows a toast and returns before the top bar, settings, bridge objects and
        // page are set up, leaving an empty screen.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "访问地址不存在!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 连续点击标题栏 8 次打开 X5 调试页
        topBar.setTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is pre-incremented, so the 8th, 16th, 24th and later taps each open
                // the debug page in a new instance of this activity with sharing enabled.
                if (++countIntoDebug % 8 == 0) {
                    start(JsBridgeWebActivity.this, DEBUG_URL, true);
                }
            }
        });

        // A non-empty launch title replaces the cleared one; otherwise the title stays blank until
        // onPageFinished fills it in.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }

        // 模拟按下返回键，交给 onKeyDown 处理网页回退
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so it
                // runs on a new thread. The synthetic back key reaches onKeyDown, which steps back
                // through web history before the activity is left.
                new Thread(){
                    public void run(){
                        try {
                            Instrumentation inst= new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            Log.e("runtime","error");
                        }
                    }
                }.start();
            }
        });

        // The close button finishes the activity at once, skipping any web history.
        topBar.addLeftImageButton(R.drawable.ds_bridge_ic_close_white_24dp, R.id.top_bar_left_close_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The default more button. setRightButtons removes all right-side views and re-adds this
        // button only when showMenu is true.
        topBar.addRightImageButton(R.drawable.ds_bridge_ic_more_vert_white_24dp, R.id.top_bar_right_more_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomSheetGrid();
                    }
                });

        // preInit runs before loadUrl so that window flags, settings, clients and JavaScript
        // objects are in place when the first page starts. registerForContextMenu lets long
        // presses reach onCreateContextMenu.
        preInit();
        registerForContextMenu(webView);
        webView.loadUrl(url);
    }


    /**
     * Stores the title and updates the bar on the UI thread, so callers on other threads can use
     * it. Because the stored title is then non-null, onPageFinished no longer replaces it with the
     * page title.
     */
    public void setTitle(final String title) {
        this.title = title;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topBar.setTitle(title);
            }
        });
    }
    /**
     * Only changes the flag; it takes effect the next time showBottomSheetGrid builds the sheet.
     */
    public void setCanShareUrl(boolean canShare){
        this.canShareUrl = canShare;
    }

    /**
     * Stores the three settings and then rebuilds the whole right side of the top bar on the UI
     * thread. This keeps view changes off the caller's thread.
     */
    public void setRightButtons(final boolean showMenu, final boolean canShare,final List<JsButtonInfo> buttons){
        this.showMenu = showMenu;
        this.canShareUrl = canShare;
        this.buttons = buttons;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //先清除右边所有的按钮，然后根据要求重新创建
                topBar.removeAllRightViews();
                // The more button, when present, is added before the custom buttons.
                if(showMenu){
                    topBar.addRightImageButton(R.drawable.ds_bridge_ic_more_vert_white_24dp, R.id.top_bar_right_more_item)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showBottomSheetGrid();
                                }
                            });
                }

                if(buttons != null && buttons.size()>0){
                    int[] rightIds = new int[]{
                            R.id.top_bar_right_btn1,
                            R.id.top_bar_right_btn2,
                    };
                    //计算创建按钮的个数
                    int maxCount = 2;
                    // count = min(size, 2), then capped at 1 while the menu is shown. For example,
                    // three buttons with showMenu false give 2 buttons; with showMenu true they
                    // give 1. Only the first entries of the list are used.
                    int count = buttons.size()<=maxCount?buttons.size():maxCount;
                    //如果安卓添加了菜单图标的话，只显示一个按钮
                    if(showMenu && count>1){
                        count = 1;
                    }
                    //创建按钮
                    for(int i=0;i<count;i++) {
                        // Types are matched with contains and "text" is checked first. A type that
                        // contains neither "text" nor "icon" adds nothing in that slot.
                        if(buttons.get(i).getType().contains("text")) {
                            Button button = topBar.addRightTextButton(buttons.get(i).getTitle(), rightIds[i]);
                            //设置按钮的字体颜色
                            button.setTextColor(Color.WHITE);
                            //按钮的点击事件
                            final int finalI = i;
                            // A click passes this button's clickId to the page's
                            // "navigationBarRightItemOnClick" handler. finalI is a final copy
                            // because the listener runs after the loop has moved on.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(JsBridgeWebActivity.this, "点击了", Toast.LENGTH_SHORT).show();
                                    //执行js方法
                                    webView.callHandler("navigationBarRightItemOnClick",
                                            new Object[]{buttons.get(finalI).getClickId()});
                                }
                            });
                        }else if(buttons.get(i).getType().contains("icon")) {
                            // isInclude records whether the icon string contains any name in
                            // itemsTitle. Each match adds an image button in slot rightIds[i] that
                            // reports the same clickId as a text button.
                            boolean isInclude = false;
                            for (int j = 0; j < itemsTitle.length; j++) {
                                if(buttons.get(i).getIcon().contains(itemsTitle[j])){
                                    final int finalI = i;
                                    topBar.addRightImageButton(itemsIcon[j], rightIds[i])
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Toast.makeText(JsBridgeWebActivity.this, "点击了", Toast.LENGTH_SHORT).show();
                                                    //执行js方法
                                                    webView.callHandler("navigationBarRightItemOnClick",
                                                            new Object[]{buttons.get(finalI).getClickId()});
                                                }
                                            });
                                    isInclude = true;
                                }
                            }
                            // An icon with no matching name falls back to a text button reading
                            // "无", and that button has no click listener.
                            if(!isInclude){
                                //设置成文字显示(图标匹配不成功)
                                Button button = topBar.addRightTextButton("无", rightIds[i]);
                                //设置按钮的字体颜色
                                button.setTextColor(Color.WHITE);
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the WebView has history, the current load is stopped and the page goes back, and the
        // key is consumed. Otherwise the key goes to the default handling, so the activity is left
        // only when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.stopLoading();
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 0 belongs to the picker started by openFileChooseProcess. Only the
            // single data Uri is used, and it is null when the picker returned no intent.
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = data == null ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = data == null ? null : data.getData();
                    // The array callback from onShowFileChooser gets a one-element array, which
                    // may hold null.
                    uploadFiles.onReceiveValue(new Uri[] { result });
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

        if(requestCode==REQUEST_CODE_SCAN) {
            // The scan counts as successful only when the result code equals REQUEST_CODE_SCAN.
            // The "qrcode_result" text is then sent as data. Any other result code, RESULT_OK
            // included, is reported as a user cancel.
            if (resultCode == REQUEST_CODE_SCAN) {
                String scanResult = data.getStringExtra("qrcode_result");
                completionHandler.complete(new JsBridgeData(true, "ok",scanResult).toJSONString());
            } else {
                completionHandler.complete(new JsBridgeData(false, "用户取消").toJSONString());
            }
            completionHandler = null;
        }
        // 上传图片/视频、支付、人脸页面的结果交给等待中的网页
        if (completionHandler != null && (requestCode == 985 || requestCode == 99 || requestCode == 9901
                || requestCode == 9902 || requestCode == FaceLivenessExpActivity.REQ_FACE_CODE || requestCode == FaceDetectExpActivity.REQ_FACE_CODE)) {
            // Request code 985 reads the "Upload.photoResult" bundle and every other listed code
            // reads "Upload.movieResult". When that bundle is missing, resultCode alone decides
            // success.
            Bundle upload = data == null ? null : data.getBundleExtra(requestCode == 985 ? "Upload.photoResult" : "Upload.movieResult");
            // On success the payload is the bundle's "data" entry, or else the intent's
            // serializable "data" extra, or null when there is no intent. On failure the message
            // is the "msg" extra when present, otherwise "用户取消".
            if (upload != null || resultCode == RESULT_OK) {
                completionHandler.complete(new JsBridgeData(true, "ok", upload != null ? upload.getSerializable("data")
                        : data == null ? null : data.getSerializableExtra("data")).toJSONString());
            } else {
                completionHandler.complete(new JsBridgeData(false, data != null && data.hasExtra("msg")
                        ? data.getStringExtra("msg") : "用户取消").toJSONString());
            }
            completionHandler = null;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The hit test on the long-pressed element decides which items are added. Types other than
        // images and phone numbers get no extra items.
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.add(0, 1, 0, "保存到系统相册")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // For images the extra is the image source, which is either a URL or a
                            // data URI.
                            String data = webViewHitTestResult.getExtra();
                            // The file name follows the pattern yyyy-MM-dd-HHmmss plus ".png" and
                            // is built at click time, so each save gets a name down to the second.
                            String fileName = new SimpleDateFormat("yyyy-MM-dd-HHmmss",Locale.CHINESE).format(new Date(System.currentTimeMillis())) + ".png";

                            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                    + File.separator + "YZ" + File.separator;
                            // A valid URL is queued with DownloadManager into DCIM/YZ/<fileName>,
                            // with media scanning and a visible notification. The toast appears
                            // once the download is queued, not when it finishes.
                            if (URLUtil.isValidUrl(data)) {
                                //下载图片到本地
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data));
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "YZ" + File.separator + fileName);
                                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                dm.enqueue(request);
                                Toast.makeText(JsBridgeWebActivity.this, "图片保存到系统相册", Toast.LENGTH_LONG).show();
                                return false;
                            } else if (data.startsWith("data:image") && data.contains(";base64,")) {
                                // A data URI must split on commas into exactly two parts, header
                                // and payload. For example, "data:image/png;base64,<payload>"
                                // gives ["data:image/png;base64", "<payload>"], and only the
                                // payload is Base64-decoded.
                                String[] split = data.split(",");
                                if (split.length == 2) {
                                    byte[] bytes = Base64.decode(split[1], Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    // Written under DCIM/YZ/, the same folder the download branch
                                    // targets.
                                    FileUtil.saveImage(bitmap, filePath, fileName);
                                    Toast.makeText(JsBridgeWebActivity.this, "图片保存到系统相册", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            }
                            // Reached for anything that is neither a valid URL nor a two-part
                            // Base64 data URI.
                            Toast.makeText(JsBridgeWebActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    });

        } else if (webViewHitTestResult.getType() == WebView.HitTestResult.PHONE_TYPE) {
            // Uses the same deferred-permission flow as tel: links: dial now if call permission is
            // held, otherwise store dialIntent and request permission with
            // PERMISSION_REQUEST_CODE.
            menu.add(0, 0, 0, "拨打电话")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String data = webViewHitTestResult.getExtra();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // For phone hits the extra is the bare number, so "tel:" is prefixed
                            // here.
                            intent.setData(Uri.parse("tel:" + data));
                            if (EasyPermissions.hasPermissions(JsBridgeWebActivity.this, PERM)) {
                                startActivity(intent);
                            } else {
                                dialIntent = intent;
                                EasyPermissions.requestPermissions(
                                        JsBridgeWebActivity.this,
                                        "为了更好的体验，我们需要你拨打电话权限",
                                        PERMISSION_REQUEST_CODE,
                                        PERM);
                            }
                            return false;
                        }
                    });

            menu.add(0, 1, 0, "复制号码")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Copies the same extra the dial item uses, without the "tel:" prefix.
                            String data = webViewHitTestResult.getExtra();
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", data);
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(JsBridgeWebActivity.this, "内容已复制到剪贴板", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    });

        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onResume() {
        // Resumes the WebView and its JavaScript timers. A pending nBack flag is delivered to the
        // page here, once.
        webView.onResume();
        webView.resumeTimers();
        if(nBack){
            webView.callHandler("nBack", new Object[]{});
            nBack = false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the page and its JavaScript timers while the activity is not in front; onResume
        // reverses both calls.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: unregister the menu, stop loading, drop the download
        // listener and bridge objects, pause, then destroy. Pending file callbacks are dropped
        // without being answered.
        unregisterForContextMenu(webView);
        webView.stopLoading();
        webView.setDownloadListener(null);
        webView.removeAllJavascriptObject();
        webView.onPause();
        webView.pauseTimers();
        webView.destroy();
        uploadFile = null;
        uploadFiles = null;
        super.onDestroy();
    }

    protected void preInit() {
        // The window flags come first, then WebView settings and clients, then the JavaScript
        // objects.
        initHardwareAccelerate();
        initWebSetting(webView);
        initJsBridge();
    }

    protected void initJsBridge() {
        // Registers a handler built with this activity under the "JsV6" namespace, then each
        // handler configured in Settings under its own name.
        webView.addJavascriptObject(new YunZaiHandlerV6(this), "JsV6");
        List<JsBridgeHandlerInfo> jsBridgeHandlers = Settings.getInstance().jsBridgeHandlers();
        for (JsBridgeHandlerInfo info : jsBridgeHandlers) {
            webView.addJavascriptObject(info.getAbsApiHandler(), info.getName());
        }
    }

    protected void setTopBarBackgroundColor(int color) {
        // Colors both the root layout and the bar, so the area behind the bar matches it.
        constraintLayout.setBackgroundColor(color);
        topBar.setBackgroundColor(color);
    }

    protected void initHardwareAccelerate() {
        // Exceptions are swallowed, so a failure leaves the window with its default flags and
        // format.
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        } catch (Exception e) {
        }
    }

    public CompletionHandler<String> getCompletionHandler() {
        // Returns the shared slot, which is null when no request is pending.
        return completionHandler;
    }

    public void setCompletionHandler(CompletionHandler<String> handler) {
        // Replaces any pending handler without completing it.
        this.completionHandler = handler;
    }

    protected void initWebSetting(DWebView webview) {
        WebSettings webSetting = webview.getSettings();

        // Enables file access, DOM storage, app cache and databases. Zoom gestures are on but the
        // on-screen zoom controls are hidden. Multiple windows are off.
        webSetting.setAllowFileAccess(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCachePath(new File(getExternalCacheDir(), WEB_CACHE_DIR).getPath());
        webSetting.setAppCacheMaxSize(WEB_CACHE_MAX_SIZE);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setUserAgentString(webSetting.getUserAgentString() + APP_NAME_UA);

        // Every download is handed to FileShowActivity with only its URL; the other parameters are
        // ignored.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String useragent, String contentDisposition,
                                        String mimetype, long contentLength) {
                FileShowActivity.start(JsBridgeWebActivity.this, url);
            }
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // This checks the activity's title field. The local variable declared below
                // shadows it only inside this block.
                if (title == null) {
                    String title = webView.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        topBar.setTitle(title);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("tel:")) {
                    // Keeps the text after the last '/', or the whole URL when there is no slash.
                    // For example, "tel:123456" has no slash and is kept as is.
                    int index = url.lastIndexOf("/");
                    String phone = index != -1 ? url.substring(index + 1) : url;
                    Log.e(TAG, phone);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(phone));
                    if (EasyPermissions.hasPermissions(JsBridgeWebActivity.this, PERM)) {
                        startActivity(intent);
                    } else {
                        dialIntent = intent;
                        EasyPermissions.requestPermissions(
                                JsBridgeWebActivity.this,
                                "为了更好的体验，我们需要你拨打电话权限",
                                PERMISSION_REQUEST_CODE,
                                PERM);
                    }
                    // Returning true stops the WebView from loading tel: links itself.
                    return true;
                }
                // http and https return false, so the WebView loads them. Every other scheme
                // returns true, which means it is not loaded and nothing else is done with it.
                return !url.startsWith("http://") && !url.startsWith("https://");
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is hidden at 100 and shown with the current value at any other progress.
                if (newProgress == 100) {
                    lineProgressBarView.setVisibility(View.GONE);
                } else {
                    lineProgressBarView.setVisibility(View.VISIBLE);
                    lineProgressBarView.setProgress(newProgress);
                }
            }

            // The single-Uri variants all store their callback in uploadFile and open the same
            // any-type picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                // Returning true tells the WebView the callback will be answered later, which
                // onActivityResult does for request code 0.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
    }

    private void openFileChooseProcess() {
        // Accepts any MIME type but only openable content. Request code 0 routes the result to the
        // file callbacks in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "文件"), 0);
    }

    protected void refreshWeb() {
        // Stops and reloads the page, then pauses and resumes the WebView and its timers.
        webView.stopLoading();
        webView.reload();
        webView.onPause();
        webView.pauseTimers();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * 启动相机进行扫描
     * @param completionHandler 扫描结果回调
     */
    public void startToScanCode(CompletionHandler<String> completionHandler){
        Intent intent = new Intent(this, HCapturePermissionActivity.class);
        // The handler is stored before the scanner starts so that onActivityResult can find it
        // when the result arrives.
        this.completionHandler = completionHandler;
        startActivityForResult(intent,REQUEST_CODE_SCAN);
    }

    /**
     * 显示在底部的面板
     */
    private void showBottomSheetGrid() {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
        // The share, browser and copy items appear only when canShareUrl is true; refresh is
        // always present.
        if (canShareUrl) {
            builder.addItem(R.mipmap.mx_wx, "分享到微信", TAG_SHARE_WE_CHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.mipmap.mx_qq, "分享到手机QQ", TAG_SHARE_QQ_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.mipmap.mx_browser, "用浏览器打开", TAG_OPEN_IN_BROWSER, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.mipmap.mx_mfd, "复制连接", TAG_COPY_URL, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE);
        }
        builder.addItem(R.mipmap.mx_refresh, "刷新", TAG_REFRESH, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The cast assumes the item's tag is the int passed to addItem.
                int tag = (int) itemView.getTag();
                switch (tag) {

                    case TAG_SHARE_WE_CHAT_FRIEND:
                        // Sends the launch URL to an explicit component of the messaging app, but
                        // only if PlatformUtil reports its package installed; otherwise a toast
                        // asks the user to install it.
                        if (PlatformUtil.isInstallApp(JsBridgeWebActivity.this, "com.tencent.mm")) {
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.tools.ShareImgUI");
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, url);
                            intent.putExtra("Kdescription", !TextUtils.isEmpty(url) ? url : "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(JsBridgeWebActivity.this, "您需要安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TAG_SHARE_QQ_FRIEND:
                        if (PlatformUtil.isInstallApp(mContext, "com.tencent.mobileqq")) {
                            // Sends plain text with the launch URL to an explicit activity of the
                            // other messaging app through a chooser, again only if that package is
                            // installed.
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            intent.putExtra(Intent.EXTRA_TEXT, url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                            mContext.startActivity(Intent.createChooser(intent, "Share"));
                        } else {
                            Toast.makeText(mContext, "您需要安装QQ客户端", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case TAG_OPEN_IN_BROWSER:
                        // Opens the launch URL, not the page currently shown, with ACTION_VIEW.
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);

                        break;

                    case TAG_REFRESH:
                        refreshWeb();
                        break;

                    case TAG_COPY_URL:
                        ClipboardManager cbm = (ClipboardManager) mContext
                                .getSystemService(CLIPBOARD_SERVICE);
                        // Nothing is copied and no toast appears when the clipboard service is
                        // unavailable.
                        if (cbm != null) {
                            ClipData clipData = ClipData.newPlainText(null, url);
                            cbm.setPrimaryClip(clipData);
                            Toast.makeText(JsBridgeWebActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }).build().show();
    }

    //权限请求
    @SuppressLint("Range")
    public void myPermissionRequest() {
        // locationType picks the permissions: 1 asks for the two location permissions, while 2 or
        // 3 also ask for both Wi-Fi state permissions. Any other value leaves the array empty.
        String[] perms = new String[]{};
        if (locationType == 1) {
            perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }else if (locationType == 2 || locationType == 3) {
            perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        }
        // When every permission is held, the matching step runs directly, and any value other than
        // 1 or 2 runs getMac. Otherwise permission is requested with request code 0, and
        // onPermissionsGranted later picks the step again from locationType.
        if (EasyPermissions.hasPermissions(JsBridgeWebActivity.this, perms)) {
           if (locationType == 1) {
                myLocation();
            } else if (locationType == 2) {
                getLocationContainApSearch();
           } else {
                getMac();
           }
        } else {
            if (locationType == 1) {
                EasyPermissions.requestPermissions(
                        JsBridgeWebActivity.this,
                        "为了您有更好的体验，请App允许使用定位权限！",
                        0,
                        perms);
            } else if (locationType == 2) {
                EasyPermissions.requestPermissions(
                        JsBridgeWebActivity.this,
                        "为了您有更好的体验，请App允许使用Wifi和定位等权限！",
                        0,
                        perms);
            } else {
                EasyPermissions.requestPermissions(
                        JsBridgeWebActivity.this,
                        "为了您有更好的体验，请App允许使用Wifi权限！",
                        0,
                        perms);
            }
        }
    }


    /**
     * Only network or GPS fixes count as success and send address, latitude and longitude; any
     * other fix type reports "定位失败". A null location returns without completing, so the handler
     * stays pending.
     */
    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation bdLocation) {
                if (bdLocation == null) {
                    return;
                }
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    String address = bdLocation.getAddrStr();
                    double lng = bdLocation.getLongitude();
                    double lat = bdLocation.getLatitude();
                    if (completionHandler != null) {
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.setAddress(address);
                        locationInfo.setLatitude(lat);
                        locationInfo.setLongitude(lng);
                        completionHandler.complete(new JsBridgeData(true, "ok", locationInfo).toJSONString());
                        completionHandler = null;
                    }
                } else if (completionHandler != null) {
                    completionHandler.complete(new JsBridgeData(false, "定位失败").toJSONString());
                    completionHandler = null;
                }

            }
        });
    }

    public void getLocationContainApSearch() {
        // A scan failure still reports success, with false as the data, so the page receives a
        // false result either way.
        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                completionHandler.complete(new JsBridgeData(true, "ok",false).toJSONString());
                completionHandler = null;
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResults) {
                Boolean canClock = false;
                // canClock becomes true when any scanned BSSID equals any entry in bssids. The
                // loops never stop early, so the result is the same whatever the order.
                for (ScanResult scanResult:scanResults) {
                    for (String bssid : bssids) {
                        if (scanResult.BSSID.equals(bssid)) {
                            canClock = true;
                        }
                    }
                }
                completionHandler.complete(new JsBridgeData(true, "ok",canClock).toJSONString());
                completionHandler = null;

            }
        });
        wifiSearcher.search();
    }

    public void getMac() {
        // Reports the BSSID of the access point currently connected. Nothing is completed when the
        // WifiManager is null.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            completionHandler.complete(new JsBridgeData(true, "ok",info.getBSSID()).toJSONString());
            completionHandler = null;
        }

    }

    public void startFaceCollection() {
        locationType = -1;// a camera grant goes on to the face screen, not to an earlier location call
        // Only camera permission is checked. The grant path in onPermissionsGranted repeats the
        // same branch below once permission arrives.
        String[] perms = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(JsBridgeWebActivity.this, perms)) {
            initLib();
            // The liveness path applies the face config first and also passes isCompare; the
            // detect path passes only compareUserId.
            if (live) {
                setFaceConfig();
                Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                intent.putExtra("isCompare",isCompare);
                intent.putExtra("compareUserId",compareUserId);
                startActivityForResult(intent,FaceLivenessExpActivity.REQ_FACE_CODE);
            } else {
                Intent intent = new Intent(this, FaceDetectExpActivity.class);
                intent.putExtra("compareUserId",compareUserId);
                startActivityForResult(intent,FaceDetectExpActivity.REQ_FACE_CODE);
            }
        }else {
            EasyPermissions.requestPermissions(
                    JsBridgeWebActivity.this,
                    "为了您有更好的体验，请App允许使用相机等权限！",
                    0,
                    perms);
        }
    }

    // 初始化离线授权文件方式
    private void initLib() {
        // Starts the SDK with the license id and file name from Settings. It runs before every
        // face screen launch, on both the direct and the grant path.
        FaceSDKManager.getInstance().initialize(this, Settings.getInstance().licenseId(),
                Settings.getInstance().licenseFileName());
    }

    /**
     * 配置活体参数
     */
    private void setFaceConfig() {
        // Seven actions are enabled, and setLivenessRandom below makes their order random.
        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // 设置活体动作，通过设置list，LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth,
        //  LivenessTypeEnum.HeadUp, LivenessTypeEnum.HeadDown, LivenessTypeEnum.HeadLeft,
        // LivenessTypeEnum.HeadRight, LivenessTypeEnum.HeadLeftOrRight
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        config.setLivenessTypeList(livenessList);    // 请开发者动态设置活体动作，如果不设置，则使用默认活体动作
        config.setLivenessRandom(true);        // 设置活体动作是否随机

        config.setBlurnessValue(0.5F);// 设置模糊度阀值
        config.setBrightnessValue(40.0F);        // 设置亮度阀值
        config.setCropFaceValue(400);        // 设置人脸抠图大小
        config.setHeadPitchValue(10);        // 设置头部俯仰角度, 数值越大，角度越宽泛
        config.setHeadRollValue(10);        // 头设置头部翻滚角度，数值越大，角度越宽泛
        config.setHeadYawValue(10);        // 设置头部左右偏航角度，数值越大，角度越宽泛
        config.setMinFaceSize(200);        // 设置可检测的人脸大小
        config.setNotFaceValue(0.6F);        // 设置人脸阀值
        config.setOcclusionValue(0.5F);        // 设置遮挡阀值
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);        // 设置抠图线程数

        // Writes the config back so that the liveness screen started right after this call uses
        // it.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 将权限请求结果交给{@link EasyPermissions}处理
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions checks the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 用户同意打开相关权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Request code 1024 starts the stored dial intent. For other codes locationType picks the
        // step: 1 gets location, 2 runs the Wi-Fi match, 3 reads the BSSID, and -1, which
        // startFaceCollection sets, opens a face screen.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (dialIntent != null) {
                startActivity(dialIntent);
                dialIntent = null;
            }
        } else if (locationType == 1) {
            myLocation();
        }else if (locationType == 2) {
            getLocationContainApSearch();
        }else if (locationType == 3) {
            getMac();
        }else {
            initLib();
            if (live) {
                setFaceConfig();
                Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                intent.putExtra("isCompare",isCompare);
                intent.putExtra("compareUserId",compareUserId);
                startActivityForResult(intent,FaceLivenessExpActivity.REQ_FACE_CODE);
            } else {
                Intent intent = new Intent(this, FaceDetectExpActivity.class);
                intent.putExtra("compareUserId",compareUserId);
                startActivityForResult(intent,FaceDetectExpActivity.REQ_FACE_CODE);
            }
        }
    }

    /**
     * 用户拒绝打开相关权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial only shows a toast; any pending completionHandler and dialIntent are left as they
        // are.
        Toast.makeText(JsBridgeWebActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
    }
}
