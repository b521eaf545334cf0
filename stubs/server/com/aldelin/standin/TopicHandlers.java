// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * "Topics (casual talk)": the area's topics (by theme), my / a user's / my followed topics, praise
 * and concern; publishing, opening, deleting and searching a topic; its comments (add, list,
 * delete my own), reports of topics and comments (view counts, hot words and theme search of topics
 * are ClueDetailHandlers', which serve both kinds by infoType). Rows of
 * the "topics" table are Topic fields plus "attachments" and "recommend"/"recommendDate", like
 * clues; delState 1 = deleted. Rows of "topicComments" are Comment fields plus infoType and delState;
 * "reports" and "commentReports" keep the reports as sent.
 * The comment list and report paths serve clues too: when an
 * earlier handler serves one of them, this one answers only for topics (infoType 5; comment
 * reports also for news comments, infoType 1) and hands the rest to it.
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

    public static final String ADD = TALK + "addCasualTalkForMobile";
    public static final String BY_ID = TALK + "getCasualTalksById";
    public static final String DELETE = TALK + "updateCasualTalkDelStateById";
    public static final String SEARCH = TALK + "searchCasualTalksForPageForMobile";
    private static final String COMMENT = "/api/clue/commentDubboService/";
    public static final String ADD_COMMENT = COMMENT + "addCommentForCasualTalk";
    public static final String DELETE_COMMENT = COMMENT + "updateCasualTalkCommentDelStateById";
    public static final String COMMENT_LIST = COMMENT + "findCommentsByInfoIdForPage";
    public static final String COMMENT_REPORT = COMMENT + "addCommentReport";
    public static final String REPORT = "/api/clue/informationDubboService/addInformationReport";

    static final String TABLE = "topics", PRAISE = "topicPraise", CONCERN = "topicConcern";
    static final String COMMENTS = "topicComments";
    static final int INFO_TYPE = 5;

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
        routes.put(ADD, h::add);
        routes.put(BY_ID, h::byId);
        routes.put(DELETE, h::delete);
        routes.put(SEARCH, h::search);
        routes.put(ADD_COMMENT, h::addComment);
        routes.put(DELETE_COMMENT, h::deleteComment);
        shared(routes, COMMENT_LIST, h::comments);
        shared(routes, COMMENT_REPORT, req -> h.report(req, "commentReports", "commentId"));
        shared(routes, REPORT, req -> h.report(req, "reports", "infoId"));
    }

    /**
     * Serves a path for topics (and, for comment reports, news comments: infoType 1), leaving other
     * infoTypes to the handler registered before, if any.
     */
    private static void shared(Map<String, Handler> routes, String path, Handler mine) {
        Handler before = routes.get(path);
        routes.put(path, req -> before == null || isMine(req, path) ? mine.handle(req) : before.handle(req));
    }

    private static boolean isMine(Req req, String path) {
        String type = req.nonEmpty("infoType");
        if (type == null && req.json().has("infoViews")) {
            JsonArray views = req.json().getAsJsonArray("infoViews");
            if (views.size() > 0) type = Store.str(views.get(0).getAsJsonObject(), "infoType");
        }
        return String.valueOf(INFO_TYPE).equals(type) || (path.equals(COMMENT_REPORT) && "1".equals(type));
    }

    /** Publishes the session user's topic (title, text, theme, area) with its pictures. */
    JsonElement add(Req req) {
        String me = store.requireUser(req);
        JsonElement t = req.json().get("casualTalk");
        if (t == null || !t.isJsonObject()) throw Refusal.badParam("缺少参数 casualTalk");
        JsonObject talk = t.getAsJsonObject();
        String text = Store.str(talk, "contentText");
        if (text == null || text.trim().isEmpty()) throw new Refusal("TOPIC-02", "内容不能为空");
        String dep = Store.str(talk, "departmentNo");
        if (dep == null || store.orgByDepartmentNo(dep) == null) throw Refusal.badParam("departmentNo 无效");
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("infoType", INFO_TYPE);
        row.addProperty("departmentNo", dep);
        row.addProperty("publishUserId", Long.parseLong(me));
        row.addProperty("publishDate", now);
        row.addProperty("state", 1);
        row.addProperty("showState", 1);
        row.addProperty("themeContentId", ClueHandlers.num(talk, "themeContentId"));
        row.addProperty("topState", "0");
        row.addProperty("title", Store.str(talk, "title"));
        row.addProperty("contentText", text);
        for (String k : new String[] {"views", "praiseNum", "concernNum", "commentNum", "delState"}) row.addProperty(k, 0);
        synchronized (store) {
            long id = store.add(TABLE, row);
            JsonArray attachments = new JsonArray();
            JsonArray files = req.json().has("files") ? req.json().getAsJsonArray("files") : new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                JsonObject f = files.get(i).getAsJsonObject();
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(Store.str(f, "fileData"));
                } catch (IllegalArgumentException | NullPointerException e) {
                    throw Refusal.badParam("fileData 不是 Base64");
                }
                String path = store.putFile("topic-" + id + "-" + (i + 1) + ".jpg", "image/jpeg", bytes);
                JsonObject a = new JsonObject();
                a.addProperty("id", id + "-" + (i + 1));
                a.addProperty("attachType", ClueHandlers.num(f, "attachType"));
                a.addProperty("fileName", Store.str(f, "fileName"));
                a.addProperty("imgWidth", ClueHandlers.num(f, "imgWidth"));
                a.addProperty("imgHeight", ClueHandlers.num(f, "imgHeight"));
                a.addProperty("thumbnailImgUrl", path);
                a.addProperty("physicsFullFileName", path);
                attachments.add(a);
            }
            store.change(TABLE, id, r -> r.add("attachments", attachments));
        }
        return new JsonPrimitive(true);
    }

    /** TopicVo of a topic that is not deleted. */
    JsonElement byId(Req req) {
        return vo(store, req, live(req.id("id")), store.sessionUser(req.sid()));
    }

    /** Deletes the session user's own topic. */
    JsonElement delete(Req req) {
        String me = store.requireUser(req);
        synchronized (store) {
            JsonObject r = live(req.id("id"));
            if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("TOPIC-03", "只能删除自己的话题");
            store.change(TABLE, ClueHandlers.num(r, "id"), t -> t.addProperty("delState", 1));
        }
        return new JsonPrimitive(true);
    }

    /** Topics of the area whose text holds contentText. */
    JsonElement search(Req req) {
        String dep = req.nonEmpty("departmentNo");
        String text = req.nonEmpty("contentText");
        return page(req, r -> Store.within(Store.str(r, "departmentNo"), dep)
                && (text == null || String.valueOf(Store.str(r, "contentText")).contains(text)));
    }

    private JsonObject live(Long id) {
        if (id == null) throw Refusal.badParam("缺少参数 id");
        JsonObject r = store.row(TABLE, id);
        if (r == null || ClueHandlers.num(r, "delState") == 1) throw new Refusal("TOPIC-01", "该话题不存在或已删除");
        return r;
    }

    /**
     * A comment (or reply, commentType 1, naming the user replied to) by the session user, from the
     * request's contentText; an empty text is refused. The caller adds what it is on.
     */
    static JsonObject newComment(Store store, Req req) {
        String me = store.requireUser(req);
        String text = req.nonEmpty("contentText");
        if (text == null) throw new Refusal("COMMENT-02", "评论内容不能为空");
        JsonObject user = store.user(me);
        JsonObject c = new JsonObject();
        c.addProperty("contentText", text);
        c.addProperty("commentType", req.integer("commentType", 0));
        c.addProperty("commentDate", System.currentTimeMillis());
        c.addProperty("commentUserId", Long.parseLong(me));
        c.addProperty("commentNickName", Store.str(user, "nickName"));
        c.addProperty("commentHeaderUrl", Store.str(user, "headerUrl"));
        c.addProperty("certifiedType", ClueHandlers.num(user, "certifiedType"));
        c.addProperty("delState", 0);
        JsonObject reply = store.user(req.nonEmpty("replyUserId"));
        if (c.get("commentType").getAsInt() == 1 && reply != null) {
            c.addProperty("replyNickName", Store.str(reply, "nickName"));
            c.addProperty("replyDate", c.get("commentDate").getAsLong());
        }
        return c;
    }

    /** Adds the session user's comment (or reply, commentType 1) to a topic. */
    JsonElement addComment(Req req) {
        JsonObject c = newComment(store, req);
        c.addProperty("infoType", INFO_TYPE);
        synchronized (store) {
            JsonObject topic = live(req.id("informationId"));
            long topicId = ClueHandlers.num(topic, "id");
            c.addProperty("informationId", topicId);
            c.addProperty("id", store.add(COMMENTS, c));
            store.change(TABLE, topicId, r -> r.addProperty("commentNum", ClueHandlers.num(r, "commentNum") + 1));
        }
        return c;
    }

    /** Deletes a topic comment; only its author may. */
    JsonElement deleteComment(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            JsonObject c = store.row(COMMENTS, id);
            if (c == null || ClueHandlers.num(c, "delState") == 1 || ClueHandlers.num(c, "infoType") != INFO_TYPE) {
                throw new Refusal("COMMENT-01", "该评论不存在或已删除");
            }
            if (!me.equals(Store.str(c, "commentUserId"))) throw new Refusal("COMMENT-03", "只能删除自己的评论");
            store.change(COMMENTS, id, r -> r.addProperty("delState", 1));
            store.change(TABLE, ClueHandlers.num(c, "informationId"),
                    r -> r.addProperty("commentNum", Math.max(0, ClueHandlers.num(r, "commentNum") - 1)));
        }
        return new JsonPrimitive(true);
    }

    /** Page of Comment: an item's comments (by infoType), latest first. */
    JsonElement comments(Req req) {
        Long info = req.id("informationId");
        int type = req.integer("infoType", INFO_TYPE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.rows(COMMENTS)) {
            if (info != null && info == ClueHandlers.num(c, "informationId") && type == ClueHandlers.num(c, "infoType")
                    && ClueHandlers.num(c, "delState") == 0) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> ClueHandlers.num(c, "id")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = ClueHandlers.strip(c, "infoType", "delState");
            o.addProperty("commentHeaderUrl", req.url(Store.str(c, "commentHeaderUrl")));
            out.add(o);
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** Keeps a report of the session user (on an item or a comment, named by idKey); once per user. */
    JsonElement report(Req req, String table, String idKey) {
        String me = store.requireUser(req);
        Long id = req.id(idKey);
        if (id == null) throw Refusal.badParam("缺少参数 " + idKey);
        int type = req.integer("infoType", INFO_TYPE);
        synchronized (store) {
            for (JsonObject r : store.rows(table)) {
                if (me.equals(Store.str(r, "reportUserId")) && id == ClueHandlers.num(r, idKey)
                        && type == ClueHandlers.num(r, "infoType")) throw new Refusal("REPORT-01", "您已经举报过了");
            }
            JsonObject r = req.json().deepCopy();
            r.addProperty("reportUserId", me);
            r.addProperty("reportDate", System.currentTimeMillis());
            store.add(table, r);
        }
        return new JsonPrimitive(true);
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
            if (r != null && ClueHandlers.num(r, "delState") != 1) out.add(vo(store, req, r, me));
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    private JsonElement page(Req req, Predicate<JsonObject> keep) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (ClueHandlers.num(r, "delState") != 1 && keep.test(r)) rows.add(r);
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
