// Stand-in for the school backend's request layer: one request's caller, school scope, parameters,
// generic table helpers and role checks.
package com.prilebex.sms.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** One request: the caller (user row and school from the bearer token), query and body, and helpers scoped to the school. */
final class Ctx {
    /** A refusal; its message goes to the app in {@code error}, with HTTP 200 unless said otherwise. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(String msg) { this(msg, 200); }
        Fail(String msg, int status) { super(msg); this.status = status; }
    }

    final Db db;
    final Map<String, String> q;
    final JsonObject b;
    JsonObject user;
    String sid;
    String token;

    Ctx(Db db, Map<String, String> q, JsonObject b) { this.db = db; this.q = q; this.b = b; }

    boolean authenticate(String token) {
        String[] t = token == null ? null : db.tokens.get(token);
        if (t == null) return false;
        for (JsonObject u : db.table("users"))
            if (str(u, "uid").equals(t[0]) && str(u, "schoolId").equals(t[1])) {
                this.user = u;
                this.sid = t[1];
                this.token = token;
                return true;
            }
        return false;
    }

    String uid() { return str(user, "uid"); }

    // ── parameters ────────────────────────────────────────────────────────────

    String q(String k) { String v = q.get(k); return v == null || v.isBlank() ? null : v.trim(); }

    int qi(String k) {
        String v = q(k);
        if (v == null) throw new Fail(k + " is required");
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new Fail("Invalid " + k); }
    }

    boolean has(String k) { return b.has(k) && !b.get(k).isJsonNull(); }
    String s(String k) { String v = asStr(b.get(k)); return v == null ? "" : v.trim(); }
    int i(String k) { return has(k) ? asInt(b.get(k), k) : 0; }
    double d(String k) { return has(k) ? asDouble(b.get(k), k) : 0.0; }
    boolean bool(String k) { return has(k) && asBool(b.get(k)); }

    String req(String k, String label) {
        String v = s(k);
        if (v.isEmpty()) throw new Fail(label + " is required");
        return v;
    }

    // ── tables, scoped to the caller's school ─────────────────────────────────

    List<JsonObject> rows(String table) { return rows(table, r -> true); }

    List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.table(table)) if (str(r, "schoolId").equals(sid) && p.test(r)) out.add(r);
        return out;
    }

    JsonObject find(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = rows(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject find(String table, String k, Object v) { return find(table, r -> eq(r, k, v)); }

    JsonObject need(String table, String k, Object v, String msg) {
        JsonObject r = find(table, k, v);
        if (r == null) throw new Fail(msg);
        return r;
    }

    JsonObject insert(String table, JsonObject row) {
        row.addProperty("schoolId", sid);
        db.table(table).add(row);
        return row;
    }

    /** A new row with a fresh Int "id" (or the given key) in this school. */
    JsonObject newRow(String table, String idKey, boolean stringId) {
        JsonObject r = new JsonObject();
        int id = db.nextId(table);
        if (stringId) r.addProperty(idKey, String.valueOf(id)); else r.addProperty(idKey, id);
        return insert(table, r);
    }

    int delete(String table, Predicate<JsonObject> p) {
        int before = db.table(table).size();
        db.table(table).removeIf(r -> str(r, "schoolId").equals(sid) && p.test(r));
        return before - db.table(table).size();
    }

    // ── roles and permissions (mirrors RolePermissions / UserRole of the app) ─

    static final List<String> PERMS = List.of("canViewStudents", "canManageStudents", "canViewMarks", "canEnterMarks",
            "canViewAttendance", "canEnterAttendance", "canViewFees", "canManageFees", "canViewNotices", "canPostNotices",
            "canViewReports", "canViewRankings", "canViewClassWise", "canExport", "canViewUsers", "canAddTeachers", "canAddParents");
    private static final Map<String, String> DEFAULTS = Map.of(
            "principal",  "TFTFTFTFTTTTTFTTT",
            "teacher",    "TFTTTTFFTFFTFFFFT",
            "accountant", "TFFFFFTTTFTFTFFFF",
            "reception",  "TTFFTFTTTFFFFFFFT");
    /** RolePermissions() constructor defaults; FROM_MAP is fromMap's per-key fallback (canAddParents true). */
    private static final String CTOR = "TFTFTFFFTFFTFFFFF", FROM_MAP = "TFTFTFFFTFFTFFFFT";
    static final List<String> ROLES = List.of("admin", "principal", "accountant", "reception", "teacher", "parent", "driver");

    String role() { return str(user, "role"); }

    boolean is(String... roles) { return Arrays.asList(roles).contains(role()); }

    void allow(boolean ok) { if (!ok) throw new Fail("Not allowed"); }

    /** RolePermissions.defaultFor(role) as key → flag. */
    static boolean defaultFor(String role, String key) {
        return DEFAULTS.getOrDefault(role, CTOR).charAt(PERMS.indexOf(key)) == 'T';
    }

