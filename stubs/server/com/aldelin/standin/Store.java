// Stand-in backend for local runs and tests -- NOT the real server. All state lives in memory
// and is lost when the process ends.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/**
 * In-memory state: organisations (read-only, from seed.json), users (kept as UserBasicInfo-shaped
 * JSON objects, without the password), passwords (md5 hex), sessions (sid -> user id), SMS
 * validate codes, content tables (clues, topics, news, notices, banners, ... from seed.json: JSON
 * objects with a numeric "id"), per-user marks (praise, concern), sign-in days, points, served
 * files and the published app version. Methods are synchronized on the store; a handler that
 * reads and then changes holds the store's lock around both.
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

    /** Seed arrays other than orgs/users, by name: "clues", "topics", "news", "banners", ... */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** "kind|userId|itemId" -> when marked (kinds: cluePraise, clueConcern, topicPraise, ...). */
    private final Map<String, Long> marks = new HashMap<>();
    /** user id -> days signed in. */
    private final Map<String, TreeSet<LocalDate>> signIns = new HashMap<>();
    private final Map<String, ServedFile> files = new HashMap<>();
    /** The MobileUpdate JSON of the published version (url as a path here), or null. */
    private JsonObject update;

    /** The zone the service's days and seed dates are in. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** A file the stand-in serves under /files/. */
    public static final class ServedFile {
        public final String contentType;
        public final byte[] bytes;

        ServedFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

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
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            String name = e.getKey();
            if (name.equals("orgs") || name.equals("users") || !e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject().deepCopy();
                seedDates(row);
                rows.add(row);
            }
            if (name.equals("marks")) {
                for (JsonObject m : rows) {
                    marks.put(str(m, "kind") + "|" + str(m, "userId") + "|" + m.get("id").getAsLong(),
                            m.has("markDate") ? m.get("markDate").getAsLong() : 0L);
                }
            } else {
                tables.put(name, rows);
            }
        }
    }

    private static final DateTimeFormatter SEED_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Seed dates ("...Date"/"...Time" keys) may be written "yyyy-MM-dd HH:mm": made epoch ms. */
    private static void seedDates(JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if ((k.endsWith("Date") || k.endsWith("Time")) && v.isJsonPrimitive()
                    && v.getAsJsonPrimitive().isString()) {
                String t = v.getAsString();
                if (t.length() == 10) t += " 00:00";
                long ms = LocalDateTime.parse(t, SEED_DATE).atZone(ZONE).toInstant().toEpochMilli();
                e.setValue(new com.google.gson.JsonPrimitive(ms));
            }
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

    /** The org with this departmentNo, or null. */
    public Org orgByDepartmentNo(String departmentNo) {
        for (Org o : orgs.values()) {
            if (o.departmentNo != null && o.departmentNo.equals(departmentNo)) return o;
        }
        return null;
    }

    /**
     * Whether an item located in itemDep lies in the area asked for: a county's clue is in its
     * county and in its city ("1504" holds "150401"). No area asked: everything.
     */
    public static boolean within(String itemDep, String asked) {
        return asked == null || (itemDep != null && itemDep.startsWith(asked));
    }

    /**
     * Whether an item configured for itemDep (banner, notice, theme ...) applies to the area asked
     * for: a city's item applies to its counties too. No area asked: nothing applies.
     */
    public static boolean covers(String itemDep, String asked) {
        return asked != null && itemDep != null && asked.startsWith(itemDep);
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

    /** The ids of all users, in the order they were added. */
    public synchronized List<String> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** A copy of the user's JSON (no password, no sid) with the level its points give, or null. */
    public synchronized JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        return u == null ? null : level(u.deepCopy());
    }

    /**
     * grade: the highest of the "grades" whose gradeDemand the user's points (all areas together)
     * reach; gapNum: the points still missing to the next grade ("0" at the top); beatPercentage:
     * the share of users with fewer points.
     */
    private JsonObject level(JsonObject u) {
        long mine = totalPoints(str(u, "id"));
        long grade = 0, next = -1;
        for (JsonObject g : tables.getOrDefault("grades", new ArrayList<>())) {
            long demand = g.get("gradeDemand").getAsLong();
            if (mine >= demand) grade = Math.max(grade, g.get("grade").getAsLong());
            else if (next < 0 || demand < next) next = demand;
        }
        int fewer = 0;
        for (String other : users.keySet()) {
            if (totalPoints(other) < mine) fewer++;
        }
        u.addProperty("grade", grade);
        u.addProperty("gapNum", String.valueOf(next < 0 ? 0 : next - mine));
        u.addProperty("beatPercentage", String.valueOf(fewer * 100 / users.size()));
        return u;
    }

    private long totalPoints(String userId) {
        long sum = 0;
        for (JsonObject r : tables.getOrDefault("points", new ArrayList<>())) {
            if (userId.equals(str(r, "userId"))) sum += r.get("sumPoints").getAsLong();
        }
        return sum;
    }

    /** Copies of every user's JSON, in id order of creation. */
    public synchronized List<JsonObject> users() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users.values()) out.add(u.deepCopy());
        return out;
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
        for (String k : new String[] {"messageSwit", "state", "score", "certifiedType",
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

    // ---------------------------------------------------------------- content tables

    /** Copies of a table's rows, in seed order (an empty list for an unknown table). */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : tables.getOrDefault(table, new ArrayList<>())) out.add(r.deepCopy());
        return out;
    }

    /** A copy of the row with this id, or null. */
    public synchronized JsonObject row(String table, long id) {
        JsonObject r = live(table, id);
        return r == null ? null : r.deepCopy();
    }

    /** Applies a change to the row with this id; false when there is none. */
    public synchronized boolean change(String table, long id, Consumer<JsonObject> change) {
        JsonObject r = live(table, id);
        if (r == null) return false;
        change.accept(r);
        return true;
    }

    /** Adds a row with the next free id and returns that id. */
    public synchronized long add(String table, JsonObject row) {
        List<JsonObject> rows = tables.computeIfAbsent(table, k -> new ArrayList<>());
        long id = 1;
        for (JsonObject r : rows) {
            if (r.has("id")) id = Math.max(id, r.get("id").getAsLong() + 1);
        }
        JsonObject copy = row.deepCopy();
        copy.addProperty("id", id);
        rows.add(copy);
        return id;
    }

    /** Removes the row with this id; false when there is none. */
    public synchronized boolean remove(String table, long id) {
        return tables.getOrDefault(table, new ArrayList<>()).remove(live(table, id));
    }

    private JsonObject live(String table, long id) {
        for (JsonObject r : tables.getOrDefault(table, new ArrayList<>())) {
            if (r.has("id") && r.get("id").getAsLong() == id) return r;
        }
        return null;
    }

    // ---------------------------------------------------------------- marks (praise, concern)

    /** Sets or clears a user's mark on an item; true when that changed anything. */
    public synchronized boolean mark(String kind, String userId, long itemId, boolean on) {
        String key = kind + "|" + userId + "|" + itemId;
        if (on) {
            if (marks.containsKey(key)) return false;
            marks.put(key, System.currentTimeMillis());
            return true;
        }
        return marks.remove(key) != null;
    }

    public synchronized boolean marked(String kind, String userId, long itemId) {
        return userId != null && marks.containsKey(kind + "|" + userId + "|" + itemId);
    }

    /** The ids a user has marked with this kind, most recently marked first. */
    public synchronized List<Long> markedIds(String kind, String userId) {
        String prefix = kind + "|" + userId + "|";
        List<Map.Entry<String, Long>> mine = new ArrayList<>();
        for (Map.Entry<String, Long> e : marks.entrySet()) {
            if (e.getKey().startsWith(prefix)) mine.add(e);
        }
        mine.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Long> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : mine) out.add(Long.parseLong(e.getKey().substring(prefix.length())));
        return out;
    }

    /** The users who marked an item with this kind, most recently marked first. */
    public synchronized List<String> markers(String kind, long itemId) {
        String suffix = "|" + itemId;
        List<Map.Entry<String, Long>> found = new ArrayList<>();
        for (Map.Entry<String, Long> e : marks.entrySet()) {
            if (e.getKey().startsWith(kind + "|") && e.getKey().endsWith(suffix)) found.add(e);
        }
        found.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : found) {
            out.add(e.getKey().substring(kind.length() + 1, e.getKey().length() - suffix.length()));
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in and points

    /** Records a sign-in on this day; false when the user had already signed that day. */
    public synchronized boolean signIn(String userId, LocalDate day) {
        return signIns.computeIfAbsent(userId, k -> new TreeSet<>()).add(day);
    }

    public synchronized boolean signedIn(String userId, LocalDate day) {
        TreeSet<LocalDate> days = signIns.get(userId);
        return days != null && days.contains(day);
    }

    /** How many days in a row, ending with this day, the user has signed in. */
    public synchronized int signStreak(String userId, LocalDate day) {
        TreeSet<LocalDate> days = signIns.getOrDefault(userId, new TreeSet<>());
        int n = 0;
        while (days.contains(day.minusDays(n))) n++;
        return n;
    }

    /** A user's points in an area (a row of "points"), 0 when there is none. */
    public synchronized int points(String userId, String departmentNo) {
        JsonObject r = pointsRow(userId, departmentNo);
        return r == null ? 0 : r.get("sumPoints").getAsInt();
    }

    /** Adds points to a user's total in an area and returns the new total. */
    public synchronized int addPoints(String userId, String departmentNo, int points) {
        JsonObject r = pointsRow(userId, departmentNo);
        if (r == null) {
            JsonObject n = new JsonObject();
            n.addProperty("userId", userId);
            n.addProperty("departmentNo", departmentNo);
            n.addProperty("sumPoints", 0);
            r = live("points", add("points", n));
        }
        int sum = r.get("sumPoints").getAsInt() + points;
        r.addProperty("sumPoints", sum);
        r.addProperty("lastUpdateTime", System.currentTimeMillis());
        return sum;
    }

    private JsonObject pointsRow(String userId, String departmentNo) {
        for (JsonObject r : tables.getOrDefault("points", new ArrayList<>())) {
            if (userId.equals(str(r, "userId")) && departmentNo.equals(str(r, "departmentNo"))) return r;
        }
        return null;
    }

    // ---------------------------------------------------------------- served files

    /** Stores a file to serve at /files/{name}; returns that path. */
    public synchronized String putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new ServedFile(contentType, bytes.clone()));
        return "/files/" + name;
    }

    /**
     * A stored file, or a solid-colour PNG for a name listed in the seed's "images" table (made on
     * first use), or null.
     */
    public synchronized ServedFile file(String name) {
        ServedFile f = files.get(name);
        if (f != null) return f;
        for (JsonObject img : tables.getOrDefault("images", new ArrayList<>())) {
            if (name.equals(str(img, "name"))) {
                int rgb = Integer.parseInt(str(img, "color").replace("#", ""), 16);
                f = new ServedFile("image/png",
                        png(img.get("width").getAsInt(), img.get("height").getAsInt(), rgb));
                files.put(name, f);
                return f;
            }
        }
        return null;
    }

    /** PNG bytes of a width x height image in one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- app version

    /**
     * Holds a newer app version: the APK is served at /files/linkage-{versionName}.apk and
     * getUpdate answers it from now on. Returns the APK's path.
     */
    public synchronized String publishUpdate(String versionName, int build, String information, byte[] apk) {
        String name = "linkage-" + versionName + ".apk";
        String path = putFile(name, "application/vnd.android.package-archive", apk);
        JsonObject u = new JsonObject();
        u.addProperty("versionCode", versionName);
        u.addProperty("build", String.valueOf(build));
        u.addProperty("url", path);
        u.addProperty("filename", name);
        u.addProperty("information", information);
        u.addProperty("appType", 1);
        u.addProperty("mobileType", 1);
        update = u;
        return path;
    }

    /** getUpdate answers "no update" again (the APK stays served). */
    public synchronized void withdrawUpdate() {
        update = null;
    }

    /** A copy of the published version's MobileUpdate JSON (url as a path), or null. */
    public synchronized JsonObject currentUpdate() {
        return update == null ? null : update.deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    /** A string member, or null when absent / JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
