/*
 * Hosts the application-tab fragment in a bare AppCompatActivity and checks it through
 * Robolectric's WebView shadow. The page URL comes from the app_page_url preference, refresh
 * reloads the page, and the swipe spinner follows page progress and page finish. The test plays
 * the page's side of the bridge by calling the _dsbridge JavaScript interface reflectively with a
 * method name and a JSON string. A window opened with nBack set makes the tab evaluate nBack()
 * when it resumes.
 */
package com.zenvafen.app.web;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.fragment.ApplicationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 应用 tab: the configured page, pull to refresh, its JsV6 object and nBack on return. */
public class ApplicationTabTest extends WebTestBase {

    @Test
    public void tabLoadsConfiguredPageAndAnswersThePage() throws Exception {
        signIn("lisi", "123456");
        String page = apps();
        // commit writes synchronously, so the URL is stored before the fragment is added below.
        AppSPManager.share(app).edit().putString("app_page_url", page).commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ApplicationFragment tab = new ApplicationFragment();
        // commitNow creates the fragment's view immediately, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        DWebView webView = tab.getView().findViewById(R.id.dwebview);
        ShadowWebView web = web(webView);
        assertEquals(page, web.getLastLoadedUrl());

        tab.onRefresh();
        assertEquals(1, web.getReloadInvocations());
        SwipeRefreshLayout spinner = tab.getView().findViewById(R.id.swipe_fresh);
        // At 60% progress the spinner must still be on.
        webView.getWebChromeClient().onProgressChanged(webView, 60);
        assertTrue(spinner.isRefreshing());
        webView.getWebViewClient().onPageFinished(webView, page);
        webView.getWebChromeClient().onProgressChanged(webView, 100); // may come after the page finished
        // After the page has finished, a later progress of 100 must not turn the spinner back on.
        assertFalse(spinner.isRefreshing());
        // The tab's answer to a certificate error must be cancel.
        assertEquals("cancel", onCertificateError(webView, "示例机构"));

        // the page's side of DSBridge: _dsbridge.call("JsV6.method", JSON.stringify({data, callback}))
        Object bridge = web.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the invocation through even when the bridge object's class is not
        // public.
        call.setAccessible(true);
        // The answer is double-encoded: its data field is a JSON string, and that string parses to
        // an object whose own data field holds the user.
        JsonObject answer = new JsonParser().parse((String) call.invoke(bridge, "JsV6.getUserInfoSync", "{}")).getAsJsonObject();
        JsonObject user = new JsonParser().parse(answer.get("data").getAsString()).getAsJsonObject().getAsJsonObject("data");
        assertEquals("李四", user.get("realname").getAsString());
        assertEquals("lisi", user.get("account").getAsString());

        // The arguments sit under data, next to a callback name, which is the shape DSBridge's
        // call sends.
        call.invoke(bridge, "JsV6.navigationOpenWindow", "{\"data\":{\"url\":\"" + server.url()
                + "pages/ad.html\",\"shareFlag\":false,\"nBack\":true},\"callback\":\"cb\"}");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(JsBridgeWebActivity.class.getName(), opened.getComponent().getClassName());
        // onPause followed by onResume stands for coming back from the opened window. Because
        // nBack was true, the tab must then have evaluated script containing nBack().
        tab.onPause();
        tab.onResume();
        assertTrue(web.getLastEvaluatedJavascript().contains("nBack()"));
    }
}
