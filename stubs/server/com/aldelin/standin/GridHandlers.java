// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Grid members": applications and members ("gridParticipants": mobile, name, gender (1 man, 0
 * woman), idCardNo, currentAddress, gridOrgId, approvalStatus (0 pending, 1 approved, 2 refused),
 * remark, participantCode, isDeleted) and their score records ("gridScores": participantId, title,
 * score (signed points), finishDate). A member's integral is the sum of its scores and its star
 * level one star per 10 points, at most 5. Applications are approved or refused by the grid office,
 * which this stand-in does not have: the store's rows are changed for that.
 */
public final class GridHandlers {
    private static final String GRID = "/api/clue/gridParticipantDubboService/";
    public static final String DISPATCH = GRID + "gridParticipantDispatch";
    public static final String ORGS = GRID + "findOrganizationsForYH";
    public static final String ORGS_BY_PARENT = GRID + "findOrganizationsByParentIdForYH";
    public static final String APPLY = GRID + "addGridParticipant";
    public static final String SCORES = GRID + "findGridParticipantScoreForMobile";

    static final String TABLE = "gridParticipants", SCORE_TABLE = "gridScores";
    static final int PENDING = 0, APPROVED = 1, REFUSED = 2;
    /** finishDate as the client shows it (the store keeps epoch ms). */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(Store.ZONE);

    private final Store store;

    private GridHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        GridHandlers h = new GridHandlers(store);
        routes.put(DISPATCH, h::dispatch);
        routes.put(ORGS, req -> orgs(store.atLevel(Store.CITY)));
        routes.put(ORGS_BY_PARENT, req -> orgs(store.children(req.required("parentId"))));
        routes.put(APPLY, h::apply);
        routes.put(SCORES, h::scores);
    }

    private static JsonArray orgs(List<Store.Org> list) {
        JsonArray out = new JsonArray();
        for (Store.Org o : list) out.add(o.toJson());
        return out;
    }

    /** The session user's GridDispatch (their latest application or membership), or null. */
    JsonElement dispatch(Req req) {
        String mobile = own(req, "mobile");
        JsonObject p = latest(mobile);
        if (p == null) return JsonNull.INSTANCE;
        long id = ClueHandlers.num(p, "id");
        double integral = 0;
        for (JsonObject s : scoreRows(id)) integral += s.get("score").getAsDouble();
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", Store.str(p, "name"));
        d.addProperty("gender", ClueHandlers.num(p, "gender"));
        d.addProperty("integral", integral);
        d.addProperty("starLevel", (int) Math.max(0, Math.min(5, integral / 10)));
        Store.Org grid = store.org(Store.str(p, "gridOrgId"));
        d.addProperty("gridOrgName", grid == null ? null : grid.orgName);
        d.addProperty("participantCode", Store.str(p, "participantCode"));
        d.addProperty("qrcodeUrl", ClueHandlers.num(p, "approvalStatus") == APPROVED
                ? req.url("/files/grid-qrcode.png") : null);
        d.addProperty("remark", Store.str(p, "remark"));
        d.addProperty("approvalStatus", ClueHandlers.num(p, "approvalStatus"));
        d.addProperty("isDeleted", ClueHandlers.num(p, "isDeleted"));
        return d;
    }

    /**
     * A new application of the session user, pending. Refused while one is pending or the user is
     * a member; a refused or deleted one is replaced.
     */
    JsonElement apply(Req req) {
        String mobile = own(req, "mobileNumber");
        JsonObject a = new JsonObject();
        a.addProperty("mobile", mobile);
        for (String k : new String[] {"name", "idCardNo", "currentAddress"}) a.addProperty(k, req.required(k));
        a.addProperty("gender", req.integer("gender", 0));
        Store.Org org = store.org(req.required("gridOrgId"));
        if (org == null) throw Refusal.badParam("所属区域不存在");
        a.addProperty("gridOrgId", org.id);
        a.addProperty("approvalStatus", PENDING);
        a.addProperty("isDeleted", 0);
        a.addProperty("createDate", System.currentTimeMillis());
        synchronized (store) {
            JsonObject p = latest(mobile);
            if (p != null && ClueHandlers.num(p, "isDeleted") != 1) {
                long status = ClueHandlers.num(p, "approvalStatus");
                if (status == PENDING) throw new Refusal("GRID-01", "您的申请正在审核中");
                if (status == APPROVED) throw new Refusal("GRID-02", "您已是网格员");
            }
            store.add(TABLE, a);
        }
        return new JsonPrimitive(true);
    }

    /** A page of the session user's own score records, latest first. */
    JsonElement scores(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("gridParticipantId");
        JsonObject p = id == null ? null : store.row(TABLE, id);
        if (p == null || !Store.str(p, "mobile").equals(Store.str(store.user(me), "mobile"))) {
            throw new Refusal("GRID-03", "网格员不存在");
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject s : scoreRows(id)) {
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.str(s, "title"));
            o.addProperty("score", s.get("score").getAsDouble());
            o.addProperty("finishDate", SHOWN.format(Instant.ofEpochMilli(ClueHandlers.num(s, "finishDate"))));
            out.add(o);
        }
        return Page.of(out, req, 10);
    }

    /** The mobile parameter, which must be the session user's own. */
    private String own(Req req, String name) {
        String me = store.requireUser(req);
        String mobile = req.required(name);
        if (!mobile.equals(Store.str(store.user(me), "mobile"))) throw new Refusal("GRID-04", "只能查询或申请本人的网格员信息");
        return mobile;
    }

    /** The latest application of a mobile, or null. */
    private JsonObject latest(String mobile) {
        JsonObject last = null;
        for (JsonObject p : store.rows(TABLE)) {
            if (mobile.equals(Store.str(p, "mobile"))) last = p;
        }
        return last;
    }

    private List<JsonObject> scoreRows(long participantId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.rows(SCORE_TABLE)) {
            if (ClueHandlers.num(s, "participantId") == participantId) out.add(s);
        }
        out.sort(Comparator.comparingLong((JsonObject s) -> ClueHandlers.num(s, "finishDate")).reversed());
        return out;
    }
}
