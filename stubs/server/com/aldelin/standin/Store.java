// Stand-in backend for local runs and tests -- NOT the real server. All state lives in memory
// and is lost when the process ends.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory state: organisations (read-only, from seed.json), users (kept as UserBasicInfo-shaped
 * JSON objects, without the password), passwords (md5 hex), sessions (sid -> user id) and SMS
 * validate codes. Mutating methods are synchronized on the store.
 */
public class Store {
    public static final int CITY = 1, COUNTY = 2, STREET = 3, VILLAGE = 4, GRID = 5;
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    /** One organisation node of the seeded tree. */
    public static final class Org {
        public final String id, orgName, departmentNo, contactWay, parentId;
        public final int level;
        public final Double lon, lat;

        Org(JsonObject o) {
            id = str(o, "id");
            orgName = str(o, "orgName");
            departmentNo = str(o, "departmentNo");
            contactWay = str(o, "contactWay");
            parentId = str(o, "parentId");
            level = o.get("level").getAsInt();
            lon = o.has("lon") ? o.get("lon").getAsDouble() : null;
            lat = o.has("lat") ? o.get("lat").getAsDouble() : null;
        }

        /** The client's Organization JSON. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("orgName", orgName);
            o.addProperty("departmentNo", departmentNo);
            o.addProperty("contactWay", contactWay);
            return o;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1;

    // ---------------------------------------------------------------- seed

    /** A store filled from seed.json. */
    public static Store seeded() {
        Store s = new Store();
        try (Reader r = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            s.load(new JsonParser().parse(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        return s;
    }

    /** seed.json next to this class on the class path (the pom copies it there). */
    static InputStream openSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found on the class path");
        return in;
    }

    synchronized void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("orgs")) {
            Org o = new Org(e.getAsJsonObject());
            orgs.put(o.id, o);
        }
        JsonArray us = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        for (JsonElement e : us) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String md5 = str(u, "password");
            u.remove("password");
            String id = str(u, "id");
            if (id == null) id = String.valueOf(nextUserId);
            try {
                nextUserId = Math.max(nextUserId, Long.parseLong(id) + 1);
            } catch (NumberFormatException ignored) {
                // non-numeric seeded id: new ids keep counting from the current value
            }
            u.addProperty("id", id);
            defaults(u);
            fillOrgFields(u);
            users.put(id, u);
            passwords.put(id, md5 == null ? "" : md5.toLowerCase());
        }
    }

    // ---------------------------------------------------------------- organisations

    public Org org(String id) {
        return id == null ? null : orgs.get(id);
    }

    public List<Org> children(String parentId) {
        List<Org> out = new ArrayList<>();
        for (Org o : orgs.values()) {
            if (parentId != null && parentId.equals(o.parentId)) out.add(o);
        }
        return out;
    }

    public List<Org> atLevel(int level) {
        List<Org> out = new ArrayList<>();
        for (Org o : orgs.values()) {
            if (o.level == level) out.add(o);
        }
        return out;
    }

    /** The county with a point nearest to (lon, lat), or null when no county has a point. */
    public Org nearestCounty(double lon, double lat) {
        Org best = null;
        double bestD = Double.MAX_VALUE;
        for (Org o : atLevel(COUNTY)) {
            if (o.lon == null || o.lat == null) continue;
            double dx = (o.lon - lon) * Math.cos(Math.toRadians(lat));
            double dy = o.lat - lat;
            double d = dx * dx + dy * dy;
            if (d < bestD) {
                bestD = d;
                best = o;
            }
        }
        return best;
    }

    /** The org and its ancestors, keyed by level. */
    public Map<Integer, Org> chain(Org org) {
        Map<Integer, Org> out = new HashMap<>();
        for (Org o = org; o != null && !out.containsKey(o.level); o = org(o.parentId)) {
            out.put(o.level, o);
        }
        return out;
    }

    /** AreaSpecialEntity JSON for an org and its ancestors (levels below it stay null). */
    public JsonObject areaSpecial(Org org) {
        Map<Integer, Org> c = chain(org);
        JsonObject a = new JsonObject();
        put(a, c.get(CITY), "cityOrgId", "cityOrgName", "cityDepartmentNo");
        put(a, c.get(COUNTY), "countyOrgId", "countyOrgName", "departmentNo");
        put(a, c.get(STREET), "streetOrgId", "streetOrgName", "streetdepartmentNo");
        put(a, c.get(VILLAGE), "villageId", "villageName", "vollagedepartmentNO");
        put(a, c.get(GRID), "gridId", "gridName", "griddepartmentNo");
        return a;
    }

    /**
     * Sets a user's org names/departmentNos (and the city) from the deepest org id it carries that
     * the store knows. Ids the store does not know keep whatever name was sent.
     */
    void fillOrgFields(JsonObject u) {
        Org deepest = null;
        for (String key : new String[] {"gridOrgId", "villageOrgId", "streetOrgId", "countyOrgId"}) {
            deepest = org(str(u, key));
            if (deepest != null) break;
        }
        if (deepest == null) return;
        Map<Integer, Org> c = chain(deepest);
        put(u, c.get(CITY), "cityOrgId", "cityOrgName", "cityDepartmentNo");
        put(u, c.get(COUNTY), "countyOrgId", "countyOrgName", "departmentNo");
        put(u, c.get(STREET), "streetOrgId", "streetOrgName", "streetdepartmentNo");
        put(u, c.get(VILLAGE), "villageOrgId", "villageOrgName", null);
        put(u, c.get(GRID), "gridOrgId", "gridOrgName", null);
    }

