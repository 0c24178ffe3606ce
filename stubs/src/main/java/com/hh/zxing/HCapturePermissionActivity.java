// Stand-in for the maker's zxing module's HCapturePermissionActivity, the QR code scanner. There is
// no camera: the code is typed in (or given in the start Intent's "qrcode_result" extra, which answers
// at once), and the screen answers result code 1020 with the extra "qrcode_result", as its callers
// expect.
package com.hh.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HCapturePermissionActivity extends Activity {

    public static final int RESULT_SCAN = 1020;
    public static final String EXTRA_RESULT = "qrcode_result";

    public static void startHCaptureActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, HCapturePermissionActivity.class), RESULT_SCAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_RESULT);
        if (given != null) {
            answer(given);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("输入二维码内容");
        root.addView(code);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(code.getText())) {
                answer(code.getText().toString());
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void answer(String text) {
        setResult(RESULT_SCAN, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }
}
