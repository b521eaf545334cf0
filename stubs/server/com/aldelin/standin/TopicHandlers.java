// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * "Topics (casual talk)": the area's topics (by theme), my / a user's / my followed topics, praise
 * and concern. Rows of the "topics" table are Topic fields plus "attachments" and
 * "recommend"/"recommendDate", like clues.
 */
public final class TopicHandlers {
    private static final String TALK = "/api/clue/casualTalkDubboService/";
    public static final String LIST = TALK + "findCasualTalksForPageForMobile";
    public static final String MY_LIST = TALK + "findCasualTalksForPageForMobileByUserId";
    public static final String USER_LIST = TALK + "findPublicCasualTalksForPageForMobileByUserId";
    public static final String MY_CONCERN_LIST = "/api/clue/concernDubboService/findCasualTalkConcernsByUserIdForPage";
    public static final String ADD_PRAISE = "/api/clue/praiseDubboService/addPraiseForCasualTalk";
    public static final String DELETE_PRAISE = "/api/clue/praiseDubboService/updatePraiseForCasualTalkByUserIdAndInfoId";
    public static final String ADD_CONCERN = "/api/clue/concernDubboService/addConcernForCasualTalk";
    public static final String DELETE_CONCERN = "/api/clue/concernDubboService/updateCasualTalkConcernByUserIdAndInfoId";

    static final String TABLE = "topics", PRAISE = "topicPraise", CONCERN = "topicConcern";

    private final Store store;

    private TopicHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        TopicHandlers h = new TopicHandlers(store);
        routes.put(LIST, h::list);
        routes.put(MY_LIST, h::myList);
        routes.put(USER_LIST, h::userList);
        routes.put(MY_CONCERN_LIST, h::myConcernList);
        routes.put(ADD_PRAISE, req -> ClueHandlers.toggle(store, req, TABLE, PRAISE, "praiseNum", true));
        routes.put(DELETE_PRAISE, req -> ClueHandlers.toggle(store, req, TABLE, PRAISE, "praiseNum", false));
        routes.put(ADD_CONCERN, req -> ClueHandlers.toggle(store, req, TABLE, CONCERN, "concernNum", true));
        routes.put(DELETE_CONCERN, req -> ClueHandlers.toggle(store, req, TABLE, CONCERN, "concernNum", false));
    }

    /** Topics of an area (a city holds its counties), optionally of one theme; pinned ones first. */
    JsonElement list(Req req) {
        String dep = req.nonEmpty("departmentNo");
        Long theme = req.id("themeContentId");
        return page(req, r -> Store.within(Store.str(r, "departmentNo"), dep)
                && (theme == null || theme <= 0 || theme == ClueHandlers.num(r, "themeContentId")));
    }

    JsonElement myList(Req req) {
        String me = store.requireUser(req);
        return page(req, r -> me.equals(Store.str(r, "publishUserId")));
    }

    JsonElement userList(Req req) {
        String user = req.required("userId");
        return page(req, r -> user.equals(Store.str(r, "publishUserId")));
    }

    /** Topics the session's user follows, latest followed first. */
    JsonElement myConcernList(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (long id : store.markedIds(CONCERN, me)) {
            JsonObject r = store.row(TABLE, id);
            if (r != null) out.add(vo(store, req, r, me));
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    private JsonElement page(Req req, Predicate<JsonObject> keep) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (keep.test(r)) rows.add(r);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> "1".equals(Store.str(r, "topState")) ? 0 : 1)
                .thenComparing(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed()));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(vo(store, req, r, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** The client's TopicVo of a row, as the viewer (a user id or null) sees it. */
    static JsonObject vo(Store store, Req req, JsonObject row, String viewer) {
        long id = ClueHandlers.num(row, "id");
        JsonObject author = store.user(Store.str(row, "publishUserId"));
        JsonObject talk = ClueHandlers.strip(row, ClueHandlers.EXTRA_KEYS);
        if (author != null) talk.addProperty("nickName", Store.str(author, "nickName"));
        talk.addProperty("themeContentName", ClueHandlers.themeName(store, row));
        JsonObject vo = new JsonObject();
        vo.add("casualTalk", talk);
        JsonArray images = ClueHandlers.attachments(req, row, 0);
        vo.add("imgAttachFiles", images);
        vo.addProperty("hasImgAttach", images.size() > 0);
        vo.addProperty("publishUserHeaderUrl", author == null ? null : req.url(Store.str(author, "headerUrl")));
        vo.addProperty("concernState", store.marked(CONCERN, viewer, id) ? 1 : 0);
        vo.addProperty("praiseState", store.marked(PRAISE, viewer, id) ? 1 : 0);
        vo.addProperty("certifiedType", author == null ? 0 : ClueHandlers.num(author, "certifiedType"));
        vo.addProperty("shareUrl", req.url("/files/topic-" + id + ".html"));
        return vo;
    }
}
