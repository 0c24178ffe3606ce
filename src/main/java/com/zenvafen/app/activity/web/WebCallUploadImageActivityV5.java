/*
 * Lets a page pick or shoot images, then uploads them. onCreate chooses between the camera alone
 * and the image selector, based on the "bundle" extra. The picked paths reach upload either
 * through the camera callback or through onActivityResult, and upload sends them one by one on a
 * worker thread. The result, either an id, name and url per file or a failure message, is set on
 * the main thread just before the screen finishes. The static upload is shared with the movie
 * screen, which passes its own result code and key.
 */
package com.zenvafen.app.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.example.imagepicker.ImagePicker;
import com.example.imagepicker.utils.ImageSelector;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.FileService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.file.FileData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Picks images for a page (JsV6.uploadImage, extra "bundle" = {count, sourceType: "album" and/or
 * "camera"}) and uploads them to the file center. Answers result code 985 with the Bundle
 * "Upload.photoResult" whose "data" lists each file's id, name and url.
 */
public class WebCallUploadImageActivityV5 extends BaseActivity {
    /**
     * Request code for the image selector; camera results are routed through imagePicker instead.
     */
    private static final int REQUEST_SELECT = 17;
    private final ImagePicker imagePicker = new ImagePicker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // count defaults to 1, and 1 or less means single selection.
        int count = bundle.getInt("count", 1);
        List<String> sourceType = bundle.getStringArrayList("sourceType");
        // Only a list naming camera without album opens the camera directly. Null, album alone, or
        // both open the selector, which offers the camera unless the list exists without "camera".
        if (sourceType != null && sourceType.contains("camera") && !sourceType.contains("album")) {
            imagePicker.startCamera(this, new ImagePicker.Callback() {
                @Override
                public void onPickImage(Uri imageUri) {
                    upload(WebCallUploadImageActivityV5.this, Collections.singletonList(imageUri.toString()), 985, "Upload.photoResult");
                }
            });
        } else {
            ImageSelector.builder().useCamera(sourceType == null || sourceType.contains("camera"))
                    .setSingle(count <= 1).setMaxSelectCount(count).start(this, REQUEST_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imagePicker first, so the camera flow started in onCreate can
        // finish and call onPickImage.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK && data != null) {
            upload(this, data.getStringArrayListExtra("select_result"), 985, "Upload.photoResult");
        } else if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Uploads each file (a path or a content/file uri) off the main thread, then ends the screen
     * with resultCode and Bundle resultKey{"data": [{id, name, url}]}, or RESULT_CANCELED with a
     * "msg" when an upload fails.
     */
    static void upload(final Activity activity, final List<String> paths, final int resultCode, final String resultKey) {
        // The uploads use execute, which blocks, so they run on a new thread instead of the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                Intent result = new Intent();
                int code = resultCode;
                try {
                    Retrofit retrofit = RetrofitManager.share.oaRetrofitV3(activity);
                    ArrayList<HashMap<String, String>> files = new ArrayList<>();
                    for (String path : paths) {
                        String name = new File(Uri.parse(path).getPath()).getName();
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), read(activity, path));
                        Response<BasicConfigBackData<FileData>> response = retrofit.create(FileService.class)
                                .file(MultipartBody.Part.createFormData("file", name, body)).execute();
                        // One failed file throws and abandons the whole list, so the caller gets
                        // either every file or only the failure message.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("upload failed: " + response.code());
                        }
                        HashMap<String, String> file = new HashMap<>();
                        file.put("id", String.valueOf(response.body().getData().getId()));
                        file.put("name", name);
                        // The url is the Retrofit base url followed by filecenter/file/ and the
                        // id; for example, id 7 gives the base url plus "filecenter/file/7".
                        file.put("url", retrofit.baseUrl() + "filecenter/file/" + file.get("id"));
                        files.add(file);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", files);
                    result.putExtra(resultKey, bundle);
                } catch (IOException e) {
                    code = RESULT_CANCELED;
                    result.putExtra("msg", "上传失败");
                }
                final int finalCode = code;
                // setResult and finish run on the main thread once all uploads are done.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(finalCode, result);
                        activity.finish();
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the whole file into memory. Content uris go through the content resolver; anything
     * else is opened as a file at the uri's path, which for a plain path is the path itself. The
     * stream is closed in finally, even when a read fails.
     */
    private static byte[] read(Activity activity, String path) throws IOException {
        Uri uri = Uri.parse(path);
        InputStream in = "content".equals(uri.getScheme()) ? activity.getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
