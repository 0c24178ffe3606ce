/*
 * Calls the methods of the JsV6 handler directly, as the bridge would, on a bridge browser opened
 * for a signed-in user before each test. Calls return an Answer from WebTestBase's call helper,
 * which a test reads after driving whatever the call started. runForResult builds the child
 * screen, optionally answers the child's own picker, waits for it to finish and hands its result
 * back to the browser. Answers are JSON with success, msg and data fields, which assertAnswer
 * checks, and the server's FilesApi holds uploaded files and saved faces.
 */
package com.zenvafen.app.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.activity.pay.AliPayActivity;
import com.zenvafen.app.activity.pay.WeChatPayActivity;
import com.zenvafen.app.activity.web.SuperFileActivityV5;
import com.zenvafen.app.activity.web.SuperWebActivity;
import com.zenvafen.app.activity.web.WebCallUploadImageActivityV5;
import com.zenvafen.app.activity.web.WebCallUploadMovieActivityV5;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.app.faceplatform.FaceLivenessExpActivity;
import com.zenvafen.app.jshandler.YunZaiHandlerV6;
import com.zenvafen.app.video.IjkVideoActivity;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The JsV6 methods of the bridge browser, called as DSBridge calls them. */
public class JsV6Test extends WebTestBase {
    /**
     * activity and js are replaced before every test, so no test sees another's pending call.
     */
    private JsBridgeWebActivity activity;
    private YunZaiHandlerV6 js;

    @Before
    public void openBrowser() throws Exception {
        signIn("zhangsan", "123456");
        activity = open(apps(), false);
        js = new YunZaiHandlerV6(activity);
    }

    /**
     * Both the success flag and the message are compared, and msg must be present as a string.
     */
    private static void assertAnswer(Answer answer, boolean success, String msg) {
        assertEquals(success, answer.json().get("success").getAsBoolean());
        assertEquals(msg, answer.json().get("msg").getAsString());
    }

    /** Runs the screen a bridge call started for a result, with the answer of what it opens in turn. */
    private void runForResult(int requestCode, Class<? extends Activity> screen, Intent innerResult) throws Exception {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must have been started with the request code the call is expected to use.
        assertEquals(requestCode, started.requestCode);
        // The child is built from the exact intent the browser started.
        Activity child = Robolectric.buildActivity(screen, started.intent).setup().get();
        if (innerResult != null) { // the gallery or the camera answers
            // The inner answer goes to the child's own first start-for-result, with RESULT_OK.
            shadowOf(child).receiveResult(shadowOf(child).getNextStartedActivityForResult().intent, Activity.RESULT_OK, innerResult);
        }
        waitFor(child::isFinishing);
        // The child's result code and intent are delivered back under the original intent, which
        // is how the handler gets its answer.
        shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void titleAndShare() throws Exception {
        assertAnswer(call(js, "setNavigationBarTitle", "{\"title\":\"通知公告\"}"), true, "ok");
        assertNotNull(find(activity.getWindow().getDecorView(), "通知公告"));
        // An empty title is refused.
        assertAnswer(call(js, "setNavigationBarTitle", "{\"title\":\"\"}"), false, "设置标题失败");

        // shareFlag true must add copy link to the more sheet.
        assertAnswer(call(js, "setWebCanShare", "{\"shareFlag\":true}"), true, "设置成功");
        activity.findViewById(R.id.top_bar_right_more_item).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制连接"));
    }

    @Test
    public void tokenAndUser() throws Exception {
        String token = AppSPManager.share(app).getString("app_oa_access_token", null);
        // With refresh false, the stored access token is returned, and the sync variant returns
        // the same token.
        assertEquals(token, call(js, "getToken", "{\"refresh\":false}").data().get("accessToken").getAsString());
        assertEquals(token, new Answer(js.getTokenSync("{}")).data().get("accessToken").getAsString());

        JsonObject refreshed = call(js, "getToken", "{\"refresh\":true}").data();
        // With refresh true, a new token is returned and also stored.
        assertNotEquals(token, refreshed.get("accessToken").getAsString());
        assertEquals(AppSPManager.share(app).getString("app_oa_access_token", null), refreshed.get("accessToken").getAsString());
        // Without a refresh token, a refresh fails and asks for a new login.
        AppSPManager.share(app).edit().remove("app_oa_refresh_token").commit();
        assertAnswer(call(js, "getToken", "{\"refresh\":true}"), false, "授权信息失效，请重新登录！");

        JsonObject user = call(js, "getUserInfo", "{}").data();
        assertEquals("zhangsan", user.get("account").getAsString());
        assertEquals("张三", user.get("realname").getAsString());
        // Clearing the user_info preferences makes the sync user-info call fail.
        AppSPManager.share(app, "com.zenvafen.yunplatform.hbfc.user_info").edit().clear().commit();
        assertAnswer(new Answer(js.getUserInfoSync("{}")), false, "无用户信息");
    }

    @Test
    public void scanAndContactsAnswerOnceThenAreFree() throws Exception {
        Answer scan = call(js, "scanCode", "{}");
        // While the scan is still pending, another call is refused.
        assertAnswer(call(js, "chooseContacts", "{\"count\":1}"), false, "请稍后再试");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1020, started.requestCode);
        // The scan screen runs for result with code 1020. It is answered with result code 1020 and
        // a qrcode_result, which becomes the data.
        shadowOf(activity).receiveResult(started.intent, 1020, new Intent().putExtra("qrcode_result", "ROOM-301"));
        assertEquals("ROOM-301", scan.json().get("data").getAsString());

        Answer picked = call(js, "chooseContacts", "{\"count\":1}");
        SelectContactsDialog dialog = (SelectContactsDialog) ShadowDialog.getLatestDialog();
        // Once the scan has been answered, contacts can be chosen. Picking the first commonly used
        // contact and finishing must yield user u2.
        dialog.commonlyContactClick(0);
        dialog.findViewById(R.id.tvSelectFinish).performClick();
        assertEquals("u2", picked.json().getAsJsonArray("data").get(0).getAsJsonObject().get("userId").getAsString());

        Answer cancelled = call(js, "chooseContacts", "{\"count\":1}");
        // Dismissing the dialog answers the call as cancelled, but only after idle.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertAnswer(cancelled, false, "用户取消");
    }

