/*
 * Runs the face SDK's detection screen for the face sign-in; on a successful completion it returns
 * one captured image to the caller with RESULT_OK, and on any of three timeouts it shows a toast
 * and closes, so the caller gets no OK result.
 */
package com.zenvafen.app.activity.login;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.HashMap;

/**
 * 刷脸登录的人脸采集：采到的人脸图片（base64，extra "image"）交回登录页。
 */
public class FaceLoginActivity extends FaceDetectActivity {

    /**
     * The login page starts this screen with this code and accepts the result only under it.
     */
    public static final int REQ_FACE_LOGIN = 569;

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion && !base64ImageMap.isEmpty()) {
            // Only the first value of the map is sent; which image that is follows the HashMap's
            // iteration order.
            setResult(RESULT_OK, new Intent().putExtra("image", base64ImageMap.values().iterator().next()));
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
