// Stand-in for the app's backend server (the hosts in BuildConfig/Api.kt): one HTTP server for every
// host. The app reaches it as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so requests arrive
// in proxy form ("GET http://any-host/app/... HTTP/1.1") and are routed on the URI path alone.
// HTTPS (CONNECT) is always refused, so the RFID / genuine-paper server never answers.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private final Store store;
    private final Api api = new Api();
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        store = Store.load();
        AccountApi.register(api, store); // each area adds its own register line here
        HomeApi.register(api, store);
        GoodsApi.register(api, store);
        MerchantApi.register(api, store);
        MiscApi.register(api, store);
        PrintApi.register(api, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        // com.sun.net.httpserver drops CONNECT requests without a reply, so a small front socket
        // answers those itself and relays every other connection to the HttpServer.
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on a free port and points this JVM's HTTP proxy setting at it, so that the app's requests come here. */
    public static BackendServer startAsProxy() {
        BackendServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    public int port() { return front.getLocalPort(); }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to this phone (the stand-in sends no SMS), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) { return store.smsCodes.get(phone); }
    }

    /** A copy of the rows stored in a table (for tests), e.g. "print_events". */
    public JSONArray rows(String table) {
        synchronized (store) { return (JSONArray) store.table(table).clone(); }
    }

    /** java -cp <classes>:<fastjson jar> stubs.backend.BackendServer [port]  (run from the project root, or -Dbackend.seed=...) */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in listening on port " + s.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                first.write(c);
                if (c == '\n') break;
            }
            if (first.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write(("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n"
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            upstream.getOutputStream().write(first.toByteArray());
            pool.execute(() -> pump(upstream, client, true));
            pump(client, upstream, false);
        } catch (IOException e) {
            try { client.close(); } catch (IOException ignored) { }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void pump(Socket from, Socket to, boolean closeBoth) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            if (!closeBoth) to.shutdownOutput();
        } catch (IOException ignored) {
            closeBoth = true;
        }
        if (closeBoth) {
            try { from.close(); } catch (IOException ignored) { }
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject(true);
        try {
            Api.Request req = Api.Request.read(ex);
            Api.Route route = api.route(req.path);
            if (route == null) {
                status = 404;
                throw new Api.Fail("404000", "no such endpoint: " + req.path);
            }
            Object data;
            synchronized (store) {
                if (route.login) {
                    req.user = store.userByToken(req.token);
                    if (req.user == null) throw new Api.Fail("400001", "login expired, please log in again");
                }
                data = route.handler.handle(req);
            }
            if (data instanceof Api.Upload) { // a stored file (uploaded image) is served as it is
                Api.Upload file = (Api.Upload) data;
                ex.getResponseHeaders().set("Content-Type", file.contentType == null ? "application/octet-stream" : file.contentType);
                ex.sendResponseHeaders(200, file.bytes.length);
                int part = file.slow ? Math.max(1, (file.bytes.length + 9) / 10) : Math.max(1, file.bytes.length);
                for (int at = 0; at < file.bytes.length; at += part) {
                    if (at > 0) pause(300);
                    ex.getResponseBody().write(file.bytes, at, Math.min(part, file.bytes.length - at));
                    ex.getResponseBody().flush();
                }
                ex.close();
                return;
            }
            reply.put("code", "100000");
            reply.put("message", "success");
            reply.put("data", data);
        } catch (Api.Fail f) {
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
            reply.put("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.put("code", "500000");
            reply.put("message", "server error: " + e);
            reply.put("data", null);
        }
        byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
