/*
 * Runs LaunchActivity under Robolectric against the stub shell server. It covers the permission
 * request, the daily config fetch and device registration, the ad screen with its countdown, skip
 * button and tap, and the retry dialog when the config cannot be fetched. launch builds the
 * activity and idles the main looper. An ad set on the stub is cleared after every test so that it
 * cannot reach the next one.
 */
package com.zenvafen.app.shell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.LaunchActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.activity.me.AdvertisingWebActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.push.PushManager;
import com.zenvafen.stub.server.ShellApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ShellTestBase {

    private ShellApi shell() {
        return server.api(ShellApi.class);
    }

    @After
    public void noAd() {
        shell().clearAd();
    }

    private LaunchActivity launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void signedOutLaunchAsksPermissionsFetchesConfigAndOpensLogin() {
        // Removing the stored page URL shows that the launch itself writes it again from the
        // fetched config.
        AppSPManager.share(app).edit().remove("app_page_url").commit();
        LaunchActivity activity = launch();
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The permission request is the only activity started before permissions are granted.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The request code passed here matches the one the activity's request uses; the grant
        // results are supplied by hand.
        activity.onRequestPermissionsResult(0x400, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        SharedPreferences sp = AppSPManager.share(app);
        Calendar c = Calendar.getInstance();
        // The stored stamp is year * 10000 + month * 100 + day. Calendar.MONTH starts at 0, hence
        // the + 1.
        assertEquals(String.valueOf(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE)),
                sp.getString("setting_update_config_online", null));
        assertEquals(server.url(), sp.getString("company_oa_host", null));
        assertEquals(server.url() + "pages/apps.html", sp.getString("app_page_url", null));
        // The launch also registers this device's id with the shell server.
        assertTrue(shell().devices.containsKey(PushManager.share().getDeviceId()));
        Intent intent = started(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void deniedPermissionsOfferTheSettings() {
        LaunchActivity activity = launch();
        // Both permissions are denied, which makes the activity show its explanation dialog.
        activity.onRequestPermissionsResult(0x400, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(dialogTexts().contains("信任是美好的开始，请授权相关权限，让我们更好的为你服务！"));
        clickInDialog("去授权");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // 去授权 opens the app's own details page in the system settings.
        assertEquals("package:com.zenvafen.yunplatform.hbfc", intent.getDataString());
    }

    @Test
    public void adCountsDownThenOpensMain() throws Exception {
        signIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The stub serves an ad with 3000, so the skip control is shown and nothing is started
        // yet.
        shell().setAd(3000);
        LaunchActivity activity = launch();
        View skip = activity.findViewById(R.id.skipImg);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // Idling 3100 ms takes the countdown past 3000, after which MainActivity must start for
        // the signed-in user.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3100));
        started(MainActivity.class);
    }

    @Test
    public void skipEndsTheAd() throws Exception {
        signIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(PERMISSIONS);
        shell().setAd(3000);
        launch().findViewById(R.id.skipImg).performClick();
        started(MainActivity.class);
    }

    @Test
    public void tappingTheAdOpensItsPageThenGoesOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shell().setAd(3000);
        LaunchActivity activity = launch();
        // Tapping the ad finishes the launch screen and opens the ad page. Leaving that page with
        // back continues to login, because no one is signed in here.
        activity.findViewById(R.id.launch_layout).performClick();
        assertTrue(activity.isFinishing());
        AdvertisingWebActivity ad = open(AdvertisingWebActivity.class);
        assertEquals(server.url() + "pages/ad.html",
                shadowOf((android.webkit.WebView) ad.findViewById(R.id.ad_web)).getLastLoadedUrl());
        ad.onBackPressed();
        started(LoginActivity.class);
    }

    @Test
    public void failingOaConfigOffersRetryTwiceThenOnlyClosing() {
        Calendar c = Calendar.getInstance();
        // The daily stamp is set to today, so the general config fetch is skipped. The v3 host is
        // pointed at port 1 on localhost, where nothing answers, so the remaining config fetch
        // fails.
        AppSPManager.share(app).edit()
                .putString("setting_update_config_online",
                        String.valueOf(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE)))
                .putString("company_oa_host_v3", "http://127.0.0.1:1/").commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch();
        // The first two failures offer 重新获取. After the third failure only 关闭应用 is left, with a
        // longer message.
        for (int i = 0; i < 2; i++) {
            assertEquals(Arrays.asList("提示", "获取系统配置信息失败", "重新获取", "关闭应用"), dialogTexts());
            clickInDialog("重新获取");
            idle();
        }
        assertEquals(Arrays.asList("提示", "获取系统配置信息失败,请稍后重新进入APP", "关闭应用"), dialogTexts());
        // No activity may start while the config is missing.
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }
}
