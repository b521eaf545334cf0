// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * "Clues (information)": the area's clue list (by theme), the area's finished clues, my / a user's /
 * my followed clues, praise and concern. Rows of the "clues" table are Information fields plus
 * "attachments" (AttachFile objects with paths on this server) and "recommend"/"recommendDate".
 */
public final class ClueHandlers {
    private static final String INFO = "/api/clue/informationDubboService/";
    public static final String LIST = INFO + "findInformationsForPageForMobile";
    public static final String SHARE_LIST = INFO + "findCompletedShare";
    public static final String MY_LIST = INFO + "findInformationsForPageByUserId";
    public static final String USER_LIST = INFO + "findPublicInformationsForPageByUserId";
    public static final String MY_CONCERN_LIST = "/api/clue/concernDubboService/findConcernsByUserIdForPage";
    public static final String ADD_PRAISE = "/api/clue/praiseDubboService/addPraise";
    public static final String DELETE_PRAISE = "/api/clue/praiseDubboService/updatePraiseByUserIdAndInfoId";
    public static final String ADD_CONCERN = "/api/clue/concernDubboService/addConcern";
    public static final String DELETE_CONCERN = "/api/clue/concernDubboService/updateConcernByUserIdAndInfoId";

    static final String TABLE = "clues", PRAISE = "cluePraise", CONCERN = "clueConcern";
    /** Clue states: 0 added, 1 accepted, 2 finished, 3 handled. */
    static final int FINISHED = 2;
    /** Row keys that belong to the stand-in, not to the client's Information. */
    static final String[] EXTRA_KEYS = {"attachments", "recommend", "recommendDate"};
    static final int PAGE_ROWS = 10;

    private final Store store;

