// Part of the stand-in for the company and OA servers (which can't be had): the shell's endpoints.
// Company server: its config (the OA hosts are this same server), the update check and the APK,
// device reports. OA server: allConfig and the pages it names, the launch ad, OAuth tokens
// (password, face and refresh grants), the signed-in user, logoff, password change, device token.
package com.zenvafen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.zenvafen.stub.server.StubServer.error;
import static com.zenvafen.stub.server.StubServer.map;

public class ShellApi implements Api {

    /** The OAuth client the app's Settings names. */
    public static final String CLIENT_ID = "app", CLIENT_SECRET = "app_secret";
    public static final String PACKAGE_NAME = "com.zenvafen.yunplatform.hbfc";

    /** The newest release the company server holds for PACKAGE_NAME. */
    public static class Release {
        public int versionCode = 174;
        public String versionName = "5.1.174.212";
        public String description = "1. 优化登录与消息推送\n2. 修复已知问题";
        public boolean force;
    }

    public final Release release = new Release();
    /** Devices reported to the company server, by deviceId (the reported fields, merged). */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Device tokens reported to the OA server, by userId (the reported fields). */
    public final Map<String, JsonObject> deviceTokens = new LinkedHashMap<>();
    /** The OA allConfig table, key to value. */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** Pages served at pages/<name>, name to title. */
    public final Map<String, String> pages = new LinkedHashMap<>();
    private String adImagesUrl, adUrl;
    private int adDuration = 3000;
    private StubServer server;

    private static class AppUp {
        String packageName;
        int versionCode;
    }

    /** Shows an ad (an image and a page this server serves) for durationMs at the next launch. */
    public void setAd(int durationMs) {
        adImagesUrl = server.url() + "ad/ad.png";
        adUrl = server.url() + "pages/ad.html";
        adDuration = durationMs;
    }

    /** No current ad: the answer's data is null. */
    public void clearAd() {
        adImagesUrl = adUrl = null;
        adDuration = 3000;
    }

    @Override
    public void register(StubServer s) {
        server = s;
        final Db db = s.db;
        String url = s.url();
        pages.put("apps.html", "应用中心");
        pages.put("profile.html", "个人资料");
        pages.put("feedback.html", "意见反馈");
        pages.put("ad.html", "活动详情");
        config.put("app_page_url", url + "pages/apps.html");
        config.put("app_profile_url", url + "pages/profile.html");
        config.put("app_feedback_url", url + "pages/feedback.html");

        // Company server
        s.route("POST", "api/v2/app/config", req -> Arrays.asList(
                map("name", "oa_host_v3", "value", server.url()), map("name", "oa_host", "value", server.url())));
        s.route("POST", "api/v2/app/upgrade", req -> {
            AppUp up = req.json(AppUp.class);
            if (up == null || !PACKAGE_NAME.equals(up.packageName) || release.versionCode <= up.versionCode) {
                return map("code", 2, "data", null);
            }
            return map("code", release.force ? 1 : 0, "data", map("downloadUrl", server.url() + "download/app.apk",
                    "versionName", release.versionName, "description", release.description));
        });
        StubServer.Handler download = req -> new StubServer.Raw("application/vnd.android.package-archive", apk(),
                map("Content-Disposition", "attachment; filename=\"app.apk\""));
        s.route("GET", "download/app.apk", download);
        s.route("GET", "app/download", download); // the link Settings.updateApkUrl() shares
        s.route("POST", "api/v2/device", req -> upsertDevice(req));
        s.route("POST", "api/v2/device/token", req -> upsertDevice(req));

        // OA server, before login
        s.route("POST", "app-manager/app/allConfig", req -> {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, String> e : config.entrySet()) data.add(map("key", e.getKey(), "value", e.getValue()));
            return map("code", 0, "msg", "ok", "data", data);
        });
        s.route("POST", "app-manager/app/currentAd", req -> map("code", 0, "msg", "ok",
                "data", adUrl == null ? null : map("imagesUrl", adImagesUrl, "url", adUrl, "duration", adDuration)));
        s.route("GET", "ad/ad.png", req -> new StubServer.Raw("image/png", png()));
        s.route("GET", "pages/{name}", req -> {
            String title = pages.get(req.pathParam("name"));
            if (title == null) throw new HttpError(404, error("not_found", req.path()));
            return StubServer.Raw.html(title, "");
        });
        s.route("POST", "app-manager/app/config", req -> map("code", 0, "msg", "ok", "data", new ArrayList<>()));

