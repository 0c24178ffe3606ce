package com.zenvafen.app.faceplatform;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
        super.onDetectCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Toast.makeText(this,"检测成功",Toast.LENGTH_SHORT).show();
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
    private void faceSave(String base64image){
    }

    @Override
    public void finish() {
        super.finish();
    }
}
