package com.zenvafen.app.faceplatform;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    public static final int REQ_FACE_CODE = 567;
    private Boolean isCompare=false;
    private String compareUserId="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCompare=getIntent().getBooleanExtra("isCompare",false);
        compareUserId=getIntent().getStringExtra("compareUserId");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Toast.makeText(this,"检测成功",Toast.LENGTH_SHORT).show();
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

    private void faceCompare(String base64image){
    }

    private void faceSave(String base64image){
    }

    @Override
    public void finish() {
        super.finish();
    }
}
