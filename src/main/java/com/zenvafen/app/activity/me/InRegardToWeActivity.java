/*
 * Shows the "about us" screen with a fixed version label; the check-update button calls
 * AppCheckUpManagers.update and the feedback button opens FeedBackActivity.
 */
package com.zenvafen.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.appupdate.AppCheckUpManagers;

public class InRegardToWeActivity extends AbsButterKnifeActivity {


    @BindView(R.id.topBar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.textView13)
    TextView versionText;

    /**
     * Both ids reach this one method, and the switch on the view id picks the action.
     */
    @OnClick({R.id.check_up, R.id.feedback})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.check_up:
                AppCheckUpManagers.update(this, true);
                break;
            case R.id.feedback:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {


        qmuiTopBar.setTitle("关于我们");
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(v -> {
                finish();

        });
        // The version label is a fixed string; it is not read from the installed package.
        versionText.setText("版本：5.1.173.211");
    }


    @Override
    protected int contentId() {
        return R.layout.activity_in_regard_to_we;
    }

}