        // OAuth: grant_type password (login, and face login with auth_type) or refresh_token
        s.route("POST", "auth/oauth/token", req -> {
            Map<String, String> f = req.formMap();
            if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))) {
                throw new HttpError(401, error("invalid_client", "客户端认证失败"));
            }
            Db.Token t;
            if ("password".equals(f.get("grant_type"))) {
                Db.User u = db.userByName(f.get("username"));
                // face login: the password is the captured face, matched against the saved one
                FilesApi faces = server.api(FilesApi.class);
                if ("face".equals(f.get("auth_type")) && u != null) {
                    if (!faces.faceLogin.getOrDefault(u.userId, false) || !String.valueOf(f.get("password")).equals(faces.faces.get(u.userId))) {
                        throw new HttpError(400, error("invalid_grant", "人脸不匹配或未开启刷脸登录"));
                    }
                } else if (u == null || !u.password.equals(f.get("password"))) {
                    throw new HttpError(400, error("invalid_grant", "用户名或密码错误"));
                }
                t = db.issueToken(u.userId);
                server.api(PushApi.class).signedIn(u.userId);
            } else if ("refresh_token".equals(f.get("grant_type"))) {
                t = db.refresh(f.get("refresh_token"));
                if (t == null) throw new HttpError(401, error("invalid_token", "refresh_token 无效"));
            } else {
                throw new HttpError(400, error("unsupported_grant_type", f.get("grant_type")));
            }
            String scope = f.get("scope");
            return map("access_token", t.accessToken, "token_type", "bearer", "refresh_token", t.refreshToken,
                    "scope", scope == null ? "server" : scope, "expires_in", db.tokenSeconds);
        });

        // OA server, signed in
        s.route("GET", "auth/user", req -> {
            Db.User u = req.user();
            return map("principal", map("userId", u.userId, "username", u.username, "realname", u.realname,
                    "deptId", u.deptId, "deptName", u.deptName));
        });
        s.route("POST", "app-manager/logoff", req -> {
            Db.User u = req.user();
            JsonElement deviceId = req.jsonTree().getAsJsonObject().get("deviceId");
            if (deviceId != null && !deviceId.isJsonNull()) devices.remove(deviceId.getAsString());
            deviceTokens.remove(u.userId);
            db.revokeTokens(u.userId);
            return map();
        });
        // form: oldPassword, newPassword
        s.route("POST", "auth/password", req -> {
            Db.User u = req.user();
            String newPassword = req.form("newPassword");
            if (!u.password.equals(req.form("oldPassword"))) throw new HttpError(400, map("code", 1, "msg", "原密码错误"));
            if (newPassword == null || newPassword.isEmpty()) throw new HttpError(400, map("code", 1, "msg", "新密码不能为空"));
            u.password = newPassword;
            return map("code", 0, "msg", "ok");
        });
        s.route("POST", "message-center/v1/deviceToken/save", req -> {
            deviceTokens.put(req.user().userId, req.jsonTree().getAsJsonObject());
            return map();
        });
    }

    private Object upsertDevice(Request req) {
        JsonObject body = req.jsonTree().getAsJsonObject();
        JsonElement id = body.get("deviceId");
        if (id == null || id.isJsonNull()) throw new HttpError(400, error("invalid_request", "deviceId 不能为空"));
        JsonObject device = devices.get(id.getAsString());
        if (device == null) devices.put(id.getAsString(), device = new JsonObject());
        for (Map.Entry<String, JsonElement> e : body.entrySet()) device.add(e.getKey(), e.getValue());
        return map();
    }

    /** A solid 320x480 PNG for the launch ad. */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
        int[] blue = new int[320 * 480];
        Arrays.fill(blue, 0x1E88E5);
        img.setRGB(0, 0, 320, 480, blue, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The release's package: a zip archive, as an APK is. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + release.versionName + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
