// Stand-in for the school's PHP REST backend (https://backend.example/api/*.php) that ApiClient.service
// talks to: an in-memory server on 127.0.0.1 written from how the app calls it (see /work/shared/REST_SPEC.md).
package com.prilebex.sms.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lifecycle of the stand-in backend: {@link #start()} serves {@code /api/<name>.php} on a free loopback port and
 * returns the base URL to give ApiClient (system property {@link #BASE_PROPERTY}); {@link #reset()} drops all data
 * and reloads the seed; {@link #setSubscription} is the test-only billing switch. {@link #main} runs it alone.
 */
public final class BackendServer {
    /** The JVM system property ApiClient reads its base URL from. */
    public static final String BASE_PROPERTY = "prilebex.api.base";
    /** Optional system property naming another seed file. */
    public static final String SEED_PROPERTY = "prilebex.backend.seed";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService pool;
    private static String baseUrl;
    /** The port of the first start, taken again by later starts, so ApiClient's URL stays valid after a stop. */
    private static int port;
    static Db db = Db.seeded();

    private BackendServer() {}

    /** Starts the server (once) on 127.0.0.1 and a free port; returns e.g. {@code http://127.0.0.1:PORT/api/}. */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the backend port", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/api/", BackendServer::handle);
        server.start();
        port = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + port + "/api/";
        return baseUrl;
    }

    /** Starts the server and points ApiClient at it through the system property. */
    public static String startAndPoint() {
        String url = start();
        System.setProperty(BASE_PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
        baseUrl = null;
    }

    /** The base URL while running, else null. */
    public static synchronized String baseUrl() { return baseUrl; }

    /** Forgets everything made since start (users, students, tokens, ...) and reloads the seed. */
    public static void reset() {
        Db fresh = Db.seeded();
        synchronized (Db.class) { db = fresh; }
    }

    /**
     * Test helper: merges the given fields (the 13 keys of the app's SubscriptionDto, e.g. status, expiresAt,
     * enforcement, lastPaymentAt) into the school's subscription. The app has no endpoint that does this.
     */
    public static void setSubscription(String schoolId, Map<String, ?> fields) {
        synchronized (Db.class) {
            JsonObject sub = db.subscriptions.get(schoolId);
            if (sub == null) throw new IllegalArgumentException("No school " + schoolId);
            for (Map.Entry<String, ?> e : fields.entrySet()) {
                if (!sub.has(e.getKey())) throw new IllegalArgumentException("Unknown subscription field " + e.getKey());
                sub.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
        }
    }

    /** Test helper: sets status, expiry (epoch ms) and enforcement of the school's subscription. */
    public static void setSubscription(String schoolId, String status, long expiresAt, String enforcement) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("expiresAt", expiresAt);
        m.put("enforcement", enforcement);
        setSubscription(schoolId, m);
    }

    /** Test helper: records a payment, making the school's subscription active until {@code paidUntil}. */
    public static void setSubscriptionPaid(String schoolId, long paidUntil, String reference) {
        Map<String, Object> m = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        m.put("status", "active");
        m.put("startedAt", now);
        m.put("expiresAt", paidUntil);
        m.put("lastPaymentAt", now);
        m.put("lastPaymentRef", reference);
        setSubscription(schoolId, m);
    }

    /** Test helper: adds a school that is not set up yet (login reports isNewSchool) with one admin account. */
    public static void addNewSchool(String schoolId, String adminEmail, String password) {
        synchronized (Db.class) {
            db.addSchool(schoolId, "", false);
            db.addUser(schoolId, "School Admin", adminEmail, "admin", password);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start();
        System.out.println("Backend stand-in listening at " + url);
        System.out.println("Seed admin: " + db.seedSummary());
        Thread.currentThread().join();
    }

    // ── HTTP plumbing ─────────────────────────────────────────────────────────

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject env = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Endpoints.Route route = Endpoints.ROUTES.get(name);
            if (route == null) {
                code = 404;
                fail(env, "Unknown endpoint " + name);
            } else if (!route.method.equals(ex.getRequestMethod())) {
                code = 405;
                fail(env, name + " expects " + route.method);
            } else {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                JsonObject body = new JsonObject();
                if ("POST".equals(route.method)) {
                    String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    if (!raw.isBlank()) {
                        JsonElement el = JsonParser.parseString(raw);
                        if (el.isJsonObject()) body = el.getAsJsonObject();
                    }
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
                synchronized (Db.class) {
                    Ctx c = new Ctx(db, query, body);
                    if (!route.open && !c.authenticate(token)) {
                        code = 401;
                        fail(env, "Unauthorized: missing or invalid token");
                    } else {
                        JsonElement data = route.handler.handle(c);
                        env.addProperty("success", true);
                        env.add("data", data == null ? JsonNull.INSTANCE : data);
                        env.add("error", JsonNull.INSTANCE);
                    }
                }
            }
        } catch (Ctx.Fail f) {
            code = f.status;
            env = new JsonObject();
            fail(env, f.getMessage());
        } catch (RuntimeException e) {
            code = 200;
            env = new JsonObject();
            fail(env, "Bad request: " + e.getMessage());
        }
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void fail(JsonObject env, String msg) {
        env.addProperty("success", false);
        env.add("data", JsonNull.INSTANCE);
        env.addProperty("error", msg);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Reads seed.json: the system property {@link #SEED_PROPERTY}, else stubs/backend/seed.json above the working dir. */
    static String readSeed() {
        try {
            String prop = System.getProperty(SEED_PROPERTY);
            if (prop != null) return Files.readString(new File(prop).toPath());
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/backend/seed.json");
                if (f.isFile()) return Files.readString(f.toPath());
            }
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the backend seed", e);
        }
        throw new IllegalStateException("stubs/backend/seed.json not found (set -D" + SEED_PROPERTY + ")");
    }
}
