package com.zenvafen.app.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.jshandler.YunZaiHandlerV6;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JsV6 methods of the bridge browser, called as DSBridge calls them. */
public class JsV6Test extends WebTestBase {
    private JsBridgeWebActivity activity;
    private YunZaiHandlerV6 js;

    @Before
    public void openBrowser() throws Exception {
        signIn("zhangsan", "123456");
        activity = open(server.url() + "pages/apps.html", false);
        js = new YunZaiHandlerV6(activity);
    }

    private static void assertAnswer(Answer answer, boolean success, String msg) {
        assertEquals(success, answer.json().get("success").getAsBoolean());
        assertEquals(msg, answer.json().get("msg").getAsString());
    }

    /** The screen a bridge call started for a result, run until it ends, its result handed back. */
    private Activity runForResult(int requestCode, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(screen, started.intent).setup().get();
        for (int i = 0; i < 50 && !child.isFinishing(); i++) {
            idle();
            if (!child.isFinishing()) {
                ShadowActivity.IntentForResult inner = shadowOf(child).getNextStartedActivityForResult();
                if (inner != null && inner.intent.getComponent() != null) {
                    Activity picker = Robolectric.buildActivity(classOf(inner.intent), inner.intent).setup().get();
                    shadowOf(child).receiveResult(inner.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                }
            }
        }
        assertTrue(child.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void titleAndShare() throws Exception {
        assertAnswer(call(js, "setNavigationBarTitle", "{\"title\":\"通知公告\"}"), true, "ok");
        assertTrue(find(activity.getWindow().getDecorView(), "通知公告") != null);
        assertAnswer(call(js, "setNavigationBarTitle", "{\"title\":\"\"}"), false, "设置标题失败");

        assertAnswer(call(js, "setWebCanShare", "{\"shareFlag\":true}"), true, "设置成功");
        activity.findViewById(com.zenvafen.app.R.id.top_bar_right_more_item).performClick();
        assertTrue(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制连接") != null);
    }

    @Test
    public void tokenAndUser() throws Exception {
        String token = AppSPManager.share(app).getString("app_oa_access_token", null);
        assertEquals(token, call(js, "getToken", "{\"refresh\":false}").json().getAsJsonObject("data").get("accessToken").getAsString());
        Answer sync = new Answer();
        sync.value = js.getTokenSync("{}");
        assertEquals(token, sync.json().getAsJsonObject("data").get("accessToken").getAsString());

        JsonObject refreshed = call(js, "getToken", "{\"refresh\":true}").json().getAsJsonObject("data");
        assertNotEquals(token, refreshed.get("accessToken").getAsString());
        assertEquals(AppSPManager.share(app).getString("app_oa_access_token", null), refreshed.get("accessToken").getAsString());
        assertEquals(AppSPManager.share(app).getLong("app_oa_token_date_line", 0), refreshed.get("tokenDateLine").getAsLong());

        AppSPManager.share(app).edit().remove("app_oa_refresh_token").commit();
        assertAnswer(call(js, "getToken", "{\"refresh\":true}"), false, "授权信息失效，请重新登录！");

        JsonObject user = call(js, "getUserInfo", "{}").json().getAsJsonObject("data");
        assertEquals("zhangsan", user.get("account").getAsString());
        assertEquals("张三", user.get("realname").getAsString());
        AppSPManager.share(app, "com.zenvafen.yunplatform.hbfc.user_info").edit().clear().commit();
        sync.value = js.getUserInfoSync("{}");
        assertAnswer(sync, false, "无用户信息");
    }

    @Test
    public void scanCodeAnswersOnceThenIsFree() throws Exception {
        Answer scan = call(js, "scanCode", "{}");
        assertAnswer(call(js, "scanCode", "{}"), false, "请稍后再试");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1020, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, 1020, new Intent().putExtra("qrcode_result", "ROOM-301"));
        assertEquals("ROOM-301", scan.json().get("data").getAsString());

        scan = call(js, "scanCode", "{}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertAnswer(scan, false, "用户取消");
    }

    @Test
    public void uploadImageAndMovieToFileCenter() throws Exception {
        FilesApi files = server.api(FilesApi.class);
        Answer image = call(js, "uploadImage", "{\"count\":1,\"sourceType\":[\"album\",\"camera\"]}");
        runForResult(985, com.zenvafen.app.activity.web.WebCallUploadImageActivityV5.class);
        JsonObject uploaded = image.json().getAsJsonArray("data").get(0).getAsJsonObject();
        FilesApi.StoredFile stored = files.files.get(uploaded.get("id").getAsString());
        assertEquals("u1", stored.owner);
        assertEquals(server.url() + "filecenter/file/" + stored.id, uploaded.get("url").getAsString());

        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Answer movie = call(js, "uploadMovie", "{\"limitMinute\":2}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity recorder = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(120, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        for (int i = 0; i < 50 && !recorder.isFinishing(); i++) {
            idle();
        }
        assertEquals(99, shadowOf(recorder).getResultCode());
        shadowOf(activity).receiveResult(started.intent, 99, shadowOf(recorder).getResultIntent());
        String id = movie.json().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertArrayEquals(Files.readAllBytes(video.toPath()), files.files.get(id).bytes);
    }

    @Test
    public void playersAndReaders() throws Exception {
        call(js, "mediaPlayer", "{\"url\":\"" + server.url() + "v.mp4\",\"title\":\"开学典礼\",\"skipTime\":5000}");
        Activity player = launch(com.zenvafen.app.video.IjkVideoActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(find(player.getWindow().getDecorView(), "开学典礼") != null);
        call(js, "mediaPlayerRtsp", "{\"url\":\"rtsp://127.0.0.1/cam\",\"title\":\"门口\"}");
        assertEquals("rtsp://127.0.0.1/cam", shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));

        String read = "{\"url\":\"" + server.url() + "filecenter/file/f3\",\"title\":\"课程表\",\"id\":\"7\",\"type\":\"1\",\"openType\":";
        call(js, "openReadWithTimer", read + "\"pdf\"}");
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zenvafen.app.activity.web.SuperFileActivityV5.class.getName(), pdf.getComponent().getClassName());
        assertEquals("课程表", pdf.getBundleExtra("bundle").getString("title"));
        call(js, "openReadWithTimer", read + "\"web\"}");
        assertEquals(com.zenvafen.app.activity.web.SuperWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertAnswer(call(js, "openReadWithTimer", read + "\"doc\"}"), false, "类型只支持PDF和WEB");
    }

    @Test
    public void paymentsAnswerUnpaidHere() throws Exception {
        assertAnswer(call(js, "wechatPay", "{}"), false, "获取支付信息失败，请重试！");
        Answer wechat = call(js, "wechatPay", "{\"payInfo\":{\"appid\":\"wx5e1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\"}}");
        runForResult(9902, com.zenvafen.app.activity.pay.WeChatPayActivity.class);
        assertEquals("wx5e1", AppSPManager.share(app, "WX_appId").getString("appId", null));
        assertAnswer(wechat, false, "您需要安装微信客户端");

        Answer ali = call(js, "aliPay", "{\"payInfo\":\"order=1\"}");
        runForResult(9901, com.zenvafen.app.activity.pay.AliPayActivity.class);
        assertAnswer(ali, false, "支付未完成");
        assertFalse(activity.getCompletionHandler() != null);
    }

    @Test
    public void locationAndWifi() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        JsonObject position = call(js, "userLocation", "{}").json().getAsJsonObject("data");
        assertEquals(30.5, position.get("latitude").getAsDouble(), 1e-9);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        assertTrue(call(js, "userLocationContainAp", "{\"bssids\":[\"aa:bb:cc:dd:ee:01\"]}").json().get("data").getAsBoolean());
        assertFalse(call(js, "userLocationContainAp", "{\"bssids\":[\"00:00:00:00:00:00\"]}").json().get("data").getAsBoolean());

        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid("aa:bb:cc:dd:ee:02").build());
        assertEquals("aa:bb:cc:dd:ee:02", call(js, "getMac", "{}").json().get("data").getAsString());
    }

    @Test
    public void faceSavedThenCompared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Answer save = call(js, "faceLiveCollection", "{\"live\":false}");
        runForResult(568, com.zenvafen.app.faceplatform.FaceDetectExpActivity.class);
        assertTrue(save.json().get("data").getAsBoolean());
        assertTrue(server.api(FilesApi.class).faces.containsKey("u1"));

        Answer same = call(js, "faceCompare", "{\"userId\":\"u1\"}");
        runForResult(567, com.zenvafen.app.faceplatform.FaceLivenessExpActivity.class);
        assertTrue(same.json().get("data").getAsBoolean());

        server.api(FilesApi.class).faces.put("u1", "another face");
        Answer other = call(js, "faceCompare", "{\"userId\":\"u1\"}");
        runForResult(567, com.zenvafen.app.faceplatform.FaceLivenessExpActivity.class);
        assertAnswer(other, true, "ok");
        assertFalse(other.json().get("data").getAsBoolean());
    }
}
