/*
 * Exercises the bridge browser screen that WebTestBase opens with open(url, canShare). It covers
 * URL placeholders, the back key and the close button, the more sheet, file choosing, downloads,
 * page-defined top-bar buttons, tel links and long-press context menus. Web state is read through
 * Robolectric's WebView shadow, dialogs through ShadowDialog, and started screens through the
 * activity shadow. openSheet, clipboard and click look up, in turn, the newest dialog, the
 * clipboard's first item and a context-menu item by its title.
 */
package com.zenvafen.app.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.tencent.smtt.sdk.WebView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.jshandler.YunZaiHandlerV6;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bridge browser's own jobs: page, back and close, the more sheet, links, long-press menus. */
public class BridgeBrowserTest extends WebTestBase {

    private Dialog openSheet(JsBridgeWebActivity activity) {
        // Clicking the more item must show the sheet as the newest dialog. If nothing was shown,
        // this returns null and the caller fails.
        activity.findViewById(R.id.top_bar_right_more_item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensPageWithAccountThenBackAndClose() throws Exception {
        signIn("zhangsan", "123456");
        // The {account} placeholder must be replaced by the signed-in account before the page
        // loads.
        JsBridgeWebActivity activity = open(server.url() + "pages/profile.html?user={account}", false);
        ShadowWebView web = web(activity.findViewById(R.id.web_view));
        assertEquals(server.url() + "pages/profile.html?user=zhangsan", web.getLastLoadedUrl());

        web.setCanGoBack(true);
        // With history available, the back key is consumed (onKeyDown returns true), goes back
        // exactly once in the web view and leaves the screen open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The close button finishes the screen even though the web view still has history.
        activity.findViewById(R.id.top_bar_left_close_item).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreSheetSharesOnlyWhenAllowed() {
        JsBridgeWebActivity plain = open(apps(), false);
        View sheet = openSheet(plain).getWindow().getDecorView();
        // When sharing is off, the sheet has no copy-link entry but still offers refresh. The
        // click goes to the label's parent, the row that takes clicks.
        assertNull(find(sheet, "复制连接"));
        ((View) find(sheet, "刷新").getParent()).performClick();
        assertEquals(1, web(plain.findViewById(R.id.web_view)).getReloadInvocations());

        JsBridgeWebActivity shared = open(apps(), true);
        sheet = openSheet(shared).getWindow().getDecorView();
        // When sharing is on, the sheet adds share and open-in-browser entries. Copy link puts the
        // page URL on the clipboard and shows a toast.
        assertTrue(find(sheet, "分享到微信") != null && find(sheet, "用浏览器打开") != null);
        ((View) find(sheet, "复制连接").getParent()).performClick();
        assertEquals(apps(), clipboard());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileInputAndDownloadLink() {
        JsBridgeWebActivity activity = open(apps(), false);
        WebView webView = activity.findViewById(R.id.web_view);
        // The one-slot array lets the lambda store what the chooser callback receives.
        final Uri[][] chosen = new Uri[1][];
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The screen wraps its file picker in ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/file/7");
        // The picked content URI, returned with RESULT_OK, must arrive as the first element of the
        // array the callback receives.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);

        String file = server.url() + "filecenter/file/f1";
        // A download from the file center must be handed to FileShowActivity, with the URL under
        // param.
        web(webView).getDownloadListener().onDownloadStart(file, "", "", "text/plain", 10);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(file, show.getBundleExtra("param").getString("url"));
    }

    @Test
    public void cancelledFilePickAnswersThePage() {
        JsBridgeWebActivity activity = open(apps(), false);
        WebView webView = activity.findViewById(R.id.web_view);
        // The slot starts non-null, so the assertNull below proves the callback ran and was given
        // null on cancel.
        final Uri[][] chosen = {new Uri[0]};
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        // The cancel carries RESULT_CANCELED and no data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void pageButtonsAndComingBack() throws Exception {
        JsBridgeWebActivity activity = open(apps(), false);
        ShadowWebView web = web(activity.findViewById(R.id.web_view));
        // The handler is built directly over the screen and called through WebTestBase's call
        // helper. The items are one text item and one icon item, with showMenu false.
        YunZaiHandlerV6 js = new YunZaiHandlerV6(activity);
        call(js, "setNavigationBarRightItems", "{\"showMenu\":false,\"shareFlag\":false,\"items\":["
                + "{\"type\":\"text\",\"title\":\"保存\",\"clickId\":\"save\"},{\"type\":\"icon\",\"icon\":\"add\",\"clickId\":\"add\"}]}");
        // With showMenu false, the more item is gone from the layout.
        assertNull(activity.findViewById(R.id.top_bar_right_more_item));
        // The first item goes to btn1 and shows its title, and the second goes to btn2.
        Button save = activity.findViewById(R.id.top_bar_right_btn1);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        assertEquals("点击了", ShadowToast.getTextOfLatestToast());
        // A click shows a toast and evaluates navigationBarRightItemOnClick with the item's
        // clickId quoted.
        assertTrue(web.getLastEvaluatedJavascript().contains("navigationBarRightItemOnClick(\"save\")"));
        activity.findViewById(R.id.top_bar_right_btn2).performClick();
        assertTrue(web.getLastEvaluatedJavascript().contains("navigationBarRightItemOnClick(\"add\")"));

        call(js, "navigationOpenWindow", "{\"url\":\"" + server.url() + "pages/ad.html\",\"shareFlag\":true,\"nBack\":true}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // shareFlag true reaches the next screen as canShare in its param bundle, and nBack makes
        // the resume below evaluate nBack().
        assertTrue(next.getBundleExtra("param").getBoolean("canShare"));
        activity.onPause();
        activity.onResume();
        assertTrue(web.getLastEvaluatedJavascript().contains("nBack()"));
    }

    @Test
    public void telLinkAndLongPress() {
        JsBridgeWebActivity activity = open(apps(), false);
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView web = web(webView);
        // A tel: link is taken over (the method returns true) and first asks for a permission with
        // request code 1024.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:13800000001"));
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The queue is cleared so that the next started activity can only be the dial intent sent
        // after the grant.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the grant is reported under the same request code, the dial intent carries the same
        // tel URI.
        assertEquals("tel:13800000001", shadowOf(activity).getNextStartedActivity().getDataString());

        // An image hit test offers saving to the album. The long press is simulated by building a
        // fresh context menu over the web view.
        web.setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                server.url() + "filecenter/file/f2"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, webView, null);
        click(menu, "保存到系统相册");
        assertEquals("图片保存到系统相册", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequestCount() - 1 picks the newest download request, so with 3 requests queued it
        // reads index 2.
        File saved = new File(shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getDestination().getPath());
        // The image must be saved under DCIM/YZ.
        assertEquals("YZ", saved.getParentFile().getName());
        assertEquals("DCIM", saved.getParentFile().getParentFile().getName());

        // A phone-number hit offers copying and dialing the number, both from the same menu.
        web.setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.PHONE_TYPE, "13800000002"));
        menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, webView, null);
        click(menu, "复制号码");
        assertEquals("13800000002", clipboard());
        click(menu, "拨打电话");
        assertEquals("tel:13800000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void click(ContextMenuBuilder menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the title even when the menu holds it as a non-String
            // CharSequence. The first match is clicked, and no match fails the test.
            if (title.contentEquals(item.getTitle())) {
                menu.performItemAction(item, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
