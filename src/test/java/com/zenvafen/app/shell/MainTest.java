/*
 * Opens MainActivity for u1, who is signed in before every test, and checks the tabs and their
 * pages, the Mine tab's refresh on a repeat tap, and the push token and update offer sent at
 * start. It also covers back handling in the applications web page and how an incoming push bundle
 * is opened. main builds the activity from an optional intent and idles. shown finds the visible
 * pager page by its user-visible hint and returns null if no fragment has one.
 */
package com.zenvafen.app.shell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.appupdate.AppUpDateDialogActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.push.PushManager;
import com.zenvafen.stub.server.ShellApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends ShellTestBase {

    @Before
    public void signedIn() throws Exception {
        signIn("zhangsan", "123456");
    }

    private MainActivity main(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The page the pager shows. */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsInOrderEachShowingItsPage() {
        MainActivity main = main(null);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("首页", "日历", "应用", "联系人", "我的", "消息"), texts(tabs));
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            idle();
            // Tab i must move the pager to page i, and the page with the visible hint must be the
            // fragment expected at that position.
            assertEquals(i, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
            pages.add(shown(main).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("HomePageFragment", "CalendarFragment", "ApplicationFragment",
                "ContactFragment", "MineFragment", "ChatFragment"), pages);
    }

    @Test
    public void tappingMineAgainRefreshesIt() {
        MainActivity main = main(null);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        // Tab 4 is Mine; the name shown comes from the stored principal.
        tabs.getChildAt(4).performClick();
        TextView name = main.findViewById(R.id.user_name_text);
        assertEquals("张三", name.getText().toString());
        // the principal changes while the tab shows (as MainActivity's late auth/user answer does)
        SharedPreferences info = AppSPManager.share(app, "com.zenvafen.yunplatform.hbfc.user_info");
        // The tab is not recreated, so the new name can only appear if the repeat tap makes the
        // page read the stored principal again.
        info.edit().putString("app_principal", info.getString("app_principal", "").replace("张三", "张三丰")).commit();
        tabs.getChildAt(4).performClick();
        assertEquals("张三丰", name.getText().toString());
    }

    @Test
    public void startReportsThePushTokenAndOffersTheNewRelease() {
        main(null);
        ShellApi shell = server.api(ShellApi.class);
        String deviceId = PushManager.share().getDeviceId();
        // The token reported for u1 names this device's id and carries the same token that the
        // device registration stored.
        assertEquals(deviceId, shell.deviceTokens.get("u1").get("deviceId").getAsString());
        assertEquals(shell.deviceTokens.get("u1").get("token"), shell.devices.get(deviceId).get("token"));
        // Start also opens the update dialog, passing the version offered by the server.
        assertEquals("5.1.174.212", started(AppUpDateDialogActivity.class).getStringExtra("updateVersionCode"));
    }

    /** Back opens the launcher and keeps main, except in the 应用 tab while its page can go back. */
    @Test
    public void backGoesHomeOrBackInTheApplicationsPage() {
        MainActivity main = main(null);
        ShadowWebView page = shadowOf((android.webkit.WebView) ((DWebView) main.findViewById(R.id.dwebview)).getView());
        // The applications page loads the page URL from the shell config.
        assertEquals(server.api(ShellApi.class).config.get("app_page_url"), page.getLastLoadedUrl());
        page.setCanGoBack(true);
        // Clears earlier starts, so the next started activity can only come from the back key.
        shadowOf(app).clearNextStartedActivities();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // On the first tab, back opens the home screen even though the page could go back, and
        // main keeps running.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // In tab 2, back calls goBack once on the page and starts nothing. Once the page cannot go
        // back, back goes home again.
        assertEquals(1, page.getGoBackInvocations());
        assertNull(shadowOf(app).getNextStartedActivity());
        page.setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void pushBundleOpensItsPage() {
        Bundle push = new Bundle();
        push.putInt("type", 1);
        push.putString("pushUrl", server.url() + "pages/apps.html");
        main(new Intent().putExtra("pushBundle", push));
        // A type-1 push opens the web activity, with the push URL stored under url in its param
        // bundle.
        assertEquals(server.url() + "pages/apps.html", started(JsBridgeWebActivity.class).getBundleExtra("param").getString("url"));
        // a mail push without its id still builds the tabs
        Bundle mail = new Bundle();
        mail.putInt("type", 2);
        // A type-2 push without a mail id must still leave all six tabs built.
        assertEquals(6, ((ViewGroup) main(new Intent().putExtra("pushBundle", mail)).findViewById(R.id.tabs)).getChildCount());
    }
}
