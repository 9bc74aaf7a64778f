package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server (the API the app reaches under http://client.example/,
 * which can't be had here): the JDK's HTTP server on a loopback port, state in memory, seeded
 * from stubs/server/seed.json (system property "stubserver.seed" overrides the path).
 * Every answer is a flat JSON object {"state": 200, "err_msg": "", ...}; the caller is known by
 * the header X-Session (or the parameter sessionid); GET and POST (form or multipart) are merged.
 * Start by hand from the project root (prints the base URL; optional argument: the port):
 *   javac -cp gson.jar -d out stubs/server/stubserver/*.java
 *   java -cp gson.jar:out stubserver.StubServer
 * In tests: StubServer s = StubServer.start(); s.baseUrl(); s.store ...; s.stop().
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    interface Handler { Object handle(Req r); }

    /** A business error: answered as {"state": state, "err_msg": message}. */
    static class Fail extends RuntimeException {
        final int state;
        Fail(int state, String message) { super(message); this.state = state; }
    }

    /** One request: its merged parameters, uploaded files and the engineer of its session. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Store.Engineer me;

        /** The trimmed value; absent, "" and "null" are all null. */
        String param(String k) {
            String v = params.get(k);
            v = v == null ? null : v.trim();
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }
        String opt(String k) { String v = param(k); return v == null ? "" : v; }
        String need(String k) {
            String v = param(k);
            if (v == null) throw new Fail(40002, "缺少参数" + k);
            return v;
        }
    }

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new EngineerApi(this);
        new OrderApi(this);
        http.start();
    }

    public static StubServer start() throws IOException { return start(0); }

    /** Starts on the given loopback port (0 = a free one), loading the seed data. */
    public static StubServer start(int port) throws IOException {
        String seed = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        return new StubServer(Store.load(seed, Store.now()), port);
    }

    public String baseUrl() { return store.baseUrl; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    /** Registers an endpoint that needs a session. */
    void on(String path, Handler handler) { routes.put(path, handler); }

    /** Registers an endpoint callable without a session. */
    void open(String path, Handler handler) { routes.put(path, handler); open.add(path); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page (p, 1-based, 10 a page) of all under key, with total (count), p and pn (count in the page). */
    static Map<String, Object> page(Req r, List<?> all, String key) {
        int p = Math.max(1, r.opt("p").matches("\\d{1,6}") ? Integer.parseInt(r.opt("p")) : 1);
        List<?> part = all.subList(Math.min(all.size(), (p - 1) * 10), Math.min(all.size(), p * 10));
        return map(key, new ArrayList<>(part), "total", all.size(), "p", p, "pn", part.size());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("images/")) {
                Store.Image image;
                synchronized (store) { image = store.images.get(path.substring(7)); }
                if (image == null) send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, image.type, image.data);
                return;
            }
            String page = store.pages.get(path);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            form(exchange.getRequestURI().getRawQuery(), r);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, r);
            else form(new String(body, StandardCharsets.UTF_8), r);
            JsonObject out = new JsonObject();
            out.addProperty("state", 200);
            out.addProperty("err_msg", "");
            try {
                Handler handler = routes.get(path);
                if (handler == null) throw new Fail(40400, "接口不存在: " + path);
                Object res;
                synchronized (store) {
                    String session = exchange.getRequestHeaders().getFirst("X-Session");
                    if (session == null || session.isEmpty()) session = r.param("sessionid");
                    r.me = store.engineer(store.sessions.getOrDefault(session, "\0"));
                    if (r.me == null && !open.contains(path)) throw new Fail(40001, "请先登录");
                    res = handler.handle(r);
                }
                if (res != null)
                    for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(res).getAsJsonObject().entrySet()) out.add(e.getKey(), e.getValue());
            } catch (Fail f) {
                out.addProperty("state", f.state);
                out.addProperty("err_msg", f.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) { os.write(data); }
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.params.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher m = PART_NAME.matcher(head);
            if (!m.find()) continue;
            byte[] raw = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(m.group(1), raw);
            else r.params.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
        }
    }
}
