// Stand-in for the school backend's database: in-memory tables of JSON rows, tokens and subscriptions.
package com.prilebex.sms.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All data of the stand-in. Every row of every table carries the "schoolId" it belongs to. */
final class Db {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Fixed, past trial period given to every school: 1 Jan 2024 to 31 Jan 2024 (UTC). */
    static final long TRIAL_START = 1704067200000L, TRIAL_END = 1706659200000L;

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    /** school id → SubscriptionDto fields; only BackendServer.setSubscription changes them. */
    final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    /** token → {uid, schoolId} */
    final Map<String, String[]> tokens = new HashMap<>();
    /** lower-case email → {failed attempts, window start ms} */
    final Map<String, long[]> loginFails = new HashMap<>();
    private String seedSummary = "";

    List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    int nextId(String table) { return seq.merge(table, 1, Integer::sum); }

    static Db seeded() {
        Db db = new Db();
        JsonObject seed = JsonParser.parseString(BackendServer.readSeed()).getAsJsonObject();
        StringBuilder sum = new StringBuilder();
        for (JsonElement e : seed.getAsJsonArray("schools")) {
            JsonObject s = e.getAsJsonObject();
            db.addSchool(s.get("schoolId").getAsString(), s.get("schoolName").getAsString(), s.get("setupDone").getAsBoolean());
            JsonObject row = db.school(s.get("schoolId").getAsString());
            for (String k : new String[]{"address", "city", "phone"}) if (s.has(k)) row.addProperty(k, s.get(k).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            db.addUser(u.get("schoolId").getAsString(), u.get("name").getAsString(), u.get("email").getAsString(),
                    u.get("role").getAsString(), u.get("password").getAsString());
            sum.append(u.get("email").getAsString()).append(" / ").append(u.get("password").getAsString())
               .append(" (school ").append(u.get("schoolId").getAsString()).append(") ");
        }
        db.seedSummary = sum.toString().trim();
        return db;
    }

    String seedSummary() { return seedSummary; }

    JsonObject school(String sid) {
        for (JsonObject s : table("schools")) if (s.get("schoolId").getAsString().equals(sid)) return s;
        return null;
    }

    JsonObject addSchool(String sid, String name, boolean setupDone) {
        JsonObject s = new JsonObject();
        s.addProperty("schoolId", sid);
        s.addProperty("schoolName", name);
        for (String k : new String[]{"address", "city", "phone", "logoUrl", "themeColor"}) s.addProperty(k, "");
        s.addProperty("setupDone", setupDone);
        s.addProperty("receiptSeq", 0);
        s.addProperty("createdAt", System.currentTimeMillis());
        table("schools").add(s);
        subscriptions.put(sid, unpaidTrial());
        return s;
    }

    /** What billing says about a school nobody has paid for: a trial that ended long ago, blocking everyone. */
    static JsonObject unpaidTrial() {
        JsonObject s = new JsonObject();
        s.addProperty("plan", "monthly");
        s.addProperty("status", "trial");
        s.addProperty("startedAt", TRIAL_START);
        s.addProperty("expiresAt", TRIAL_END);
        s.addProperty("gracePeriodDays", 7);
        s.addProperty("enforcement", "block_all");
        s.addProperty("paymentMethod", "manual");
        s.addProperty("monthlyAmount", 0.0);
        s.addProperty("yearlyAmount", 0.0);
        s.addProperty("currency", "INR");
        s.addProperty("lastPaymentAt", 0L);
        s.addProperty("lastPaymentRef", "");
        s.addProperty("notes", "");
        return s;
    }

    JsonObject addUser(String sid, String name, String email, String role, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(nextId("users")));
        u.addProperty("schoolId", sid);
        u.addProperty("name", name);
        u.addProperty("email", email.trim());
        u.addProperty("role", role);
        for (String k : new String[]{"phone", "assignedClass", "assignedRouteId"}) u.addProperty(k, "");
        u.add("studentId", null);
        u.add("permissions", null);
        u.addProperty("createdAt", System.currentTimeMillis());
        setPassword(u, password);
        table("users").add(u);
        return u;
    }

    static void setPassword(JsonObject u, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        String s = HexFormat.of().formatHex(salt);
        u.addProperty("passwordSalt", s);
        u.addProperty("passwordHash", hash(s, password));
    }

    static boolean checkPassword(JsonObject u, String password) {
        return MessageDigest.isEqual(hash(u.get("passwordSalt").getAsString(), password).getBytes(StandardCharsets.UTF_8),
                u.get("passwordHash").getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String issueToken(JsonObject user) {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        String t = "t_" + HexFormat.of().formatHex(b);
        tokens.put(t, new String[]{user.get("uid").getAsString(), user.get("schoolId").getAsString()});
        return t;
    }

    /** Revokes every token of the user except {@code keep}. */
    void revokeTokens(String uid, String keep) {
        tokens.entrySet().removeIf(e -> e.getValue()[0].equals(uid) && !e.getKey().equals(keep));
    }

    static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
}
