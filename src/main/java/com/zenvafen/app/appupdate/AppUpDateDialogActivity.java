/*
 * Shows an update prompt for a new app version, downloads the APK with the system DownloadManager
 * and opens the package installer once the download succeeds. start() packs the server data into
 * the intent, and init() fills the text and records whether Wi-Fi is connected. The update button
 * calls upApk, which checks storage permission and then either downloads straight away on Wi-Fi or
 * first shows DataDialogFragment, whose getData callback can start the same download. During the
 * download a Timer triggers progress-bar updates every 200 ms. A registered completion receiver
 * calls checkDownloadStatus, which schedules installapk two seconds after success.
 */
package com.zenvafen.app.appupdate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zenvafen.app.AppFileProvider;
import com.zenvafen.app.R;
import com.zenvafen.app.utils.DeleteFileUtil;
import com.zenvafen.app.view.DataDialogFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @description: Apk更新Dialog
 */
public class AppUpDateDialogActivity extends AppCompatActivity implements DataDialogFragment.DataCallback {
    private static final String KEY_URL="url";
    /**
     * Carries the version name string passed to start(), which init shows next to the app name.
     */
    private static final String KEY_UPDATE_VERSION_CODE="updateVersionCode";
    private static final String KEY_DESC="desc";
    private static final String KEY_STATUS="status";

    private static final String TAG = "AppUpDateDialogActivity";
    private String url;