    static final String[] ORG_KEYS = {"countyOrgId", "countyOrgName", "streetOrgId", "streetOrgName",
            "villageOrgId", "villageOrgName", "gridOrgId", "gridOrgName"};
    static final String[] DERIVED_ORG_KEYS = {"cityOrgId", "cityOrgName", "cityDepartmentNo",
            "departmentNo", "streetdepartmentNo"};

    private static void put(JsonObject o, Org org, String idKey, String nameKey, String depKey) {
        if (org == null) return;
        o.addProperty(idKey, org.id);
        o.addProperty(nameKey, org.orgName);
        if (depKey != null) o.addProperty(depKey, org.departmentNo);
    }

    // ---------------------------------------------------------------- users

    public synchronized String userIdByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile != null && mobile.equals(str(u, "mobile"))) return str(u, "id");
        }
        return null;
    }

    /** A copy of the user's JSON (no password, no sid), or null. */
    public synchronized JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        return u == null ? null : u.deepCopy();
    }

    /** The user id when mobile and md5 password match, else null. */
    public synchronized String checkPassword(String mobile, String md5) {
        String id = userIdByMobile(mobile);
        if (id == null || md5 == null) return null;
        return md5.trim().toLowerCase().equals(passwords.get(id)) ? id : null;
    }

    /** Adds a user built from the given fields; throws a refusal when the mobile is taken. */
    public synchronized String createUser(JsonObject fields, String md5) {
        String mobile = str(fields, "mobile");
        if (userIdByMobile(mobile) != null) throw new Refusal("USER-02", "该手机号已注册");
        String id = String.valueOf(nextUserId++);
        JsonObject u = fields.deepCopy();
        u.remove("password");
        u.addProperty("id", id);
        long now = System.currentTimeMillis();
        u.addProperty("createDate", now);
        u.addProperty("updateDate", now);
        defaults(u);
        fillOrgFields(u);
        users.put(id, u);
        passwords.put(id, md5.trim().toLowerCase());
        return id;
    }

    /**
     * Applies changes to a user. Keys in {@code changes} overwrite; a JsonNull value removes the
     * key. Org fields are re-derived afterwards. Refuses a mobile that belongs to someone else.
     */
    public synchronized void updateUser(String id, JsonObject changes) {
        JsonObject u = users.get(id);
        if (u == null) throw new Refusal("USER-04", "用户不存在");
        String mobile = str(changes, "mobile");
        if (mobile != null) {
            String owner = userIdByMobile(mobile);
            if (owner != null && !owner.equals(id)) throw new Refusal("USER-02", "该手机号已注册");
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue().isJsonNull()) u.remove(e.getKey());
            else u.add(e.getKey(), e.getValue().deepCopy());
        }
        u.addProperty("updateDate", System.currentTimeMillis());
        fillOrgFields(u);
    }

    public synchronized void setPassword(String id, String md5) {
        if (!users.containsKey(id)) throw new Refusal("USER-04", "用户不存在");
        passwords.put(id, md5.trim().toLowerCase());
    }

    private static void defaults(JsonObject u) {
        String mobile = str(u, "mobile");
        if (str(u, "nickName") == null && mobile != null && mobile.length() == 11) {
            u.addProperty("nickName", mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        for (String k : new String[] {"messageSwit", "grade", "state", "score", "certifiedType",
                "isAdmin", "delState", "gagState"}) {
            if (!u.has(k)) u.addProperty(k, 0);
        }
        if (!u.has("createDate")) u.addProperty("createDate", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- sessions

    public synchronized String newSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    /** The user id of a live session, or null. */
    public synchronized String sessionUser(String sid) {
        String id = sid == null ? null : sessions.get(sid);
        return id != null && users.containsKey(id) ? id : null;
    }

    /** The session's user id; a refusal IOE100-01 when the sid is missing, unknown or ended. */
    public String requireUser(Req req) {
        String id = sessionUser(req.sid());
        if (id == null) throw Refusal.sessionExpired();
        return id;
    }

    public synchronized void endSession(String sid) {
        if (sid != null) sessions.remove(sid);
    }

    // ---------------------------------------------------------------- validate codes

    /** Issues a new 6-digit code for (purpose, mobile), replacing an earlier one. */
    public synchronized String issueCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + "|" + mobile, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        lastCodes.put(mobile, code);
        return code;
    }

    /** True (and the code is used up) when it matches an unexpired code for (purpose, mobile). */
    public synchronized boolean consumeCode(String purpose, String mobile, String code) {
        String key = purpose + "|" + mobile;
        Code c = codes.get(key);
        if (c == null || code == null) return false;
        if (System.currentTimeMillis() > c.expiresAt) {
            codes.remove(key);
            return false;
        }
        if (!c.code.equals(code.trim())) return false;
        codes.remove(key);
        return true;
    }

    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---------------------------------------------------------------- helpers

    /** A string member, or null when absent / JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
