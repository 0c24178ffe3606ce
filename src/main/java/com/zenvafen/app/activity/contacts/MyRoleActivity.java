/*
 * Shows the logged-in user's real name and department, parsed from the user record stored as JSON
 * in shared preferences. No network request is made; without a stored record the text view keeps
 * its layout contents.
 */
package com.zenvafen.app.activity.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.oaserver.user.Principal;

/**
 * 我的角色：当前登录用户及其部门
 */
public class MyRoleActivity extends AbsButterKnifeActivity {

    @BindView(R.id.topBar)
    QMUITopBar topBar;

    @Override
    protected int contentId() {
        return R.layout.activity_my_role;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        topBar.setTitle(getString(R.string.contact_my_role));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing record returns the empty default, which skips the parsing below.
        String user = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(user)) {
            Principal userInfo = new Gson().fromJson(user, Principal.class);
            // A null department becomes an empty string so the label does not read "null"; a user
            // with no department shows the name followed by two spaces.
            String dept = userInfo.getDeptName() == null ? "" : userInfo.getDeptName();
            ((TextView) findViewById(R.id.tvRoleUser)).setText(userInfo.getRealname() + "  " + dept);
        }
    }
}
