/*
 * Shows a document fetched from a URL inside a TbsReaderView, with a reading timer. Startup reads
 * the "bundle" extra, turns away the web open type, titles the top bar and builds the reader view.
 * It then calls initProgressBar, which adds a progress bar and starts downloadFile. The file is
 * stored under a name derived from the URL's MD5, so opening the same URL again reuses the stored
 * file and makes no request. A cache hit or a successful download goes to loadFile, which marks
 * the download finished and opens the file through openFile. onDestroy cancels a running request
 * and deletes a file that never finished downloading.
 */
package com.zenvafen.app.activity.web;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.hh.web.widget.LineProgressBarView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.utils.FileUtil;
import com.zenvafen.app.utils.MD5Util;
import com.zenvafen.app.utils.OkHttpTool;

import java.io.File;
import java.util.Objects;

import okhttp3.Call;

public class SuperFileActivityV5 extends AbsButterKnifeActivity {

    @BindView(R.id.fileTopBar)
    QMUITopBar fileTopBar;
    @BindView(R.id.fileTimer)
    Chronometer fileTimer;
    @BindView(R.id.fileLayout)
    RelativeLayout fileLayout;

    private String title;
    private String url;
    private String id;
    private String type;
    private LineProgressBarView progressBarView;
    /**
     * The file the download writes to. It is set before the existence check, so onDestroy can
     * delete it while downloadFinished is still false.
     */
    private File filePathTemp;
    /**
     * Set to true only in loadFile, that is, when a stored file is found or a download succeeds.
     * Until then the target file counts as partial.
     */
    private boolean downloadFinished = false;
    /**
     * Created in mOnCreate but added to fileLayout only after preOpen accepts the file type.
     * onDestroy removes it, stops it and clears the field.
     */
    private TbsReaderView readerView;
    /**
     * The request returned by the downloader. It is kept so onDestroy can cancel it and
     * onDownloadFailed can tell a cancellation from a real failure.
     */
    private Call call;

    @Override
    protected int contentId() {
        return R.layout.activity_super_file_v5;
    }


    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        fileTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All arguments arrive inside a nested Bundle under the key "bundle". Without it there is
        // nothing to show, so the activity closes.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        String openType = bundle.getString("openType");
        // Objects.equals lets a missing openType (null) through as non-web. Only the exact value
        // "web" is turned away.
        if (Objects.equals(openType, "web")) {
            Toast.makeText(this, "暂不支持该类型读物", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            fileTopBar.setTitle("文件");
        } else {
            fileTopBar.setTitle(title);
        }
        url = bundle.getString("url");
        id = bundle.getString("id");
        type = bundle.getString("type");

        // The callback ignores every action. The view stays detached here and is attached in
        // openFile.
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        readerView.setLayoutParams(layoutParams);
        // This must run after url is read, because initProgressBar starts the download with it.
        initProgressBar();
    }

    @Override
    protected void onStop() {
        // Stopping freezes the displayed time. onRestart rebuilds the base from that text, so time
        // spent stopped is not counted.
        fileTimer.stop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        fileTimer.setBase(convertStrTimeToLong(fileTimer.getText().toString()));
        fileTimer.start();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Only a request that has been executed is cancelled. Its listener then sees isCanceled
        // and skips the failure handling.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        // A file that never reached loadFile may be incomplete. Deleting it keeps the exists check
        // in downloadFile from opening it later as a stored copy.
        if (!downloadFinished && filePathTemp != null) {
            filePathTemp.delete();
        }
        if (readerView != null) {
            fileLayout.removeView(readerView);
            readerView.onStop();
            readerView = null;
        }
        super.onDestroy();
    }


