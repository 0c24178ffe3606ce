// Part of the stand-in for the company and OA servers (which can't be had): one in-memory HTTP
// server on loopback (JDK com.sun.net.httpserver + Gson) that plays both, seeded at start.
package com.zenvafen.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A non-JSON answer (a file or a page): its bytes, content type and extra headers. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, ?> headers;

        public Raw(String contentType, byte[] bytes, Map<String, ?> headers) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.headers = headers == null ? Collections.<String, Object>emptyMap() : headers;
        }

        public Raw(String contentType, byte[] bytes) {
            this(contentType, bytes, null);
        }

        /** A UTF-8 page whose title is also its heading, over the body's HTML. */
        public static Raw html(String title, String body) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equalsIgnoreCase(method) || path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return params;
        }
    }

    public final Db db = new Db();
    public final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Api> apis = new LinkedHashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // The areas, one line each.
        add(new ShellApi());
        add(new ContactsApi());
        add(new PushApi());
        add(new MailApi());
        add(new FilesApi());
        add(new ScheduleApi());
        add(new HomeApi());
    }

    private void add(Api api) {
        api.register(this);
        apis.put(api.getClass(), api);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A registered area, so tests can set up or inspect its state. */
    public <T extends Api> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** Adds a route; the path has no leading slash, and {name} segments are captured. */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** A JSON object from key, value, key, value... in order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** An OAuth-style error body. */
    public static Map<String, Object> error(String error, String description) {
        return map("error", error, "error_description", description);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String[] path = ex.getRequestURI().getPath().substring(1).split("/");
            int status = 200;
            Object result;
            // One request at a time: area state needs no locks of its own, and tests can
            // synchronize on the server to read it.
            synchronized (this) {
                Route route = null;
                Map<String, String> params = null;
                for (Route r : routes) if ((params = r.match(ex.getRequestMethod(), path)) != null) {
                    route = r;
                    break;
                }
                try {
                    if (route == null) throw new HttpError(404, error("not_found", ex.getRequestURI().getPath()));
                    result = route.handler.handle(new Request(this, ex, body, params));
                } catch (HttpError e) {
                    status = e.status;
                    result = e.body;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    result = error("server_error", String.valueOf(e));
                }
            }
            Raw raw = result instanceof Raw ? (Raw) result
                    : new Raw("application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            for (Map.Entry<String, ?> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), String.valueOf(h.getValue()));
            // (0 would mean a chunked body to HttpServer; -1 means none)
            ex.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.bytes);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server at " + server.url());
    }
}
