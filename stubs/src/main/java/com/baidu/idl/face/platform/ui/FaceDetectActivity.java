// Stand-in for the Baidu face SDK's FaceDetectActivity: a face capture screen. With no camera it
// reports a capture of a placeholder picture (FaceStatusEnum.OK) right after it opens.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    protected boolean mIsCompletion;
    private TextView mTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipView = StandInCapture.start(this, "请将脸部放入取景框内",
                images -> onDetectCompletion(FaceStatusEnum.OK, "ok", images));
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
        mTipView.setText(mIsCompletion ? "采集完成" : message);
    }
}
