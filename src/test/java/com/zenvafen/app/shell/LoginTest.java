/*
 * Drives LoginActivity through its account fields and login button against the stub server. It
 * covers a successful password login, a refused password and a face login. For a successful login
 * the tests check the stored token, password and principal, and that MainActivity starts. The face
 * test first stores a face for u1, clears every preference, and then replays the FaceLoginActivity
 * result into the login screen by hand.
 */
package com.zenvafen.app.shell;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.login.FaceLoginActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ShellTestBase {

    /**
     * Types the account and password, taps login and idles, so the server's answer has been
     * handled when the method returns.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        idle();
        return activity;
    }

    @Test
    public void seededAccountSignsInAndOpensMain() {
        login("lisi", "123456");
        assertEquals("lisi", server.db.userByToken(AppSPManager.share(app).getString("app_oa_access_token", null)).username);
        assertEquals("123456", AppSPManager.share(app).getString("app_password", null));
        // The principal is stored as JSON in a separate preferences file from the tokens.
        Principal principal = new Gson().fromJson(AppSPManager.share(app, "com.zenvafen.yunplatform.hbfc.user_info")
                .getString("app_principal", null), Principal.class);
        assertEquals("u2", principal.getUserId());
        Intent intent = started(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = login("lisi", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the flag unset, keeps the login screen open and starts nothing.
        assertFalse(AppSPManager.share(app).getBoolean("app_login_flag", false));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedFaceSignsIn() throws Exception {
        FilesApi files = server.api(FilesApi.class);
        try {
            signIn("zhangsan", "123456");
            // Running the face detection screen while u1 is signed in stores a face on the stub;
            // the finally block removes it again.
            Robolectric.buildActivity(FaceDetectExpActivity.class).setup();
            idle();
            files.faceLogin.put("u1", true);
            // Clearing every preference logs the app out, and pointAppAtServer restores the server
            // address that the clear also removed.
            AppSPManager.share(app).edit().clear().commit();
            pointAppAtServer();

            LoginActivity login = login("zhangsan", "");
            login.findViewById(R.id.login_face).performClick();
            // The face button starts an activity for a result. That activity is built from the
            // captured intent and must finish on its own.
            ShadowActivity.IntentForResult capture = shadowOf(login).getNextStartedActivityForResult();
            FaceLoginActivity face = Robolectric.buildActivity(FaceLoginActivity.class, capture.intent).setup().get();
            idle();
            assertTrue(face.isFinishing());
            // Its result code and intent are handed back to the login screen, which must then sign
            // in as u1 and open MainActivity.
            shadowOf(login).receiveResult(capture.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
            idle();
            assertEquals("u1", server.db.userByToken(AppSPManager.share(app).getString("app_oa_access_token", null)).userId);
            started(MainActivity.class);
        } finally {
            // The stub's face data for u1 is removed even when an assertion fails, so later tests
            // start without it.
            files.faces.remove("u1");
            files.faceLogin.remove("u1");
        }
    }
}
