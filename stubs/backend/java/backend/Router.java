package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes requests by path. A route path ending in "/" is a prefix: the rest of the path is the
 * segment written after it, which for token routes is the access token (anything after a "&" in
 * that segment is read as more query parameters, as some callers build such URLs). Other routes
 * match their path exactly. Query parameters, JSON bodies, form bodies and multipart parts are
 * parsed into a Req. All handlers run under the store's lock.
 */
final class Router implements HttpHandler {

    /** no token needed */
    static final int OPEN = 0;
    /** the token must be known, else code 999 */
    static final int TOKEN = 1;
    /** the handler looks at req.user itself */
    static final int TOKEN_OPTIONAL = 2;

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Part {
        String filename;
        byte[] data;
    }

    static final class Req {
        String method;
        String path;
        String seg = "";
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, Part> parts = new HashMap<>();
        Store.User user;
        String token;

        String param(String name) {
            return params.get(name);
        }

        int paramInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        String field(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int fieldInt(String name, int def) {
            try {
                return body.get(name).getAsInt();
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static final class Route {
        String path;
        int auth;
        Handler handler;
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    void add(String path, int auth, Handler handler) {
        Route r = new Route();
        r.path = path;
        r.auth = auth;
        r.handler = handler;
        routes.add(r);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String line = ex.getRequestMethod() + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery);
        Resp resp;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            parseQuery(rawQuery, req.params);
            readBody(ex, req);
            resp = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("message", "服务器错误: " + e);
            resp = json(500, o);
        }
        System.err.println("[backend] " + line + " -> " + resp.status);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private Resp dispatch(Req req) throws Exception {
        Route match = null;
        for (Route r : routes) {
            boolean hit = r.path.endsWith("/") ? req.path.startsWith(r.path) : req.path.equals(r.path);
            if (hit && (match == null || r.path.length() > match.path.length())) {
                match = r;
            }
        }
        if (match == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 404);
            o.addProperty("message", "没有这个接口: " + req.path);
            return json(404, o);
        }
        if (match.path.endsWith("/")) {
            String rest = req.path.substring(match.path.length());
            int amp = rest.indexOf('&');
            if (amp >= 0) {
                parseQuery(rest.substring(amp + 1), req.params);
                rest = rest.substring(0, amp);
            }
            req.seg = decode(rest);
        }
        synchronized (store) {
            if (match.auth != OPEN) {
                req.token = req.seg;
                req.user = store.userByToken(req.seg);
                if (req.user == null && req.param("accessToken") != null) {
                    req.token = req.param("accessToken");
                    req.user = store.userByToken(req.token);
                }
                if (req.user == null && match.auth == TOKEN) {
                    return invalidToken();
                }
            }
            return match.handler.handle(req);
        }
    }

    // ------------------------------------------------------------------ answers

    static Resp ok(JsonElement data) {
        return ok(data, "成功");
    }

    static Resp ok(JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return json(200, o);
    }

    static Resp fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        return json(200, o);
    }

    static Resp invalidToken() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 999);
        o.addProperty("message", "登录已失效，请重新登录");
        return json(200, o);
    }

    static Resp json(int status, JsonObject o) {
        return new Resp(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String html) {
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ parsing

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(key, value);
        }
    }

    /**
     * Percent-decodes as UTF-8. Raw non-ASCII bytes in the request line reach us as ISO-8859-1
     * characters; they are turned back into the UTF-8 text the client sent.
     */
    static String decode(String s) {
        boolean high = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0xff) {
                high = false;
                break;
            }
            if (c >= 0x80) {
                high = true;
            }
        }
        if (high) {
            s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            // the boundary keeps the case it has in the header
            String boundary = contentType.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, boundary, req);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                req.body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            Part part = new Part();
            part.filename = attribute(headers, "filename");
            part.data = new byte[next - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (name != null) {
                req.parts.put(name, part);
                if (part.filename == null) {
                    req.params.putIfAbsent(name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
