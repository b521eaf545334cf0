// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Operation notices": the area's notice list, one notice, and the reminders the home screen pops
 * up. Also the community notices (infoType 1) and peace publicity (infoType 4): rows of
 * "communityNotices" are Information fields plus "attachments", answered as InformationVo. Rows of the "notices" table are NoticeVo fields (image as a path on this server);
 * closeState 1 = withdrawn; a reminder is an open notice with homePageShow 1 and a
 * noticeReminderText.
 */
public final class NoticeHandlers {
    private static final String NOTICE = "/api/clue/operationNoticeDubboService/";
    public static final String LIST = NOTICE + "findOperationNoticeForPageForMobile";
    public static final String BY_ID = NOTICE + "getOperationNoticeById";
    public static final String REMINDERS = NOTICE + "findReminderOperationNoticeForMobile";
    public static final String COMMUNITY_LIST = "/api/clue/informationDubboService/findNoticesForPageForMobile";
    public static final String COMMUNITY_BY_ID = "/api/clue/informationDubboService/getNoticesById";

    static final String TABLE = "notices";

    private final Store store;

    private NoticeHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        NoticeHandlers h = new NoticeHandlers(store);
        routes.put(LIST, h::list);
        routes.put(BY_ID, h::byId);
        routes.put(REMINDERS, h::reminders);
        routes.put(COMMUNITY_LIST, h::communityList);
        routes.put(COMMUNITY_BY_ID, h::communityById);
    }

    /** Page of InformationVo: the community notices of infoType for the area (or its city), latest first. */
    JsonElement communityList(Req req) {
        String dep = req.nonEmpty("departmentNo");
        int type = req.integer("infoType", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("communityNotices")) {
            if (ClueHandlers.num(r, "infoType") == type && Store.covers(Store.str(r, "departmentNo"), dep)) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(ClueHandlers.vo(store, req, r, store.sessionUser(req.sid())));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    JsonElement communityById(Req req) {
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        JsonObject r = store.row("communityNotices", id);
        if (r == null) throw new Refusal("NOTICE-01", "该公告不存在或已下线");
        return ClueHandlers.vo(store, req, r, store.sessionUser(req.sid()));
    }

    /** Page of NoticeVo: open notices for the area (or its city), latest first. */
    JsonElement list(Req req) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : open(req.nonEmpty("departmentNo"))) out.add(vo(req, r));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    JsonElement byId(Req req) {
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        JsonObject r = store.row(TABLE, id);
        if (r == null || ClueHandlers.num(r, "closeState") == 1) throw new Refusal("NOTICE-01", "该公告不存在或已下线");
        return vo(req, r);
    }

    /** NoticeVo list: open notices of the area marked for the home page with a reminder text. */
    JsonElement reminders(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject r : open(req.nonEmpty("departmentNo"))) {
            String text = Store.str(r, "noticeReminderText");
            if (ClueHandlers.num(r, "homePageShow") == 1 && text != null && !text.isEmpty()) out.add(vo(req, r));
        }
        return out;
    }

    private List<JsonObject> open(String dep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (ClueHandlers.num(r, "closeState") != 1 && Store.covers(Store.str(r, "departmentNo"), dep)) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed());
        return rows;
    }

    private JsonObject vo(Req req, JsonObject row) {
        JsonObject n = row.deepCopy();
        n.addProperty("androidImgUrl", req.url(Store.str(row, "androidImgUrl")));
        n.addProperty("shareUrl", req.url("/files/notice-" + ClueHandlers.num(row, "id") + ".html"));
        Store.Org org = store.orgByDepartmentNo(Store.str(row, "departmentNo"));
        if (org != null) n.addProperty("orgName", org.orgName);
        return n;
    }
}
