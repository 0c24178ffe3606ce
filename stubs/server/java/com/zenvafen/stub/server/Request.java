// Part of the stand-in for the company and OA servers (which can't be had): one incoming request.
package com.zenvafen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public String name, filename, contentType;
        public byte[] bytes;
    }

    private final StubServer server;
    private final HttpExchange ex;
    private final byte[] body;
    private final Map<String, String> pathParams;
    private Map<String, String> form;
    private List<Part> parts;

    Request(StubServer server, HttpExchange ex, byte[] body, Map<String, String> pathParams) {
        this.server = server;
        this.ex = ex;
        this.body = body;
        this.pathParams = pathParams;
    }

    public String method() {
        return ex.getRequestMethod();
    }

    /** The path without its leading slash, decoded. */
    public String path() {
        return ex.getRequestURI().getPath().substring(1);
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return decode(ex.getRequestURI().getRawQuery()).get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    public String form(String name) {
        return formMap().get(name);
    }

    /** The urlencoded form, or the text fields of a multipart body. */
    public Map<String, String> formMap() {
        if (form == null) {
            if (isMultipart()) {
                form = new LinkedHashMap<>();
                for (Part p : parts()) if (p.filename == null) form.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
            } else {
                form = decode(new String(body, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The body as JSON; null for an empty body. */
    public <T> T json(Class<T> type) {
        return server.gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    /** The body as a JSON tree; an empty body reads as {}. */
    public JsonElement jsonTree() {
        JsonElement e = json(JsonElement.class);
        return e == null || e.isJsonNull() ? new JsonObject() : e;
    }

    /** The file part of that name in a multipart body, or null. */
    public Part multipartFile(String name) {
        for (Part p : parts()) if (p.filename != null && p.name.equals(name)) return p;
        return null;
    }

    /** The signed-in user of the bearer token; HttpError 401 when it is missing, unknown or expired. */
    public Db.User user() {
        String auth = header("Authorization");
        String token = auth == null ? null : auth.substring(auth.indexOf(' ') + 1).trim();
        Db.User u = server.db.userByToken(token);
        if (u == null) throw new HttpError(401, StubServer.error("invalid_token", "token 无效或已过期"));
        return u;
    }

    private boolean isMultipart() {
        String type = header("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    private List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps bytes to chars one to one, so the split keeps binary parts intact.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0 || !chunk.startsWith("\r\n")) continue;
            Part p = new Part();
            for (String line : chunk.substring(2, end).split("\r\n")) {
                String h = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String lower = h.toLowerCase();
                if (lower.startsWith("content-type:")) p.contentType = h.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(h, "name");
                    p.filename = attr(h, "filename");
                }
            }
            String content = chunk.substring(end + 4, Math.max(end + 4, chunk.length() - 2));
            p.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (p.name != null) parts.add(p);
        }
        return parts;
    }

    private static String attr(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        try {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                map.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
