/*
 * Runs the base face-detection screen and, once detection reports success, uploads one captured
 * face image as the user's enrolled face. It then finishes with the upload result. Control passes
 * from onDetectCompletion to faceSave, whose Retrofit callback sets the activity result and closes
 * the screen. Timeouts only show a toast and leave the screen open.
 */
package com.zenvafen.app.faceplatform;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MineSettingService;
import com.zenvafen.app.network.oaserver.minesetting.AddAfrPictureParam;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrSettingResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceDetectExpActivity extends FaceDetectActivity {

    //单独的采集人脸界面
    public static final int REQ_FACE_CODE = 568;
    private String compareUserId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   HashMap<String, String> base64ImageMap) {
        // The base handling runs before the result is inspected. The upload starts only for OK
        // while mIsCompletion is set.
        super.onDetectCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Toast.makeText(this,"检测成功",Toast.LENGTH_SHORT).show();
            // The break means only the first entry the map yields is uploaded. HashMap order is
            // unspecified, so which image that is is not fixed. An empty map uploads nothing, and
            // the screen stays open.
            Iterator<Map.Entry<String, String>> iterator = base64ImageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String base64Image = entry.getValue();
                faceSave(base64Image);
                break;
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this,"采集超时",Toast.LENGTH_SHORT).show();
        }
    }
    // 录入人脸，结果交给 JsBridgeWebActivity
    private void faceSave(String base64image){
        RetrofitManager.share.oaRetrofitV3(this).create(MineSettingService.class)
                .addAfrPicture(new AddAfrPictureParam(base64image)).enqueue(new Callback<SaveAfrSettingResult>() {
            @Override
            public void onResponse(Call<SaveAfrSettingResult> call, Response<SaveAfrSettingResult> response) {
                // A successful HTTP code with a parsed body gives RESULT_OK plus data=true, and
                // anything else gives RESULT_CANCELED. The msg extra is attached in both cases.
                // finish() runs after setResult so the caller receives the intent.
                boolean ok = response.isSuccessful() && response.body() != null;
                Intent intent = new Intent().putExtra("msg", "人脸保存失败");
                setResult(ok ? RESULT_OK : RESULT_CANCELED, ok ? intent.putExtra("data", true) : intent);
                finish();
            }

            @Override
            public void onFailure(Call<SaveAfrSettingResult> call, Throwable t) {
                // A network or conversion failure cancels with the message and closes the screen.
                setResult(RESULT_CANCELED, new Intent().putExtra("msg", "人脸保存失败"));
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
