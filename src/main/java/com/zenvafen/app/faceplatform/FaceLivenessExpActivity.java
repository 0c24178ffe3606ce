/*
 * Runs the base liveness screen and, on success, sends one captured face image either to be
 * compared with an enrolled face or to be enrolled. The isCompare extra, read in onCreate, chooses
 * between the two. Both request callbacks end in answer, which packs msg into the result intent,
 * adds a data flag only on success, and finishes the activity. Timeouts show a toast and leave the
 * screen open.
 */
package com.zenvafen.app.faceplatform;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.JsonParser;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MineSettingService;
import com.zenvafen.app.network.oaserver.minesetting.AddAfrPictureParam;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrSettingResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    public static final int REQ_FACE_CODE = 567;
    /**
     * Set from the launching intent: true routes the image to faceCompare, false to faceSave.
     */
    private Boolean isCompare=false;
    private String compareUserId="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCompare=getIntent().getBooleanExtra("isCompare",false);
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        compareUserId=getIntent().getStringExtra("compareUserId");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Toast.makeText(this,"检测成功",Toast.LENGTH_SHORT).show();
            // The break sends only the first image the map yields. With an empty map no request is
            // made, and nothing finishes the activity.
            Iterator<Map.Entry<String, String>> iterator = base64ImageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String base64image = entry.getValue();
                if(isCompare){
                    faceCompare(base64image);
                }else {
                    faceSave(base64image);
                }
                break;
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this,"采集超时",Toast.LENGTH_SHORT).show();
        }
    }

    // 与 compareUserId（空为当前用户）录入的人脸比对，结果（data 为是否同一人）交给 JsBridgeWebActivity
    private void faceCompare(String base64image){
        RetrofitManager.share.oaRetrofitV3(this).create(MineSettingService.class)
                .compareAfr(new AddAfrPictureParam(base64image, compareUserId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // same is true only for a successful response whose JSON body has a data field
                    // that is true. For example, a successful response with data false gives
                    // answer(true, false, "ok"), while a non-success code short-circuits to
                    // answer(false, false, the failure message).
                    boolean same = response.isSuccessful() && new JsonParser().parse(response.body().string())
                            .getAsJsonObject().get("data").getAsBoolean();
                    answer(response.isSuccessful(), same, response.isSuccessful() ? "ok" : "人脸比对失败");
                } catch (IOException e) {
                    answer(false, false, "人脸比对失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                answer(false, false, "人脸比对失败");
            }
        });
    }

    // 录入人脸，结果交给 JsBridgeWebActivity
    private void faceSave(String base64image){
        RetrofitManager.share.oaRetrofitV3(this).create(MineSettingService.class)
                .addAfrPicture(new AddAfrPictureParam(base64image)).enqueue(new Callback<SaveAfrSettingResult>() {
            @Override
            public void onResponse(Call<SaveAfrSettingResult> call, Response<SaveAfrSettingResult> response) {
                // data is fixed at true, but answer attaches it only when ok, so a failed save
                // carries only msg.
                answer(response.isSuccessful() && response.body() != null, true, "人脸保存失败");
            }

            @Override
            public void onFailure(Call<SaveAfrSettingResult> call, Throwable t) {
                answer(false, false, "人脸保存失败");
            }
        });
    }

    /**
     * Shared exit for both requests. The result code is RESULT_OK exactly when ok, and finish()
     * follows setResult so the caller sees the intent.
     */
    private void answer(boolean ok, boolean data, String msg) {
        Intent intent = new Intent().putExtra("msg", msg);
        if (ok) {
            intent.putExtra("data", data);
        }
        setResult(ok ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
