/*
 * Makes each subclass listen for forced logouts from PushManager while it exists, registering in
 * onCreate and unregistering in onDestroy. On a logout it clears the stored login flag and shows a
 * dialog that cannot be cancelled by Back or an outside touch, whose one action restarts at the
 * login screen.
 */
package com.zenvafen.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.push.PushManager;

public abstract class SingleLoginActivity extends BaseActivity implements PushManager.LogoutListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.share().registerLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        PushManager.share().unRegisterLogoutListener(this);
        super.onDestroy();
    }

    @Override
    public void onLogout(String message) {
        AppSPManager.share(this).edit().putBoolean("app_login_flag", false).apply();
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(message)
                .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent(SingleLoginActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so
                        // Back from the login screen cannot return to the logged-out pages.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create().show();
    }
}
