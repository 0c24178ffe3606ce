/*
 * Reports the space used by two groups of cached data and deletes a group when its row is tapped.
 * mOnCreate adds four app folders (Download, tbslog, logs and the external cache) into one total
 * and measures the WebView local storage folder as another, setting isCleanFile or isCleanWeb when
 * a total exceeds 1024 bytes. clear(View) acts only while the matching flag is set, deletes at
 * once and then paces its dialogs through the shared handler.
 */
package com.zenvafen.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.utils.FileCacheUtils;

import java.io.File;
import java.text.DecimalFormat;

import wendu.dsbridge.DWebView;

public class ClearCacheActivity extends AbsButterKnifeActivity {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.clear_cache_web)
    ConstraintLayout clearCacheWeb;
    @BindView(R.id.clear_cache_file)
    ConstraintLayout clearCacheFile;
    @BindView(R.id.clear_cache_file_size)
    TextView clearCacheFileSize;
    @BindView(R.id.clear_cache_web_size)
    TextView clearCacheWebSize;
    private QMUITipDialog clearingDialog, successDialog;
    private String cacheWebPath = null;
    /**
     * Built while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views and dialogs.
     */
    private Handler handler = new Handler();
    /**
     * Set only in mOnCreate and read by clear; clearing does not reset them, so another tap on the
     * same row repeats the deletion and the dialogs.
     */
    private boolean isCleanWeb = false, isCleanFile = false;

    @Override
    protected int contentId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected void mOnCreate(Bundle bundle) {
        topBar.setTitle("清除缓存");
        topBar.addLeftBackImageButton().setOnClickListener(v -> ClearCacheActivity.this.finish());
        // create(false) builds the dialogs as non-cancelable, so only the delayed callbacks in
        // clear dismiss them.
        clearingDialog = new QMUITipDialog.Builder(this)
                .setTipWord("正在清理")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create(false);
        successDialog = new QMUITipDialog.Builder(this)
                .setTipWord("清理成功")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .create(false);
        // A folder that getExternalFilesDir cannot provide counts as 0, because getFolderSize
        // catches the exception from listing null. Example: 3,000,000 + 0 + 20,480 + 5,000 bytes
        // gives 3,025,480, shown as 2.9MB.
        long fileSize = getFolderSize(getExternalFilesDir("Download")) + getFolderSize(getExternalFilesDir("tbslog")) + getFolderSize(getExternalFilesDir("logs")) + getFolderSize(getExternalCacheDir());
        // Totals of 1024 bytes or less count as nothing to clean; the flag stays false and taps on
        // the row are ignored.
        if (fileSize > 1024) {
            isCleanFile = true;
            clearCacheFileSize.setText(getNetFileSizeDescription(fileSize));
        } else {
            isCleanFile = false;
            clearCacheFileSize.setText("无需清理");
        }
        try {
            // The parent of the internal cache folder is the app's data folder, so this points at
            // the WebView local storage under app_webview.
            cacheWebPath = getCacheDir().getParent() + "/app_webview/Local Storage";
            // Only logs the folder's direct entries; the size measured next does not depend on it.
            traverseFolder(cacheWebPath);
            long size = getFolderSize(new File(cacheWebPath));
            if (size > 1024) {
                isCleanWeb = true;
                clearCacheWebSize.setText(getNetFileSizeDescription(size));
            } else {
                isCleanWeb = false;
                clearCacheWebSize.setText("无需清理");
            }
        } catch (Exception e) {
            // Any failure while locating or measuring the folder leaves the web row marked as
            // nothing to clean.
            e.printStackTrace();
            isCleanWeb = false;
            clearCacheWebSize.setText("无需清理");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending dialog callbacks so none runs against the views and dialogs of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick({R.id.clear_cache_web, R.id.clear_cache_file})
    void clear(View view) {
        switch (view.getId()) {
            case R.id.clear_cache_web:
                if (isCleanWeb) {
                    clearingDialog.show();
                    // A throwaway DWebView exists only to clear the shared WebView cache, disk
                    // files included, and its history; it is destroyed right away.
                    DWebView dWebView = new DWebView(this);
                    dWebView.clearCache(true);
                    dWebView.clearHistory();
                    dWebView.destroy();
                    File f = new File(cacheWebPath);
                    if (f.exists()) {
                        FileCacheUtils.deleteFolderFile(cacheWebPath, true);
                    }
                    // The loading dialog gives way to the success dialog after 500 ms, and that
                    // closes at 1500 ms together with the label reset.
                    handler.postDelayed(() -> {
                        clearingDialog.dismiss();
                        successDialog.show();
                    }, 500);
                    handler.postDelayed(() -> {
                        successDialog.dismiss();
                        clearCacheWebSize.setText("无需清理");
                    }, 1500);
                }
                break;
            case R.id.clear_cache_file:
                if (isCleanFile) {
                    // Here all four folders are deleted before the loading dialog appears, and
                    // with false as the second argument, unlike the web branch.
                    FileCacheUtils.deleteFolderFile(getExternalFilesDir("Download").toString(), false);
                    FileCacheUtils.deleteFolderFile(getExternalFilesDir("tbslog").toString(), false);
                    FileCacheUtils.deleteFolderFile(getExternalFilesDir("logs").toString(), false);
                    FileCacheUtils.deleteFolderFile(getExternalCacheDir().toString(), false);
                    clearingDialog.show();
                    handler.postDelayed(() -> {
                        clearingDialog.dismiss();
                        successDialog.show();
                    }, 500);
                    handler.postDelayed(() -> {
                        clearCacheFileSize.setText("无需清理");
                        successDialog.dismiss();
                    }, 1500);
                }
                break;
        }
    }

    /**
     * Logs whether the path is missing or empty, or else each direct child as a folder or a file;
     * it does not recurse and returns nothing.
     */
    public void traverseFolder(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                Log.e(TAG, "文件夹是空的!");
                return;
            } else {
                for (File child : files) {
                    if (child.isDirectory()) {
                        Log.e(TAG, "文件夹: " + child.getAbsolutePath());
                    } else {
                        Log.e(TAG, "文件: " + child.getAbsolutePath());
                    }
                }
            }
        } else {
            Log.e(TAG, "文件不存在!");
        }
    }

    /**
     * Adds file lengths recursively. listFiles returns null for a missing or unreadable folder,
     * and the exception from reading its length is caught, so that subtree adds nothing.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the largest 1024-based unit the size reaches and formats it with one decimal: 1536
     * gives 1.5KB, 5,242,880 gives 5.0MB, 700 gives 700B, and 0 or less gives 0B.
     */
    private static String getNetFileSizeDescription(long size) {
        StringBuilder result = new StringBuilder();
        DecimalFormat df = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double gigaByte = size / (double) (1024 * 1024 * 1024);
            result.append(df.format(gigaByte));
            result.append("GB");
        } else if (size >= 1024 * 1024) {
            double megaByte = size / (double) (1024 * 1024);
            result.append(df.format(megaByte));
            result.append("MB");
        } else if (size >= 1024) {
            double kiloByte = size / (double) 1024;
            result.append(df.format(kiloByte));
            result.append("KB");
        } else if (size <= 0) {
            result.append("0B");
        } else {
            result.append(size);
            result.append("B");
        }
        return result.toString();
    }
}