    /**
     * Turns chronometer text back into a base time by folding each colon field in base 60. For
     * example, "00:05:30" gives 5*60+30 = 330 seconds, and the base becomes now minus 330000 ms;
     * the leading 00 adds nothing. A non-numeric field makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected long convertStrTimeToLong(String stime) {

        long elapsedSeconds = 0L;// MM:SS, 00:MM:SS, or 00:H:MM:SS after an hour
        for (String field : stime.split(":")) {
            elapsedSeconds = elapsedSeconds * 60 + Integer.parseInt(field);
        }
        return SystemClock.elapsedRealtime() - elapsedSeconds * 1000;
    }

    private void initProgressBar() {
        progressBarView = new LineProgressBarView(fileLayout.getContext(), null, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(fileLayout.getContext(), 4f));
        progressBarView.setLayoutParams(params);
        progressBarView.setProgress(0);
        progressBarView.setColor(ContextCompat.getColor(this, R.color.color108ee9));
        fileLayout.addView(progressBarView);
        // The download starts only after the bar is in the layout, because the listener updates
        // progressBarView.
        downloadFile(url, FileUtil.getFileName(url));
    }

    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 4 dp at density 2.75 gives 11.5, which
        // becomes 11, and at density 3 gives 12.5, which becomes 12.
        return (int) (dipValue * scale + 0.5f);
    }


    private void downloadFile(String url, String fileName) {
        File downloadDir = new File(getExternalFilesDir("Download"), "YZSchool");
        // Characters 8 to 22 of the URL's MD5 text (15 characters) separate the names of files
        // from different URLs. requireNonNull throws if encrypt returns null.
        String urlMd5 = Objects.requireNonNull(MD5Util.encrypt(url)).substring(8, 23);
        File toFile = new File(downloadDir, "YZ" + urlMd5 + "_" + fileName);
        filePathTemp = toFile;

        // An existing file with this name is opened at once. No request is made and call stays
        // null.
        if (filePathTemp.exists()) {
            loadFile(toFile);
            return;
        }
        call = OkHttpTool.manager().download(url, toFile, new OkHttpTool.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Listener callbacks post their view work through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFile(toFile);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                SuperFileActivityV5.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At 100 the bar is hidden instead of filled. Any lower value shows it
                        // again if hidden and sets its progress.
                        if (progress == 100) {
                            progressBarView.setVisibility(View.INVISIBLE);
                        } else {
                            if (progressBarView.getVisibility() == ViewGroup.INVISIBLE) {
                                progressBarView.setVisibility(ViewGroup.VISIBLE);
                            }
                            progressBarView.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                // A call cancelled by onDestroy also reports failure. Returning here skips the
                // delete and the toast for a screen that is closing.
                if (call != null && call.isCanceled()) {
                    return;
                }
                // Removing the partial file makes the next open download again instead of opening
                // it.
                toFile.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarView.setProgress(0);
                        progressBarView.setVisibility(View.INVISIBLE);
                        Toast.makeText(SuperFileActivityV5.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    private void loadFile(File readFile) {
        // Set before opening, so onDestroy keeps the file even if the reader cannot show its type.
        downloadFinished = true;
        openFile(readFile.getPath());
    }

    private void openFile(String readFilePath) {
        String tempPath = getExternalFilesDir("Download") + File.separator + "YZSchool" + File.separator + "temp";
        Bundle bundle = new Bundle();
        bundle.putString("filePath", readFilePath);
        bundle.putString("tempPath", tempPath);
        String fileType = getFileType(readFilePath);
        // preOpen checks the extension. For an unsupported type nothing is added and the timer
        // never starts.
        if (readerView.preOpen(fileType, false)) {
            readerView.openFile(bundle);
            fileLayout.addView(readerView);
            fileTimer.setBase(SystemClock.elapsedRealtime());
            // The base was just set to now, so hour works out to 0 and the format becomes "00:%s".
            // The timer then reads 00:MM:SS, which convertStrTimeToLong folds back into seconds.
            int hour = (int) ((SystemClock.elapsedRealtime() - fileTimer.getBase()) / 1000 / 60);
            fileTimer.setFormat("0" + hour + ":%s");
            fileTimer.start();
        }
    }

    /**
     * Returns the text after the last dot, or "" for an empty path or one with no dot. For
     * example, "/a/b/report.pdf" gives "pdf" and "x.tar.gz" gives "gz".
     */
    private String getFileType(String filePath) {
        String extension = "";
        if (TextUtils.isEmpty(filePath)) {
            return extension;
        }
        int index = filePath.lastIndexOf('.');
        if (index <= -1) {
            return extension;
        }
        extension = filePath.substring(index + 1);
        return extension;
    }
}