    @Test
    public void uploadImageAndMovieToFileCenter() throws Exception {
        FilesApi files = server.api(FilesApi.class);
        // These two small cache-dir files are what the picker and the recorder hand back below.
        File photo = new File(app.getCacheDir(), "photo.png"), video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Answer image = call(js, "uploadImage", "{\"count\":1,\"sourceType\":[\"album\",\"camera\"]}");
        // The image picker runs with code 985 and returns its paths in select_result.
        runForResult(985, WebCallUploadImageActivityV5.class,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        JsonObject uploaded = image.json().getAsJsonArray("data").get(0).getAsJsonObject();
        FilesApi.StoredFile stored = files.files.get(uploaded.get("id").getAsString());
        // The stored file belongs to u1, keeps its file name, and its URL is built from the stored
        // id.
        assertEquals("u1", stored.owner);
        assertEquals("photo.png", stored.name);
        assertEquals(server.url() + "filecenter/file/" + stored.id, uploaded.get("url").getAsString());

        // Camera permission is granted first. The movie screen runs with code 99, and the uploaded
        // bytes must match the recorded file.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Answer movie = call(js, "uploadMovie", "{\"limitMinute\":2}");
        runForResult(99, WebCallUploadMovieActivityV5.class, new Intent().setData(Uri.fromFile(video)));
        String id = movie.json().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertArrayEquals(Files.readAllBytes(video.toPath()), files.files.get(id).bytes);
    }

    @Test
    public void playersAndReaders() throws Exception {
        // The player screen must show the title it was given.
        call(js, "mediaPlayer", "{\"url\":\"" + server.url() + "v.mp4\",\"title\":\"开学典礼\",\"skipTime\":5000}");
        Activity player = launch(IjkVideoActivity.class, shadowOf(activity).getNextStartedActivity());
        assertNotNull(find(player.getWindow().getDecorView(), "开学典礼"));
        call(js, "mediaPlayerRtsp", "{\"url\":\"rtsp://127.0.0.1/cam\",\"title\":\"门口\"}");
        // An RTSP URL is passed on as videoPath.
        assertEquals("rtsp://127.0.0.1/cam", shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));

        String read = "{\"url\":\"" + server.url() + "filecenter/file/f3\",\"title\":\"课程表\",\"id\":\"7\",\"type\":\"1\",\"openType\":";
        // openReadWithTimer picks the screen by openType: pdf goes to the document reader and web
        // goes to the web reader. Any other type is refused.
        call(js, "openReadWithTimer", read + "\"pdf\"}");
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperFileActivityV5.class.getName(), pdf.getComponent().getClassName());
        assertEquals("课程表", pdf.getBundleExtra("bundle").getString("title"));
        call(js, "openReadWithTimer", read + "\"web\"}");
        assertEquals(SuperWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertAnswer(call(js, "openReadWithTimer", read + "\"doc\"}"), false, "类型只支持PDF和WEB");
    }

