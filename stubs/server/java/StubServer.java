import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (host api.learning-app.example) and for the Tencent Cloud API
 * hosts, served over HTTPS on 127.0.0.1:443 (started by stubs/server/start.sh). Routes, in order:
 * a handler of HANDLERS (by host name, or by path prefix on the app server), /files/NAME (bytes),
 * /web/NAME (a plain page), else the data file stubs/server/data/PATH.json.
 * Args: repo root, pid file.
 */
public class StubServer implements HttpHandler {
    /** Code handlers: a key starting with "/" is a path prefix on the app server, else a host. */
    static final Map<String, HttpHandler> HANDLERS = new LinkedHashMap<>();

    static {
        HANDLERS.put("hunyuan.tencentcloudapi.com", new Hunyuan());
        HANDLERS.put("ecc.tencentcloudapi.com", new Ecc());
        HANDLERS.put("tts.tencentcloudapi.com", new Tts());
        HANDLERS.put("/picturebook/", new PictureBooks());
        // app server areas
        HANDLERS.put("/tbook/v1/chatMessage/", new ChatMessages());
        for (String path : new String[]{"smsCode", "login", "user"}) {
            HANDLERS.put("/tbook/v1/app/" + path, new AppUsers());
        }
    }

    static Path data;
    /** Files written while running (uploads); /files/NAME looks here after data/files. */
    static Path runtimeFiles;

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]).toAbsolutePath();
        data = root.resolve("stubs/server/data");
        runtimeFiles = root.resolve("target/stub-server/files");
        Files.createDirectories(runtimeFiles);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(root.resolve("target/stub-server/server.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new StubServer());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Files.writeString(Path.of(args[1]), ProcessHandle.current().pid() + "\n");
        System.out.println("stub server listening on https://127.0.0.1:443");
    }

    @Override
    public void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String action = ex.getRequestHeaders().getFirst("X-TC-Action");
        System.out.println(ex.getRequestMethod() + " " + host + ex.getRequestURI() + (action == null ? "" : " " + action));
        try {
            HttpHandler handler = null;
            for (Map.Entry<String, HttpHandler> e : HANDLERS.entrySet()) {
                if (e.getKey().startsWith("/") ? path.startsWith(e.getKey()) : e.getKey().equalsIgnoreCase(host)) {
                    handler = e.getValue();
                    break;
                }
            }
            if (handler != null) handler.handle(ex);
            else if (path.startsWith("/files/")) files(ex, path.substring(7));
            else if (path.startsWith("/web/")) web(ex, path.substring(5));
            else dataFile(ex);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            try {
                // Whatever reaches this catch, from a Tencent host or not, is answered with HTTP
                // 500 and a code/msg body. Tencent Cloud API 3.0 instead reports errors with
                // status 200 and a Response.Error object holding Code and Message.
                sendJson(ex, 500, Json.map("code", 500, "msg", String.valueOf(t)));
            } catch (IOException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    /** The generic route: stubs/server/data/PATH.json, a data array filtered by the parameters. */
    public static void dataFile(HttpExchange ex) throws IOException {
        Path file = data.resolve(ex.getRequestURI().getPath().replaceFirst("^/+", "") + ".json").normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            sendJson(ex, 404, Json.map("code", 404, "msg", "not found"));
            return;
        }
        Object json = Json.parse(Files.readString(file));
        if (json instanceof Map && ((Map<?, ?>) json).get("data") instanceof List) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) json;
            List<Object> kept = new ArrayList<>();
            Map<String, String> params = params(ex);
            for (Object item : (List<?>) result.get("data")) {
                boolean keep = true;
                for (Map.Entry<String, String> p : params.entrySet()) {
                    if (item instanceof Map && ((Map<?, ?>) item).containsKey(p.getKey())
                            && !String.valueOf(((Map<?, ?>) item).get(p.getKey())).equals(p.getValue())) {
                        keep = false;
                    }
                }
                if (keep) kept.add(item);
            }
            result.put("data", kept);
        }
        sendJson(ex, 200, json);
    }

    /** A file of data/files (or of the runtime files folder), or null. */
    public static Path file(String name) {
        for (Path dir : new Path[]{data.resolve("files"), runtimeFiles}) {
            Path f = dir.resolve(name).normalize();
            if (f.startsWith(dir) && Files.isRegularFile(f)) return f;
        }
        return null;
    }

    static void files(HttpExchange ex, String name) throws IOException {
        Path f = file(name);
        if (f == null) {
            sendJson(ex, 404, Json.map("code", 404, "msg", "not found"));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "mp4", "video/mp4", "mp3", "audio/mpeg", "wav", "audio/wav", "zip", "application/zip",
                "json", "application/json", "html", "text/html; charset=utf-8").get(ext);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    static void web(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String n = html(name);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n + "</title></head><body>"
                + "<h1>" + n + "</h1><p>" + html(query) + "</p><script>console.log("
                + Json.write("web page " + name + (query.isEmpty() ? "" : "?" + query)).replace("<", "\\u003c")
                + ");</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Bodies read so far: JDK 17 keeps an exchange's attributes in its context, shared by all. */
    static final Map<HttpExchange, byte[]> bodies = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The request body, read once and kept for the exchange. */
    public static byte[] body(HttpExchange ex) throws IOException {
        byte[] b = bodies.get(ex);
        if (b == null) {
            b = ex.getRequestBody().readAllBytes();
            bodies.put(ex, b);
        }
        return b;
    }

    /** Query parameters plus form (x-www-form-urlencoded) body parameters. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body(ex), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The app's ApiResult with code 0. */
    public static Map<String, Object> ok(Object data) {
        return Json.map("code", 0, "msg", "ok", "data", data);
    }

    /** A refusal: the app reads its msg, the picture-book SDK its remark. */
    public static Map<String, Object> refusal(String msg) {
        return Json.map("code", 1, "msg", msg, "remark", msg);
    }

    public static void sendJson(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
