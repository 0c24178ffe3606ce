/*
 * Shows a file fetched from a URL inside the app, keeping a copy on external storage so later
 * openings skip the download. start packs the URL and an optional title into the intent; mOnCreate
 * reads them and calls downloadFile, whose OkHttp callback runs on a background thread, sets the
 * name, extension, MIME type and target path fields, then either reuses an existing copy or
 * streams the body to disk while posting progress. Each success path ends in openFile on the UI
 * thread, which picks a WebView, a zoomable image view or TbsReaderView by extension; onDestroy
 * cancels the call and releases whichever viewer exists.
 */
package com.zenvafen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hh.web.widget.LineProgressBarView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zenvafen.app.AppFileProvider;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.utils.MD5Util;
import com.zenvafen.app.utils.URLUtil;
import com.zenvafen.app.view.PinchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileShowActivity extends AbsButterKnifeActivity {

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    /**
     * A null title is stored as null, and mOnCreate's getString with a default then falls back to
     * the generic title.
     */
    public static void start(Context context, String url, String title) {
        Intent i = new Intent(context, FileShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        i.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(i);
    }

    /**
     * URL and title travel inside a nested bundle under KEY_BUNDLE, so a reader must call
     * getBundleExtra with that key before reading the inner keys.
     */
    private static final String KEY_BUNDLE = "param";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    @BindView(R.id.top_bar)
    QMUITopBar topBar;
    @BindView(R.id.container_fl)
    FrameLayout container;
    @BindView(R.id.progress_bar)
    LineProgressBarView progressBar;
    @BindView(R.id.open_file_btn)
    Button openFileBtn;

    /**
     * openFile creates one of these three viewers per call; onDestroy checks each for null to know
     * which to release.
     */
    private TbsReaderView readerView;
    private WebView webView;
    private PinchImageView pinchImageView;
    /**
     * Set on the OkHttp thread in onResponse and read later on the UI thread by openFile and
     * openFileOtherApp; it stays null until a response arrives.
     */
    private File fileTempPath;
    private String url;
    //带扩展名的文件名
    private String fileNameHasExtensionName;
    //文件的MIME类型
    private String mimeType;
    //文件扩展名
    private String fileExtensionName;
    private Call downloadCall;

    @Override
    protected int contentId() {
        return R.layout.activity_file_show;
    }


    @Override
    protected void mOnCreate(Bundle bundle) {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightImageButton(R.drawable.ic_share_white_24dp, R.id.top_bar_share_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileOtherApp();
            }
        });
        // The activity expects to be launched through start, which always writes this bundle.
        Bundle b = getIntent().getBundleExtra(KEY_BUNDLE);
        url = b.getString(KEY_URL, null);
        topBar.setTitle(b.getString(KEY_TITLE, "文件"));
        downloadFile();
    }

    @Override
    protected void onDestroy() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }
        if (readerView != null) {
            container.removeAllViews();
            readerView.onStop();
            readerView = null;
        }
        if (webView != null) {
            // Loading is stopped and the view removed from the container before destroy, so the
            // WebView is not destroyed while still attached.
            webView.stopLoading();
            container.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (pinchImageView != null) {
            container.removeAllViews();
            pinchImageView = null;
        }
        super.onDestroy();
    }

    /**
     * 使用其他应用打开
     */
    @OnClick(R.id.open_file_btn)
    public void openFileBtnClick(Button button) {
        this.openFileOtherApp();
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        downloadCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FileShowActivity.this, "文件下载失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Either header may be absent; both go to URLUtil.guessFileName together with the
                // URL.
                String contentDisposition = response.header("Content-Disposition");
                mimeType = response.header("Content-Type");
                // Percent escapes are decoded as UTF-8 and File.getName keeps only the last path
                // segment, so a guess like docs%2Freport%20v2.pdf becomes report v2.pdf.
                fileNameHasExtensionName = new File(URLDecoder.decode(URLUtil.guessFileName(url, contentDisposition, mimeType), "utf-8")).getName();
                // Lower-casing lets openFile's extension lists match names such as PHOTO.JPG.
                fileExtensionName = getFileType(fileNameHasExtensionName).toLowerCase();
                // Every download goes under YZSchool inside the app's external Download folder, a
                // folder that ClearCacheActivity includes in its file-cache total.
                File filePath = new File(FileShowActivity.this.getExternalFilesDir("Download"), "YZSchool");
                //保存的文件地址
                fileTempPath = new File(filePath, getSaveFileName(url, fileNameHasExtensionName));
                // The title change is posted before the existence check, so it happens on both the
                // cached and the downloaded path.
                FileShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(fileNameHasExtensionName)) {
                            topBar.setTitle(fileNameHasExtensionName);
                        }
                    }
                });
                //判断该文件是否已存在，存在则直接使用，否则下载到本地
                if (fileTempPath.exists()) {
                    // A copy with the same URL-derived name is reused without reading the body;
                    // the response is closed here because its stream is never opened.
                    FileShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            openFile();
                        }
                    });
                    response.close();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // The stream is taken before the status check so that the finally block closes
                    // it even when a non-success status aborts the download.
                    okhttp3.ResponseBody body = response.body();
                    is = body.byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());// 错误页不当作文件保存
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    if (!fileTempPath.getParentFile().exists()) {
                        fileTempPath.getParentFile().mkdirs();
                    }
                    // Opening the stream creates or truncates the target file, so any later
                    // failure leaves a partial file for the catch block to remove.
                    fos = new FileOutputStream(fileTempPath);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // This is the percentage of contentLength, e.g. 51200 of 204800 bytes
                        // gives 25, or 0 while the length is unknown (-1). It is posted once per
                        // read of up to 2048 bytes.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        //下载中
                        FileShowActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                    fos.flush();
                    //下载完成
                    FileShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            openFile();
                        }
                    });
                } catch (Exception e) {
                    // 下载不完整的文件不留下，下次打开时重新下载
                    fileTempPath.delete();
                    // Failures in the status check, folder or file creation, or the body read all
                    // end with the same toast as a network failure.
                    FileShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FileShowActivity.this, "文件下载失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ioe) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        });
    }

    /**
     * 打开文件
     */
    private void openFile() {
        // One full-size layout is shared by whichever viewer gets created.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Matching is by whole extension ("htm" too, as html), so an empty or partial one goes on
        // to TbsReaderView.
        if (Arrays.asList("txt", "htm", "html").contains(fileExtensionName)) {
            //使用WebView展示txt,html等文件
            webView = new WebView(this);
            // Pinch zoom is enabled without the on-screen zoom buttons, and SINGLE_COLUMN with
            // overview mode fits the text to the screen width.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setLayoutParams(layoutParams);
            container.addView(webView);
            webView.loadUrl(Uri.fromFile(fileTempPath).toString());
        } else if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(fileExtensionName)) {
            // 使用图片查看器
            pinchImageView = new PinchImageView(this);
            pinchImageView.setLayoutParams(layoutParams);
            container.addView(pinchImageView);
            pinchImageView.setBackgroundColor(Color.BLACK);
            // CENTER_INSIDE shows the whole image, scaling large ones down without enlarging small
            // ones, on a black background.
            pinchImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pinchImageView.setImageURI(Uri.fromFile(fileTempPath));
        } else {
            //使用TbsReaderView打开文件
            readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
                @Override
                public void onCallBackAction(Integer integer, Object o, Object o1) {
                }
            });
            readerView.setLayoutParams(layoutParams);
            Bundle bundle = new Bundle();
            bundle.putString("filePath", fileTempPath.getPath());
            bundle.putString("tempPath", this.getExternalFilesDir("Download") + File.separator + "YZSchool" + File.separator + "temp");
            // preOpen with the extension tells whether the reader supports the format; only then
            // is the file opened and the view added, otherwise the button offers another app.
            if (readerView.preOpen(fileExtensionName, false)) {
                readerView.openFile(bundle);
                container.addView(readerView);
            } else {
                openFileBtn.setText(fileNameHasExtensionName + "\n选择其他程序打开");
                openFileBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取文件扩展名
     */
    private String getFileType(String fileNameHasExtensionName) {
        // Returns the text after the last dot as it stands: report.v2.PDF gives PDF, while readme
        // and report. both give an empty string.
        if (TextUtils.isEmpty(fileNameHasExtensionName)) {
            return "";
        }
        int index = fileNameHasExtensionName.lastIndexOf('.');
        if (index > -1) {
            return fileNameHasExtensionName.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * 获取保存的文件名，避免文件重名。
     */
    private String getSaveFileName(String url, String fileName) {
        // Characters 8 to 22 of the MD5Util.encrypt result, 15 in all, tie the name to the URL,
        // giving for example YZ plus those 15 characters plus _report.pdf. The same URL always
        // maps to the same file, which the existence check in onResponse relies on, while two URLs
        // with the same file name get different files. The encrypt result must be at least 23
        // characters long.
        return "YZ" + MD5Util.encrypt(url).substring(8, 23) + "_" + fileName;
    }

    /**
     * 使用其他应用打开
     */
    private void openFileOtherApp() {
        Intent intent;
        Uri uri;
        try {
            intent = new Intent();
            // From Android 7 a file URI handed to another app fails, so a FileProvider content URI
            // with a temporary read grant is used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(FileShowActivity.this, AppFileProvider.APP_FILE_PROVIDER, fileTempPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(fileTempPath);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "*/*");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            // Any exception while building the URI or starting the chooser ends in this toast.
            Toast.makeText(FileShowActivity.this, "无法打开该格式文件！", Toast.LENGTH_SHORT).show();
        }
    }
}