    /** The effective flag of a staff user: stored map read as RolePermissions.fromMap, else the role defaults. */
    static boolean staffPerm(JsonObject u, String key) {
        JsonElement p = u.get("permissions");
        if (p == null || !p.isJsonObject()) return defaultFor(str(u, "role"), key);
        JsonElement v = p.getAsJsonObject().get(key);
        if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) return v.getAsBoolean();
        return FROM_MAP.charAt(PERMS.indexOf(key)) == 'T';
    }

    static boolean hasCustomPermissions(JsonObject u) {
        JsonElement p = u.get("permissions");
        if (p == null || !p.isJsonObject()) return false;
        for (String k : PERMS) if (staffPerm(u, k) != defaultFor(str(u, "role"), k)) return true;
        return false;
    }

    /** As UserRole.canX: admin always; parent may view marks, attendance, fees and notices; driver nothing. */
    boolean perm(String key) {
        switch (role()) {
            case "admin": return true;
            case "parent": return List.of("canViewMarks", "canViewAttendance", "canViewFees", "canViewNotices").contains(key);
            case "driver": return false;
            default: return staffPerm(user, key);
        }
    }

    /** The parent's linked child id, or null for other roles. */
    Integer child() {
        if (!is("parent")) return null;
        JsonElement s = user.get("studentId");
        return s == null || s.isJsonNull() ? -1 : s.getAsInt();
    }

    JsonObject student(int id) { return need("students", "id", id, "Student not found"); }

    /** A student of this school the caller may read with {@code perm}; a parent only their own child. */
    JsonObject readStudent(int id, String perm) {
        Integer child = child();
        allow(child != null ? child == id : perm(perm));
        return student(id);
    }

    // ── JSON helpers ──────────────────────────────────────────────────────────

    static String asStr(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double asDouble(JsonElement e, String k) {
        try { return e.getAsDouble(); } catch (RuntimeException x) { throw new Fail("Invalid number for " + k); }
    }

    static int asInt(JsonElement e, String k) { return (int) Math.round(asDouble(e, k)); }

    static boolean asBool(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() != 0;
        return "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    static String str(JsonObject r, String k) { String v = asStr(r.get(k)); return v == null ? "" : v; }
    static double num(JsonObject r, String k) { JsonElement e = r.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
    static int integer(JsonObject r, String k) { return (int) Math.round(num(r, k)); }
    static boolean flag(JsonObject r, String k) { return asBool(r.get(k)); }

    static boolean eq(JsonObject r, String k, Object v) {
        if (v instanceof JsonElement) {
            JsonElement j = (JsonElement) v;
            if (!j.isJsonPrimitive()) return false;
            v = j.getAsJsonPrimitive().isNumber() ? (Object) j.getAsDouble() : j.getAsString();
        }
        JsonElement e = r.get(k);
        if (e == null || e.isJsonNull() || v == null) return false;
        if (v instanceof Number && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber())
            return e.getAsDouble() == ((Number) v).doubleValue();
        return asStr(e).equals(String.valueOf(v));
    }

    /** A copy of {@code r} holding exactly the space-separated {@code fields} (absent ones as null). */
    static JsonObject pick(JsonObject r, String fields) {
        JsonObject o = new JsonObject();
        for (String f : fields.split(" ")) {
            JsonElement e = r.get(f);
            o.add(f, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    static JsonArray pickAll(Collection<JsonObject> rows, String fields) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(pick(r, fields));
        return a;
    }

    static JsonArray sorted(List<JsonObject> rows, Comparator<JsonObject> by, String fields) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort(by);
        return pickAll(l, fields);
    }

    static Comparator<JsonObject> byStr(String k) { return Comparator.comparing(r -> str(r, k), String.CASE_INSENSITIVE_ORDER); }
    static Comparator<JsonObject> byNum(String k) { return Comparator.comparingDouble(r -> num(r, k)); }

    /**
     * Copies request fields into a row by a spec such as {@code "name:s capacity:i monthlyFee:d isPinned:b stops:a
     * category:s=General"} (a default's '_' stands for a space; s string, trimmed; i int; d double; b boolean; a array; o object). A key missing from
     * the body gets the default, or is left as it was when {@code onlyPresent}.
     */
    static JsonObject fill(JsonObject row, JsonObject body, String spec, boolean onlyPresent) {
        for (String item : spec.split(" ")) {
            String[] kt = item.split(":", 2);
            String k = kt[0], type = kt[1].substring(0, 1), def = kt[1].contains("=") ? kt[1].substring(2).replace('_', ' ') : null;
            JsonElement e = body.get(k);
            boolean present = e != null && !e.isJsonNull();
            if (!present && onlyPresent) continue;
            switch (type) {
                case "s": row.addProperty(k, present ? asStr(e).trim() : def == null ? "" : def); break;
                case "i": row.addProperty(k, present ? asInt(e, k) : 0); break;
                case "d": row.addProperty(k, present ? asDouble(e, k) : 0.0); break;
                case "b": row.addProperty(k, present && asBool(e)); break;
                case "a": row.add(k, present && e.isJsonArray() ? e.deepCopy() : new JsonArray()); break;
                default:  row.add(k, present && e.isJsonObject() ? e.deepCopy() : new JsonObject()); break;
            }
        }
        return row;
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], BackendServer.GSON.toJsonTree(kv[n + 1]));
        return o;
    }
}
