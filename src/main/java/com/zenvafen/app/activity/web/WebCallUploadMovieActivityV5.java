/*
 * Records one video for a page and uploads it through the image screen's upload. The camera
 * permission is checked or requested first, then the system video capture screen is opened. Its
 * returned uri is uploaded with result code 99 under "Upload.movieResult". A denied permission
 * ends with RESULT_CANCELED and a "msg"; a cancelled or empty recording ends with no result set.
 */
package com.zenvafen.app.activity.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenvafen.app.activity.base.BaseActivity;

import java.util.Collections;

/**
 * Records a video for a page (JsV6.uploadMovie, extra "bundle" = {limitMinute}) and uploads it to
 * the file center. Answers result code 99 with the Bundle "Upload.movieResult" whose "data" lists
 * the file's id, name and url.
 */
public class WebCallUploadMovieActivityV5 extends BaseActivity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_RECORD);
        }
    }

    private void record() {
        // A missing limitMinute reads as 0 and sets no limit.
        int limitMinute = getIntent().getBundleExtra("bundle").getInt("limitMinute");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (limitMinute > 0) {
            // The capture extra takes seconds, so 3 minutes becomes 180.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitMinute * 60);
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("msg", "请求权限失败"));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recorded video's uri is passed to upload as its only path, and upload ends this
        // screen itself.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            WebCallUploadImageActivityV5.upload(this, Collections.singletonList(data.getData().toString()), 99, "Upload.movieResult");
        } else {
            finish();
        }
    }
}
