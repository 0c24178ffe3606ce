/*
 * Runs asynchronous downloads through one process-wide OkHttp client, reached via manager().
 * download enqueues the request and returns the Call so the caller can cancel it. The callback
 * streams the body into the target file, reports whole-number percentages only as they change, and
 * then reports success or failure.
 */
package com.zenvafen.app.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files with one shared OkHttp client. The listener is called on OkHttp's threads.
 */
public class OkHttpTool {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * A single instance holds a single client, so connections and threads are shared across
     * downloads.
     */
    private static final OkHttpTool INSTANCE = new OkHttpTool();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpTool manager() {
        return INSTANCE;
    }

    /** Fetches url into toFile (making its folders), telling the percentage done as it goes. */
    public Call download(String url, File toFile, OnDownloadListener listener) {
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File dir = toFile.getParentFile();
                // Fails on a status outside 200..299, a missing body, or a parent folder that
                // neither exists nor can be made; a file with no parent folder skips the folder
                // check.
                if (!response.isSuccessful() || response.body() == null || (dir != null && !dir.isDirectory() && !dir.mkdirs())) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                // contentLength is -1 when the server sends no length; then no progress is
                // reported until the final 100.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(toFile)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // For a total of 20000 bytes read in 8192-byte chunks, done goes 8192,
                        // 16384, 20000, giving 40, 81 and 100.
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            listener.onDownloading(percent);
                        }
                    }
                    // Makes sure the listener sees 100 before success, for example when no length
                    // was known.
                    if (percent != 100) {
                        listener.onDownloading(100);
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed();
                    return;
                } finally {
                    // Closing here releases the connection on both the normal and the failing
                    // path, before success is reported.
                    response.close();
                }
                listener.onDownloadSuccess();
            }
        });
        return call;
    }
}
