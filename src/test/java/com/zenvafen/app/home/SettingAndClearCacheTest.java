/*
 * These tests cover the settings screen and the cache screen it opens. Each test builds
 * SettingActivity from the intent that startSettingActivity(false) starts. Password changes, face
 * sign-in and logout are checked both through toasts and through server state read under the
 * server lock, and the changed password is put back afterwards. The cache test writes files of
 * known sizes, checks the sizes shown, clears each row, and checks that closing the screen early
 * shows no further dialog.
 */
package com.zenvafen.app.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.ClearCacheActivity;
import com.zenvafen.app.activity.me.SettingActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingAndClearCacheTest extends HomeTestBase {

    private SettingActivity settings() {
        SettingActivity.startSettingActivity(screen(), false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        idle();
        return settings;
    }

    /**
     * Opens the password dialog, fills the old and new fields, and confirms with the positive
     * button.
     */
    private void changePassword(SettingActivity settings, String oldPassword, String newPassword) {
        click(settings.findViewById(R.id.setting_password));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(newPassword);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void changesThePassword() throws Exception {
        signIn("lisi", "123456");
        SettingActivity settings = settings();
        // A wrong old password only gives an error toast. The next call with the right one makes
        // the change.
        changePassword(settings, "654321", "abcdef");
        assertEquals("原密码错误", toast());
        changePassword(settings, "123456", "abcdef");
        try {
            assertEquals("密码修改成功", toast());
            assertEquals("abcdef", AppSPManager.share(app).getString("app_password", ""));
            synchronized (server) {
                assertEquals("abcdef", server.db.user("u2").password);
            }
        } finally {
            // The password is restored in finally so that later tests signing in as this user
            // still succeed.
            synchronized (server) {
                server.db.user("u2").password = "123456";
            }
        }
    }

    @Test
    public void faceSignInTakesARecordedFace() throws Exception {
        signIn("wangwu", "123456");
        SettingActivity settings = settings();
        Switch face = settings.findViewById(R.id.setting_face_switch);
        click(face);
        assertEquals("请先录入人脸", toast());
        // Without a recorded face the switch is refused and stays off.
        assertFalse(face.isChecked());

        // The camera permission is granted first so that the record tap starts the capture screen
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(settings.findViewById(R.id.setting_face_record));
        ShadowActivity.IntentForResult capture = shadowOf(settings).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(FaceDetectExpActivity.class, capture.intent).setup().get();
        idle();
        // The capture activity's result is handed back to settings, which then reports the face as
        // recorded.
        shadowOf(settings).receiveResult(capture.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("人脸录入成功", toast());
        click(face);
        assertEquals("设置成功", toast());
        synchronized (server) {
            assertTrue(server.api(FilesApi.class).faceLogin.get("u3"));
        }
    }

    @Test
    public void logsOutOnTheServerAndOpensLogin() throws Exception {
        signIn("lisi", "123456");
        // The token saved at sign-in is kept so the test can check afterwards that the server no
        // longer maps it to a user.
        String token = AppSPManager.share(app).getString("app_oa_access_token", "");
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.setting_logout));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        idle();
        // The default of true makes false here prove that logout cleared the flag.
        assertFalse(AppSPManager.share(app).getBoolean("app_login_flag", true));
        Intent login = next();
        assertEquals("com.zenvafen.app.activity.login.LoginActivity", login.getComponent().getClassName());
        synchronized (server) {
            assertNull(server.db.userByToken(token));
        }
    }

    @Test
    public void clearCacheShowsSizesAndClearsEachRow() throws Exception {
        signIn("lisi", "123456");
        click(settings().findViewById(R.id.setting_clear_cache));
        File download = new File(app.getExternalFilesDir("Download"), "a.pdf");
        File web = new File(app.getCacheDir().getParent() + "/app_webview/Local Storage/leveldb", "000003.log");
        web.getParentFile().mkdirs();
        File picked = new File(app.getExternalCacheDir(), "picked.jpg");
        // The files are written after the cache screen's intent is started but before it is built,
        // so the sizes it shows at setup include them.
        Files.write(download.toPath(), new byte[2048]);
        Files.write(picked.toPath(), new byte[2048]);
        Files.write(web.toPath(), new byte[3072]);
        Intent open = next();
        ClearCacheActivity cache = Robolectric.buildActivity(ClearCacheActivity.class, open).setup().get();
        // The file row sums the download and the picked picture, 2048 + 2048 bytes = 4096, shown
        // as 4.0KB; the web row's 3072 bytes show as 3.0KB.
        assertEquals("4.0KB", text(cache.getWindow().getDecorView(), R.id.clear_cache_file_size));
        assertEquals("3.0KB", text(cache.getWindow().getDecorView(), R.id.clear_cache_web_size));

        click(cache.findViewById(R.id.clear_cache_file));
        click(cache.findViewById(R.id.clear_cache_web));
        // Advancing the clock 1.5 seconds runs the delayed work that follows both clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("无需清理", text(cache.getWindow().getDecorView(), R.id.clear_cache_file_size));
        assertEquals("无需清理", text(cache.getWindow().getDecorView(), R.id.clear_cache_web_size));
        assertFalse(download.exists());
        assertFalse(picked.exists());
        assertFalse(web.exists());
        // A new screen built from the same intent finds nothing left to clear.
        cache = Robolectric.buildActivity(ClearCacheActivity.class, open).setup().get();
        assertEquals("无需清理", text(cache.getWindow().getDecorView(), R.id.clear_cache_file_size));

        // leaving at once: no dialog is shown for the closed screen
        Files.write(download.toPath(), new byte[2048]);
        ActivityController<ClearCacheActivity> left = Robolectric.buildActivity(ClearCacheActivity.class, open).setup();
        click(left.get().findViewById(R.id.clear_cache_file));
        // The screen is destroyed right after the tap, before its delayed work runs.
        left.pause().stop().destroy();
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The same number of shown dialogs after the delay means the closed screen showed nothing.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