    @BindView(R.id.desc)
    TextView descTextView;
    @BindView(R.id.desc1)
    TextView progressText;
    @BindView(R.id.notupdate)
    TextView notUpdate;
    @BindView(R.id.progressBar3)
    ProgressBar progressBar;
    @BindView(R.id.appupdatedialog_activity)
    LinearLayout buttonLayout;
    @BindView(R.id.appupdatedialog_activity1)
    LinearLayout progressLayout;
    /**
     * Null until downloadApk enqueues a request; progress queries, status checks and cancel all
     * use it.
     */
    private Long downloadId;
    private DownloadManager downloadManager;
    /**
     * Read once in init; decides whether upApk downloads immediately or asks through the data
     * dialog first.
     */
    private boolean wifi;
    /** Polls the download's progress; cancelled when the activity is destroyed. */
    private Timer timer;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getProgress returns a whole percentage from 0 to 100 for the current
                    // download.
                    progressBar.setProgress(getProgress(downloadId));
                    break;
                default:
                    break;
            }
        }
    };

    //监听下载成功
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completion broadcast is not limited to this app's request; checkDownloadStatus
            // narrows it to downloadId.
            checkDownloadStatus();
        }
    };

    /**
     * 启动入口
     * @param activity
     * @param url
     * @param updateVersionName 版本名
     * @param desc
     * @param status
     */
    public static void start(Activity activity, String url, String updateVersionName, String desc, int status) {
        // The extras are read back in init; status is the server's result code, where 1 hides the
        // skip button.
        Intent intent = new Intent(activity, AppUpDateDialogActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_UPDATE_VERSION_CODE, updateVersionName);
        intent.putExtra(KEY_DESC, desc);
        intent.putExtra(KEY_STATUS, status);
        activity.startActivity(intent);
    }

    @OnClick({R.id.cancelup, R.id.notupdate, R.id.update})
    void click(View view) {
        switch (view.getId()) {
            case R.id.cancelup:
                // Relies on downloadApk having run, since both downloadManager and downloadId are
                // assigned there.
                downloadManager.remove(downloadId);
                finish();
                break;
            case R.id.notupdate:
                finish();
                break;
            case R.id.update:
                upApk();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        setContentView(R.layout.activity_findappup_dialog);
        ButterKnife.bind(this);

        //动态注册监听,检查是否下载完成
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //数据初始化
        init();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Stops progress polling so no further updates are sent to mHandler after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the dialog and
            // its download tracking stay alive.
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        url = getIntent().getStringExtra(KEY_URL);
        String desc=getIntent().getStringExtra(KEY_DESC);
        // Defaults to 0 when absent; 1 hides the skip button so the user cannot dismiss the
        // update.
        int status=getIntent().getIntExtra(KEY_STATUS,0);
        Log.i(TAG, "url:" + url + "desc:" + desc + "status:" + status);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network is checked, so mobile-data connections count as not on Wi-Fi.
        wifi = networkInfo.isConnectedOrConnecting();
        if(status ==1){
            notUpdate.setVisibility(View.GONE);
        }
        setFinishOnTouchOutside(false);  //不关闭Activity
        // Example: app name "Demo", version "2.1", description "Bug fixes" gives "    Demo 2.1",
        // three newlines, then "  Bug fixes".
        String info="    "+getString(R.string.app_name)+" "+getIntent().getStringExtra(KEY_UPDATE_VERSION_CODE)+"\n\n\n  "+desc;
        descTextView.setText(info);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions uses this result to call the @AfterPermissionGranted(0) method, so
        // granting storage access re-runs upApk.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 0 matches the requestPermissions call below, which ties the permission grant
     * back to this method.
     */
    @AfterPermissionGranted(0)
    private void upApk() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // Already have permission, do the thing
            Log.i(TAG, "已经获取权限");
            if(wifi){
                buttonLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("正在升级新版本");
                downloadApk(url);
                // The TimerTask runs on the timer's own thread, so it only sends message 0 and
                // lets mHandler update the view on the main thread.
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                };
                // First tick after 100 ms, then every 200 ms, which is about five progress updates
                // per second.
                timer.schedule(timerTask, 100, 200);//延时100ms后执行，200ms执行一次
            }else {
                // Off Wi-Fi, the user is asked first; the choice arrives through getData as a type
                // string.
                DataDialogFragment dataDialogFragment = new DataDialogFragment();
                dataDialogFragment.show(getSupportFragmentManager(),"data");
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请允许APP使用存储权限，否则Apk无法下载。",
                    0, permissions);
        }
    }

    private void downloadApk(String url) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedOverRoaming(true);

        // The MIME type is looked up from the file extension at the end of the URL.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));

        request.setMimeType(mimeString);


        //在通知栏中，显示下载进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //在“下载中”可见
        request.setVisibleInDownloadsUi(true);


        //应用外部存储目录下的Download文件夹
        File apkDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "YZSchool");

        // Removes any earlier copy at the fixed path before the new request writes to the same
        // file name.
        DeleteFileUtil.delete(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/YZSchool/YZSchool.apk");
        File apkFile = new File(apkDir, "YZSchool.apk");
        Log.i(TAG, apkFile.toString());
        // Targets the app-specific external Download folder, the same path installapk later opens.
        request.setDestinationUri(Uri.fromFile(apkFile));


        // Assigned here, so getProgress, checkDownloadStatus and cancel all depend on a prior
        // downloadApk call.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        //将下载请求加入下载管理队列
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * 查询下载的状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        if (downloadId != null) {
            query.setFilterById(downloadId);
        }
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                // Only success acts; paused, pending, running and failed states wait for a later
                // broadcast.
                case DownloadManager.STATUS_SUCCESSFUL:
                    descTextView.setText("文件下载完成");
                    Log.i(TAG, "DownLoad is succeed");
                    // The two-second delay leaves "download complete" on screen before the
                    // installer opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installapk();
                        }
                    }, 2000);//延时2s后操作
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    private void installapk() {
        // Must match the destination built in downloadApk, or the installer would be pointed at a
        // missing file.
        String out_file_path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/YZSchool/YZSchool.apk";
        File apkfile = new File(out_file_path);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.i(TAG, out_file_path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
//7.0
                Uri contentUri = FileProvider.getUriForFile(this, AppFileProvider.APP_FILE_PROVIDER, apkfile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
//7.0以下
                Uri uri = Uri.fromFile(apkfile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the installer could be started, so the dialog always closes
            // after an install attempt.
            finish();
        }
    }

    /**
     * @param downloadId
     * @return 下载进度
     */

    @SuppressLint("Range")
    public int getProgress(long downloadId) {
        Cursor cursor = null;
        int progress = 0;
        //按下载id查询
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try {
            cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int downloadBytes = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int downloadTotalBytes = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25; the float
                    // multiply avoids integer division truncating to 0.
                    progress = (int) ((downloadBytes * 1.0f / downloadTotalBytes) * 100);
                    Log.i(TAG, "getProgress: " + progress);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progress;
    }

    @Override
    public void getData(String type) {
        switch (type) {
            case "继续下载":
                buttonLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                downloadApk(url);
                descTextView.setText("正在下载，请等待下载完成");
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                };
                timer.schedule(timerTask, 100, 200);//延时100ms后执行，200ms执行一次
                break;
            case "取消":
                finish();
                break;
            default:
                break;
        }
    }
}
