// Stand-in for the Baidu face SDK's FaceLivenessActivity: a liveness check screen that names the
// actions of the FaceConfig. With no camera it reports a capture of a placeholder picture
// (FaceStatusEnum.OK) right after it opens.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion;
    private TextView mTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipView = StandInCapture.start(this, "活体检测: " + FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList(),
                images -> onLivenessCompletion(FaceStatusEnum.OK, "ok", images));
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
        mTipView.setText(mIsCompletion ? "采集完成" : message);
    }
}