    @Test
    public void paymentsAnswerUnpaidHere() throws Exception {
        // A payment call with no payInfo fails at once.
        assertAnswer(call(js, "wechatPay", "{}"), false, "获取支付信息失败，请重试！");
        Answer wechat = call(js, "wechatPay", "{\"payInfo\":{\"appid\":\"wx5e1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\"}}");
        // The payment screen runs with code 9902 and stores the appid in the WX_appId preferences.
        // Its answer fails here because the client app is missing.
        runForResult(9902, WeChatPayActivity.class, null);
        assertEquals("wx5e1", AppSPManager.share(app, "WX_appId").getString("appId", null));
        assertAnswer(wechat, false, "您需要安装微信客户端");

        Answer ali = call(js, "aliPay", "{\"payInfo\":\"order=1\"}");
        // The other payment runs with code 9901 and answers that payment is incomplete. Afterwards
        // the completion handler is cleared.
        runForResult(9901, AliPayActivity.class, null);
        assertAnswer(ali, false, "支付未完成");
        assertNull(activity.getCompletionHandler());
    }

    @Test
    public void locationAndWifi() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The network provider's last known location is used when it is present.
        assertEquals(30.5, call(js, "userLocation", "{}").data().get("latitude").getAsDouble(), 1e-9);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // When the network provider has none, the GPS provider is used. When neither has a
        // location, the call fails.
        assertEquals(31.25, call(js, "userLocation", "{}").data().get("latitude").getAsDouble(), 1e-9);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertAnswer(call(js, "userLocation", "{}"), false, "定位失败");

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        // The call answers true when a scanned access point's BSSID is in the list.
        assertTrue(call(js, "userLocationContainAp", "{\"bssids\":[\"aa:bb:cc:dd:ee:01\"]}").json().get("data").getAsBoolean());
        // A list with no matching BSSID still answers success with the message ok.
        assertAnswer(call(js, "userLocationContainAp", "{\"bssids\":[\"00:00:00:00:00:00\"]}"), true, "ok");

        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid("aa:bb:cc:dd:ee:02").build());
        // getMac answers with the BSSID of the connected access point.
        assertEquals("aa:bb:cc:dd:ee:02", call(js, "getMac", "{}").json().get("data").getAsString());
    }

    @Test
    public void faceSavedThenCompared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Face collection with live false runs with code 568 and must save a face for u1 on the
        // server.
        Answer save = call(js, "faceLiveCollection", "{\"live\":false}");
        runForResult(568, FaceDetectExpActivity.class, null);
        assertTrue(save.json().get("data").getAsBoolean());
        assertTrue(server.api(FilesApi.class).faces.containsKey("u1"));

        Answer same = call(js, "faceCompare", "{\"userId\":\"u1\"}");
        // Compare runs with code 567. Comparing against the saved face of u1 is true.
        runForResult(567, FaceLivenessExpActivity.class, null);
        assertTrue(same.json().get("data").getAsBoolean());
        Answer colleague = call(js, "faceCompare", "{\"userId\":\"u2\"}"); // 李四 saved no face
        runForResult(567, FaceLivenessExpActivity.class, null);
        assertFalse(colleague.json().get("data").getAsBoolean());
        server.api(FilesApi.class).faces.put("u1", "another face");
        // After u1's saved face is changed, the comparison still succeeds but answers false.
        Answer other = call(js, "faceCompare", "{\"userId\":\"u1\"}");
        runForResult(567, FaceLivenessExpActivity.class, null);
        assertAnswer(other, true, "ok");
        assertTrue(!other.json().get("data").getAsBoolean());
    }

    @Test
    public void cameraGrantAfterALocationCallOpensTheFaceScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // getMac runs first, while the location permissions are granted.
        call(js, "getMac", "{}");
        // Camera permission is not yet granted at this point, so the call requests it.
        Answer save = call(js, "faceLiveCollection", "{\"live\":false,\"userId\":\"u1\"}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported with the last requested code. The face screen must then be waiting
        // with compareUserId u1, and peek leaves it queued for runForResult.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("u1", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("compareUserId"));
        runForResult(568, FaceDetectExpActivity.class, null);
        assertTrue(save.json().get("data").getAsBoolean());
    }
}