    private ClueHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        ClueHandlers h = new ClueHandlers(store);
        routes.put(LIST, h::list);
        routes.put(SHARE_LIST, h::shareList);
        routes.put(MY_LIST, h::myList);
        routes.put(USER_LIST, h::userList);
        routes.put(MY_CONCERN_LIST, h::myConcernList);
        routes.put(ADD_PRAISE, req -> toggle(store, req, TABLE, PRAISE, "praiseNum", true));
        routes.put(DELETE_PRAISE, req -> toggle(store, req, TABLE, PRAISE, "praiseNum", false));
        routes.put(ADD_CONCERN, req -> toggle(store, req, TABLE, CONCERN, "concernNum", true));
        routes.put(DELETE_CONCERN, req -> toggle(store, req, TABLE, CONCERN, "concernNum", false));
    }

    /**
     * Public clues of an area (departmentNo; a city holds its counties), optionally of one theme
     * (by themeContentId, or by themeContentName).
     */
    JsonElement list(Req req) {
        String dep = req.nonEmpty("departmentNo");
        Long theme = req.id("themeContentId");
        String themeName = req.nonEmpty("themeContentName");
        return page(req, r -> isPublic(r) && Store.within(Store.str(r, "departmentNo"), dep)
                && (theme == null || theme <= 0 || theme == num(r, "themeContentId"))
                && (themeName == null || themeName.equals(themeName(store, r))), "publishDate");
    }

    /** Finished public clues of an area, latest finished first. */
    JsonElement shareList(Req req) {
        String dep = req.nonEmpty("departmentNo");
        return page(req, r -> isPublic(r) && num(r, "state") == FINISHED
                && Store.within(Store.str(r, "departmentNo"), dep), "completedDate");
    }

    /** All clues of the session's user, private ones too. */
    JsonElement myList(Req req) {
        String me = store.requireUser(req);
        return page(req, r -> me.equals(Store.str(r, "publishUserId")), "publishDate");
    }

    /** Public clues of the user named by userId. */
    JsonElement userList(Req req) {
        String user = req.required("userId");
        return page(req, r -> isPublic(r) && user.equals(Store.str(r, "publishUserId")), "publishDate");
    }

    /** Clues the session's user follows, latest followed first. */
    JsonElement myConcernList(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (long id : store.markedIds(CONCERN, me)) {
            JsonObject r = store.row(TABLE, id);
            if (r != null) out.add(vo(store, req, r, me));
        }
        return Page.of(out, req, PAGE_ROWS);
    }

    private JsonElement page(Req req, Predicate<JsonObject> keep, String newestBy) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (keep.test(r)) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, newestBy)).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(vo(store, req, r, viewer));
        return Page.of(out, req, PAGE_ROWS);
    }

    /** userShowState 1 = only the publisher sees the clue. */
    static boolean isPublic(JsonObject r) {
        return num(r, "userShowState") != 1;
    }

    /** The client's InformationVo of a row, as the viewer (a user id or null) sees it. */
    static JsonObject vo(Store store, Req req, JsonObject row, String viewer) {
        long id = num(row, "id");
        JsonObject author = store.user(Store.str(row, "publishUserId"));
        JsonObject info = strip(row, EXTRA_KEYS);
        if (author != null) info.addProperty("nickName", Store.str(author, "nickName"));
        // a clue heads its own chain of follow-ups
        if (num(info, "parentInforId") == 0) info.addProperty("parentInforId", id);
        JsonObject vo = new JsonObject();
        vo.add("information", info);
        JsonArray images = attachments(req, row, 0);
        JsonArray voices = attachments(req, row, 1);
        vo.add("imgAttachFiles", images);
        vo.add("voiceAttachFiles", voices);
        vo.addProperty("hasImgAttach", images.size() > 0);
        vo.addProperty("hasVoiceAttach", voices.size() > 0);
        vo.addProperty("publishUserHeaderUrl", author == null ? null : req.url(Store.str(author, "headerUrl")));
        Store.Org org = store.orgByDepartmentNo(Store.str(row, "departmentNo"));
        vo.addProperty("orgName", org == null ? null : org.orgName);
        vo.addProperty("type", 0);
        vo.addProperty("concernState", store.marked(CONCERN, viewer, id) ? 1 : 0);
        vo.addProperty("praiseState", store.marked(PRAISE, viewer, id) ? 1 : 0);
        vo.addProperty("certifiedType", author == null ? 0 : num(author, "certifiedType"));
        vo.addProperty("themeContentName", themeName(store, row));
        vo.addProperty("shareUrl", req.url("/files/clue-" + id + ".html"));
        return vo;
    }

    /**
     * Praise or concern on (add) or off (delete) for the session's user, with the item's count
     * kept in step. Adding twice or removing what is not there is refused, so the client's own
     * count (it adds or subtracts one on success) stays right.
     */
    static JsonElement toggle(Store store, Req req, String table, String kind, String countKey, boolean on) {
        String me = store.requireUser(req);
        Long id = req.id("informationId");
        if (id == null) throw Refusal.badParam("缺少参数 informationId");
        synchronized (store) {
            if (store.row(table, id) == null) throw new Refusal("INFO-01", "该信息不存在或已删除");
            if (!store.mark(kind, me, id, on)) {
                boolean praise = kind.endsWith("Praise");
                throw on ? new Refusal("MARK-01", praise ? "您已经赞过了" : "您已经关注过了")
                        : new Refusal("MARK-02", praise ? "您还没有赞过" : "您还没有关注");
            }
            store.change(table, id, r -> r.addProperty(countKey, Math.max(0, num(r, countKey) + (on ? 1 : -1))));
        }
        return new JsonPrimitive(true);
    }

    /** AttachFile objects of one attachType (0 image, 1 audio) with absolute URLs. */
    static JsonArray attachments(Req req, JsonObject row, int type) {
        JsonArray out = new JsonArray();
        if (!row.has("attachments")) return out;
        for (JsonElement e : row.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (num(a, "attachType") != type) continue;
            a.addProperty("informationId", String.valueOf(num(row, "id")));
            a.addProperty("thumbnailImgUrl", req.url(Store.str(a, "thumbnailImgUrl")));
            a.addProperty("physicsFullFileName", req.url(Store.str(a, "physicsFullFileName")));
            out.add(a);
        }
        return out;
    }

    /** The name of the row's theme (themeContentId in the "themes" table). */
    static String themeName(Store store, JsonObject row) {
        JsonObject theme = store.row("themes", num(row, "themeContentId"));
        return theme == null ? Store.str(row, "themeContentName") : Store.str(theme, "name");
    }

    /** A copy without the given keys. */
    static JsonObject strip(JsonObject row, String... keys) {
        JsonObject o = row.deepCopy();
        for (String k : keys) o.remove(k);
        return o;
    }

    /** A whole-number member, 0 when absent or not a number. */
    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
