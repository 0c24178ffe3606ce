// Part of the stand-in for the OA server (which can't be had): the file center (upload, download)
// and the face pictures of app-manager/appFace/*.
package com.zenvafen.stub.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilesApi implements Api {

    public static final class StoredFile {
        public String id, name, contentType, owner;
        public byte[] bytes;
    }

    /** Files by id. */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** The face picture (base64) saved by each user, by userId. */
    public final Map<String, String> faces = new HashMap<>();
    /** Whether face login is on, by userId. */
    public final Map<String, Boolean> faceLogin = new HashMap<>();

    public FilesApi() {
        put("f1", "通知.txt", "text/plain; charset=utf-8", "明天下午三点在会议室开会。\n".getBytes(StandardCharsets.UTF_8), null);
        put("f2", "校徽.png", "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAK0lEQVR42mNgGJTgmIbGf2yYbI1EG0SRAcRqxmnIqAFUMGDg0wFVkvKAAABiugI8cX4dXAAAAABJRU5ErkJggg=="), null);
        put("f3", "课程表.pdf", "application/pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII), null);
    }

    public StoredFile put(String id, String name, String contentType, byte[] bytes, String owner) {
        StoredFile f = new StoredFile();
        f.id = id;
        f.name = name;
        f.contentType = contentType == null ? "application/octet-stream" : contentType;
        f.bytes = bytes;
        f.owner = owner;
        files.put(id, f);
        return f;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return StubServer.map("code", 0, "msg", msg, "data", data);
    }

    private static String imageOf(Request req) {
        JsonObject body = req.jsonTree().getAsJsonObject();
        if (!body.has("image") || body.get("image").getAsString().isEmpty()) {
            throw new HttpError(400, StubServer.map("code", 1, "msg", "没有人脸图片"));
        }
        return body.get("image").getAsString();
    }

    @Override
    public void register(StubServer server) {
        server.route("POST", "filecenter/file", req -> {
            Db.User user = req.user();
            Request.Part part = req.multipartFile("file");
            if (part == null || part.bytes == null) throw new HttpError(400, StubServer.map("code", 1, "msg", "没有文件"));
            StoredFile f = put("f" + server.db.nextId(), part.filename, part.contentType, part.bytes, user.userId);
            return ok("ok", StubServer.map("id", f.id, "name", f.name, "size", f.bytes.length));
        });
        server.route("GET", "filecenter/file/{id}", req -> {
            StoredFile f = files.get(req.pathParam("id"));
            if (f == null) throw new HttpError(404, StubServer.map("code", 1, "msg", "文件不存在"));
            Map<String, Object> headers = new HashMap<>();
            headers.put("Content-Disposition", "attachment; filename=\"" + encode(f.name) + "\"");
            String type = URLConnection.guessContentTypeFromName(f.name); // the type its name gives first
            return new StubServer.Raw(type != null ? type : f.contentType, f.bytes, headers);
        });

        server.route("POST", "app-manager/appFace/save", req -> {
            Db.User user = req.user();
            faces.put(user.userId, imageOf(req));
            return ok("人脸录入成功", null);
        });
        server.route("POST", "app-manager/appFace/compare", req -> {
            // compared with the saved face of the body's userId (empty: the caller); none saved is no match
            Db.User user = req.user();
            String image = imageOf(req);
            JsonObject body = req.jsonTree().getAsJsonObject();
            String userId = body.has("userId") && !body.get("userId").getAsString().isEmpty()
                    ? body.get("userId").getAsString() : user.userId;
            boolean same = image.equals(faces.get(userId));
            return ok(same ? "比对成功" : "比对失败", same);
        });
        server.route("POST", "app-manager/appFace/config", req ->
                ok("ok", StubServer.map("isFace", faceLogin.getOrDefault(req.user().userId, false))));
        server.route("POST", "app-manager/appFace/config/save", req -> {
            Db.User user = req.user();
            JsonObject body = req.jsonTree().getAsJsonObject();
            boolean on = body.has("isFace") && body.get("isFace").getAsBoolean();
            if (on && !faces.containsKey(user.userId)) throw new HttpError(400, StubServer.map("code", 1, "msg", "请先录入人脸"));
            faceLogin.put(user.userId, on);
            return ok("设置成功", null);
        });
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
