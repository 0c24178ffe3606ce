/*
 * Signs u1 in, passes through LaunchActivity into MainActivity, and waits until the push
 * connection for u1 is open. A second password login for the same account is then made through
 * TokenService, and the test checks that the push opens a logout dialog and clears the login flag.
 * The dialog's button must start LoginActivity in a fresh task.
 */
package com.zenvafen.app.shell;

import android.content.Intent;

import com.zenvafen.app.activity.LaunchActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.stub.server.PushApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForcedLogoutTest extends ShellTestBase {

    @Test
    public void signingInElsewhereLogsThisDeviceOut() throws Exception {
        signIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
        open(MainActivity.class);
        // The second login is made only once push is connected, so the logout notice has a
        // connection to arrive on.
        waitFor(() -> server.api(PushApi.class).connected("u1") == 1);

        Settings settings = Settings.getInstance();
        // This login is made with the app's client id and secret, separate from the device's own
        // session.
        assertTrue(RetrofitManager.share.oaRetrofit(app).create(TokenService.class)
                .login("zhangsan", "123456", TokenService.GRANT_TYPE_PASSWORD, settings.clientId(), "server", settings.clientSecret())
                .execute().isSuccessful());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().contains(PushApi.LOGOUT_MESSAGE));
        assertFalse(AppSPManager.share(app).getBoolean("app_login_flag", true));
        clickInDialog("重新登录");
        // NEW_TASK together with CLEAR_TASK drops the main screen from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(LoginActivity.class).getFlags());
    }
}
