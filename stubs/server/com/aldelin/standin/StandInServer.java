// Stand-in backend for local runs and tests -- NOT the real server. It answers the app's
// gateway protocol (envelope, sid header, GET query / POST JSON) from in-memory state.
package com.aldelin.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in gateway. Routes are exact paths mapped to {@link Handler}s; each feature area
 * registers its own (see {@link AccountHandlers}, {@link AreaHandlers}); more can be added with
 * {@link #route}. Unknown path: HTTP 404. Every handled request is answered with HTTP 200 and the
 * envelope {@code {"success":true,"response":{"success":..,"errorCode":..,"errorMessage":..,"module":..}}};
 * a request that cannot be read gets the gateway error form {@code {"success":false,"errorInfo":{..}}}.
 * The paths in {@link #BARE} (the version check) answer the handler's JSON as it is, without the
 * envelope. Files (images, APKs, share pages) are served under {@code /files/} ({@link FileHandlers}).
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Paths whose answer is not wrapped in the envelope. */
    static final Set<String> BARE = Set.of(HomeHandlers.UPDATE, OnlineWorkingHandlers.BUSINESS_INFO,
            OnlineWorkingHandlers.BUSINESS_LIST);

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Store store;
    private volatile FileHandlers files;
    private volatile PageHandlers pages;
    private volatile ComplaintHandlers complaints;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private volatile boolean verbose;

    private StandInServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seeded store. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        StandInServer s = new StandInServer(http, pool, Store.seeded());
        s.install();
        http.createContext("/", s::dispatch);
        http.createContext(FileHandlers.PREFIX, ex -> s.files.serve(ex));
        http.createContext(PageHandlers.PREFIX, ex -> s.pages.serve(ex));
        http.createContext(ComplaintHandlers.PREFIX, ex -> s.complaints.serve(ex));
        http.setExecutor(pool);
        // The JDK's dispatcher thread inherits daemon status from the thread that calls start():
        // start from a daemon thread so a forgotten stop() never keeps the JVM alive.
        Thread starter = new Thread(http::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return s;
    }

    /** Puts every area's routes, and the file, page and complaint servers, on the current store. */
    private void install() {
        Map<String, Handler> r = new HashMap<>();
        AccountHandlers.register(r, store);
        AreaHandlers.register(r, store);
        HomeHandlers.register(r, store);
        ClueHandlers.register(r, store);
        ClueDetailHandlers.register(r, store);
        TopicHandlers.register(r, store);
        NoticeHandlers.register(r, store);
        PointsHandlers.register(r, store);
        MessageHandlers.register(r, store);
        ConvenienceHandlers.register(r, store);
        PaymentHandlers.register(r, store);
        IssueHandlers.register(r, store);
        GovernmentHandlers.register(r, store);
        MallHandlers.register(r, store);
        SocialHandlers.register(r, store);
        FeedbackHandlers.register(r, store);
        SRHomeHandlers.register(r, store);
        OnlineWorkingHandlers.register(r, store);
        VolunteerHandlers.register(r, store);
        DataCenterHandlers.register(r, store);
        GridHandlers.register(r, store);
        PositionHandlers.register(r, store);
        MediationHandlers.register(r, store);
        NewsHandlers.register(r, store);
        files = new FileHandlers(store);
        pages = new PageHandlers(store);
        complaints = new ComplaintHandlers(store);
        routes.clear();
        routes.putAll(r);
    }

    /** Forgets every change: the store is seeded anew and the routes (a test's own ones dropped) serve it. */
    public synchronized void reset() {
        store = Store.seeded();
        install();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS validate code "sent" to this mobile (any purpose), or null. */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    public Store store() {
        return store;
    }

    /**
     * Holds a newer app version: getUpdate answers it (versionCode = versionName, build) from now
     * on, with url = the APK served by this server, which is returned.
     */
    public String publishUpdate(String versionName, int build, byte[] apk) {
        return publishUpdate(versionName, build, "修复已知问题，提升稳定性", apk);
    }

    public String publishUpdate(String versionName, int build, String information, byte[] apk) {
        return baseUrl() + store.publishUpdate(versionName, build, information, apk);
    }

    /** getUpdate answers "no update" ({"url":""}) again. */
    public void withdrawUpdate() {
        store.withdrawUpdate();
    }

    /** Adds or replaces the handler of an exact path. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (h == null) {
                log(ex, "404");
                send(ex, 404, "{\"error\":\"no such path: " + path.replace("\"", "") + "\"}");
                return;
            }
            JsonElement body;
            try {
                Req req = Req.from(ex);
                JsonElement module = h.handle(req);
                body = BARE.contains(path) ? module : ok(module);
                log(ex, "ok");
            } catch (Refusal r) {
                body = refusal(r.code, r.getMessage());
                log(ex, "refused " + r.code + " " + r.getMessage());
            } catch (IllegalArgumentException e) {
                body = gatewayError("102", "参数格式错误: " + e.getMessage());
                log(ex, "bad request " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = gatewayError("201", "调用服务异常");
            }
            send(ex, 200, GSON.toJson(body));
        } finally {
            ex.close();
        }
    }

    static JsonObject ok(JsonElement module) {
        JsonObject inner = new JsonObject();
        inner.addProperty("success", true);
        inner.add("errorCode", JsonNull.INSTANCE);
        inner.add("errorMessage", JsonNull.INSTANCE);
        inner.add("module", module == null ? JsonNull.INSTANCE : module);
        return outer(inner);
    }

    static JsonObject refusal(String code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("success", false);
        inner.addProperty("errorCode", code);
        inner.addProperty("errorMessage", message);
        inner.add("module", JsonNull.INSTANCE);
        return outer(inner);
    }

    private static JsonObject outer(JsonObject inner) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("response", inner);
        return o;
    }

    static JsonObject gatewayError(String code, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("errorCode", code);
        info.addProperty("errorMsg", message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("errorInfo", info);
        return o;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void log(HttpExchange ex, String outcome) {
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + outcome);
        }
    }

    /** Runs the stand-in on -Dstandin.port (default 8090) until the process is killed. */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("standin.port", 8090);
        StandInServer s = start(port);
        s.setVerbose(true);
        System.out.println("Stand-in backend (not the real server) listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }
}
