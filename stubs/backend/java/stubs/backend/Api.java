// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): the endpoint registry.
// Each area class registers its paths (as in Api.kt, without host: "app/v1.2.3/login") with a
// handler; the handler's return value becomes "data" in {"code":"100000","message":...,"data":...}.
package stubs.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Api {
    public interface Handler {
        Object handle(Request r);
    }

    static final class Route {
        final Handler handler;
        final boolean login;

        Route(Handler handler, boolean login) {
            this.handler = handler;
            this.login = login;
        }
    }

    /** An error reply: any code other than 100000, with a message. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    /** An endpoint anyone may call. */
    public void open(String path, Handler h) { routes.put(path, new Route(h, false)); }

    /** An endpoint that needs a known token in the Authorization header (else code 400001). */
    public void user(String path, Handler h) { routes.put(path, new Route(h, true)); }

    Route route(String path) { return routes.get(path.startsWith("/") ? path.substring(1) : path); }

    public static Fail fail(String message) { return new Fail("400000", message); }

    /** One page of items from the request's page (1-based) and limit: {total,limit,page,last_page,list}. */
    public static JSONObject page(List<?> all, Request r) {
        int limit = Math.max(1, r.intParam("limit", 50));
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        JSONObject p = new JSONObject(true);
        p.put("total", all.size());
        p.put("limit", limit);
        p.put("page", page);
        p.put("last_page", Math.max(1, (all.size() + limit - 1) / limit));
        p.put("list", all.subList(from, Math.min(all.size(), from + limit)));
        return p;
    }

    public static class Upload {
        public final String filename, contentType;
        public final byte[] bytes;
        /** Sent in ten parts about 300 ms apart (a large download over a phone's network). */
        boolean slow;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static class Request {
        public String method, path, token;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        /** The logged-in user (stored record) for endpoints registered with user(). */
        public JSONObject user;

        public String param(String name) { return params.get(name); }

        /** A parameter that must be present and non-empty. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw fail(name + " is required");
            return v.trim();
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
            r.token = ex.getRequestHeaders().getFirst("Authorization");
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                r.multipart(body, type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        // Latin-1 keeps one char per byte, so part offsets in the string are byte offsets.
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int at = all.indexOf(delim);
            while (at >= 0) {
                int start = at + delim.length();
                if (all.startsWith("--", start)) break;
                int next = all.indexOf("\r\n" + delim, start);
                if (next < 0) break;
                String part = all.substring(start + 2, next);
                int split = part.indexOf("\r\n\r\n");
                String head = part.substring(0, Math.max(split, 0)), content = part.substring(split + 4);
                String name = header(head, "name"), filename = header(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name != null && filename != null) {
                    String ct = head.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                    files.put(name, new Upload(new String(filename.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8), ct.equals(head) ? null : ct.trim(), bytes));
                } else if (name != null) {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }

        private static String header(String head, String key) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
