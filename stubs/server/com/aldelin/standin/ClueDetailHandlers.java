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
 * "Clues (information)", the rest of the area beside {@link ClueHandlers}: publishing (with the
 * Base64 attachments, served under /files/), one clue with its follow-ups, views, handling steps
 * and their inner steps, rating, follow-ups, comments (add, delete, list, mine), the users who
 * praised, deleting, reporting (clue and comment), share counting, hot words, search by text /
 * address / theme and the clues near a point. Tables: "clueFollowUps" (Information fields of a
 * follow-up, parentInforId = the clue), "clueSteps" (InformationStep fields, "attachments" as on
 * clues), "clueInnerSteps" (InnerStep fields, "id"), "comments" (Comment fields plus infoType,
 * replyUserId, delState), "reports", "shares", "hotWords" ({departmentNo, infoType, keyword, sort}).
 */
public final class ClueDetailHandlers {
    private static final String INFO = "/api/clue/informationDubboService/";
    private static final String COMMENT = "/api/clue/commentDubboService/";
    private static final String CONF = "/api/clue/personalizedConfigurationDubboService/";
    public static final String ADD = INFO + "addInformationForMobile";
    public static final String BY_ID = INFO + "getInformationByParentInforId";
    public static final String VIEWS = INFO + "updateInforViews";
    public static final String SCORE = INFO + "updateScoreById";
    public static final String RESUBMIT = INFO + "reSubmitInformation";
    public static final String DELETE = INFO + "updateInformationDelStateById";
    public static final String REPORT = INFO + "addInformationReport";
    public static final String SHARE = INFO + "shareInformation";
    public static final String SEARCH = INFO + "searchInformationsForPageForMobile";
    public static final String AROUND = INFO + "searchNearbyInformation";
    public static final String STEPS = "/api/clue/informationStepDubboService/getInformationStepsByParentInforId";
    public static final String INNER_STEPS = "/api/clue/informationStepDubboService/findInnerStepByStepId";
    public static final String ADD_COMMENT = COMMENT + "addComment";
    public static final String DELETE_COMMENT = COMMENT + "updateCommentDelStateById";
    public static final String COMMENTS = COMMENT + "findCommentsByInfoIdForPage";
    public static final String MY_COMMENTS = COMMENT + "findMyCommentsByInfoIdForPage";
    public static final String COMMENT_REPORT = COMMENT + "addCommentReport";
    public static final String PRAISE_USERS = "/api/clue/praiseDubboService/findPraisesUserListByInfoId";
    public static final String HOT_WORDS = CONF + "findHotSearch";
    public static final String THEME_SEARCH = CONF + "searchThemeContentByDepartmentNoAndDescription";

    static final String FOLLOW_UPS = "clueFollowUps", STEP_TABLE = "clueSteps", INNER_TABLE = "clueInnerSteps",
            COMMENT_TABLE = "comments";
    /** A clue takes at most this many follow-ups. */
    static final int MAX_FOLLOW_UPS = 2;

    private final Store store;

    private ClueDetailHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        ClueDetailHandlers h = new ClueDetailHandlers(store);
        routes.put(ADD, h::add);
        routes.put(BY_ID, h::byId);
        routes.put(VIEWS, h::views);
        routes.put(SCORE, h::score);
        routes.put(RESUBMIT, h::resubmit);
        routes.put(DELETE, h::delete);
        routes.put(REPORT, req -> h.report(req, "infoId", infoTable(req)));
        routes.put(COMMENT_REPORT, req -> h.report(req, "commentId", COMMENT_TABLE));
        routes.put(SHARE, h::share);
        routes.put(SEARCH, h::search);
        routes.put(AROUND, h::around);
        routes.put(STEPS, h::steps);
        routes.put(INNER_STEPS, h::innerSteps);
        routes.put(ADD_COMMENT, h::addComment);
        routes.put(DELETE_COMMENT, h::deleteComment);
        routes.put(COMMENTS, h::comments);
        routes.put(MY_COMMENTS, h::myComments);
        routes.put(PRAISE_USERS, h::praiseUsers);
        routes.put(HOT_WORDS, h::hotWords);
        routes.put(THEME_SEARCH, h::themeSearch);
    }

    /** The table of an item kind (infoType 0 clue, 5 topic). */
    static String infoTable(Req req) {
        return req.integer("infoType", 0) == 5 ? TopicHandlers.TABLE : ClueHandlers.TABLE;
    }

    /**
     * A new clue of the session's user: the information object as sent, located in the county
     * nearest to its point (x, y), state 0; each file of "files" (Base64) is kept and served.
     */
    JsonElement add(Req req) {
        String me = store.requireUser(req);
        JsonElement infoEl = req.json().get("information");
        if (infoEl == null || !infoEl.isJsonObject()) throw Refusal.badParam("缺少参数 information");
        JsonObject info = infoEl.getAsJsonObject();
        String text = Store.str(info, "contentText");
        if (text == null || text.trim().isEmpty()) throw new Refusal("INFO-02", "内容不能为空");
        Store.Org county;
        try {
            county = store.nearestCounty(Double.parseDouble(Store.str(info, "x")),
                    Double.parseDouble(Store.str(info, "y")));
        } catch (NullPointerException | NumberFormatException e) {
            throw Refusal.badParam("坐标格式不正确");
        }
        if (county == null) throw new Refusal("AREA-01", "当前位置不在服务区域内");
        JsonObject row = new JsonObject();
        row.addProperty("infoType", 0);
        row.addProperty("departmentNo", county.departmentNo);
        row.addProperty("orgId", county.id);
        row.addProperty("publishUserId", Long.parseLong(me));
        long now = System.currentTimeMillis();
        row.addProperty("publishDate", now);
        row.addProperty("reSubmitDate", now);
        row.addProperty("state", 0);
        row.addProperty("themeContentId", ClueHandlers.num(info, "themeContentId"));
        row.addProperty("userShowState", ClueHandlers.num(info, "userShowState"));
        row.addProperty("infoSource", ClueHandlers.num(info, "infoSource"));
        row.addProperty("contentText", text.trim());
        row.addProperty("address", Store.str(info, "address"));
        row.addProperty("x", Store.str(info, "x"));
        row.addProperty("y", Store.str(info, "y"));
        row.addProperty("baiduX", Double.parseDouble(Store.str(info, "baiduX")));
        row.addProperty("baiduY", Double.parseDouble(Store.str(info, "baiduY")));
        for (String k : new String[] {"views", "praiseNum", "concernNum", "commentNum", "stepNum"}) {
            row.addProperty(k, 0);
        }
        synchronized (store) {
            long id = store.add(ClueHandlers.TABLE, row);
            JsonArray attachments = files(req, "clue-" + id);
            store.change(ClueHandlers.TABLE, id, r -> r.add("attachments", attachments));
        }
        return new JsonPrimitive(true);
    }

    /** The request's "files" kept as served files named prefix-n, as AttachFile rows. */
    private JsonArray files(Req req, String prefix) {
        JsonArray out = new JsonArray();
        JsonElement files = req.json().get("files");
        if (files == null || !files.isJsonArray()) return out;
        int n = 0;
        for (JsonElement e : files.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            int type = (int) ClueHandlers.num(f, "attachType");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(Store.str(f, "fileData"));
            } catch (IllegalArgumentException | NullPointerException ex) {
                throw Refusal.badParam("附件数据格式不正确");
            }
            String name = prefix + "-" + (++n) + (type == 1 ? ".mp3" : ".jpg");
            String path = store.putFile(name, type == 1 ? "audio/mpeg" : "image/jpeg", bytes);
            JsonObject a = new JsonObject();
            a.addProperty("id", prefix + "-" + n);
            a.addProperty("attachType", type);
            a.addProperty("fileName", Store.str(f, "fileName"));
            if (f.has("imgWidth")) a.add("imgWidth", f.get("imgWidth"));
            if (f.has("imgHeight")) a.add("imgHeight", f.get("imgHeight"));
            if (f.has("whenLong")) a.add("whenLong", f.get("whenLong"));
            a.addProperty("thumbnailImgUrl", path);
            a.addProperty("physicsFullFileName", path);
            out.add(a);
        }
        return out;
    }

    /** A clue the viewer may see (public, or their own), or a refusal. */
    private JsonObject visibleClue(long id, String viewer) {
        JsonObject r = store.row(ClueHandlers.TABLE, id);
        if (r == null || (!ClueHandlers.isPublic(r) && !Store.str(r, "publishUserId").equals(viewer))) {
            throw new Refusal("INFO-01", "该信息不存在或已删除");
        }
        return r;
    }

    private List<JsonObject> followUps(long clueId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.rows(FOLLOW_UPS)) {
            if (ClueHandlers.num(f, "parentInforId") == clueId) out.add(f);
        }
        out.sort(Comparator.comparingLong(f -> ClueHandlers.num(f, "reSubmitDate")));
        return out;
    }

    /** The clue as InformationVo, then its follow-ups (as InformationVo of their own), oldest first. */
    JsonElement byId(Req req) {
        String viewer = store.sessionUser(req.sid());
        Long id = req.id("parentInforId");
        if (id == null) throw Refusal.badParam("缺少参数 parentInforId");
        JsonObject clue = visibleClue(id, viewer);
        JsonArray out = new JsonArray();
        out.add(ClueHandlers.vo(store, req, clue, viewer));
        for (JsonObject f : followUps(id)) {
            JsonObject vo = new JsonObject();
            vo.add("information", f);
            vo.add("imgAttachFiles", new JsonArray());
            vo.add("voiceAttachFiles", new JsonArray());
            out.add(vo);
        }
        return out;
    }

    /** Adds each infoViews entry's viewNums to its item's views (infoType 0 clue, 5 topic). */
    JsonElement views(Req req) {
        JsonElement list = req.json().get("infoViews");
        if (list == null || !list.isJsonArray()) throw Refusal.badParam("缺少参数 infoViews");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            String table = ClueHandlers.num(v, "infoType") == 5 ? TopicHandlers.TABLE : ClueHandlers.TABLE;
            long add = Math.max(0, ClueHandlers.num(v, "viewNums"));
            store.change(table, ClueHandlers.num(v, "inforId"),
                    r -> r.addProperty("views", ClueHandlers.num(r, "views") + add));
        }
        return new JsonPrimitive(true);
    }

    /** InformationStepVo of the clue, then one per follow-up. */
    JsonElement steps(Req req) {
        Long id = req.id("informationId");
        if (id == null) throw Refusal.badParam("缺少参数 informationId");
        JsonObject clue = visibleClue(id, store.sessionUser(req.sid()));
        JsonArray out = new JsonArray();
        out.add(stepVo(req, clue));
        for (JsonObject f : followUps(id)) out.add(stepVo(req, f));
        return out;
    }

    private JsonObject stepVo(Req req, JsonObject info) {
        long id = ClueHandlers.num(info, "id");
        boolean followUp = ClueHandlers.num(info, "parentInforId") > 0;
        JsonArray steps = new JsonArray();
        if (!followUp) {
            List<JsonObject> rows = store.rows(STEP_TABLE);
            rows.sort(Comparator.comparingLong(r -> ClueHandlers.num(r, "createDate")));
            for (JsonObject s : rows) {
                if (ClueHandlers.num(s, "informationId") != id) continue;
                JsonObject step = ClueHandlers.strip(s, "attachments");
                JsonArray files = new JsonArray();
                for (JsonElement a : ClueHandlers.attachments(req, s, 0)) files.add(a);
                step.add("stepAttachFiles", files);
                steps.add(step);
            }
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("informationId", id);
        vo.addProperty("officialSwit", false);
        vo.addProperty("officialReply", Store.str(info, "officialReply"));
        vo.addProperty("informationState", ClueHandlers.num(info, "state"));
        vo.addProperty("opinionSwit", 1);
        vo.add("informationSteps", steps);
        vo.addProperty("score", ClueHandlers.num(info, "score"));
        return vo;
    }

    /** InnerStepVo list of one handling step, oldest first. */
    JsonElement innerSteps(Req req) {
        Long stepId = req.id("stepId");
        if (stepId == null) throw Refusal.badParam("缺少参数 stepId");
        if (store.row(STEP_TABLE, stepId) == null) throw new Refusal("STEP-01", "该处理步骤不存在");
        List<JsonObject> rows = store.rows(INNER_TABLE);
        rows.sort(Comparator.comparingLong(r -> ClueHandlers.num(r, "createDate")));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            if (ClueHandlers.num(r, "informationStepId") != stepId) continue;
            JsonObject vo = new JsonObject();
            vo.add("innerStep", ClueHandlers.strip(r, "attachments"));
            vo.add("stepAttachFiles", ClueHandlers.attachments(req, r, 0));
            out.add(vo);
        }
        return out;
    }

    /** The publisher rates the handling of a finished clue once, 1 to 5. */
    JsonElement score(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        int score = req.integer("score", 0);
        if (id == null) throw Refusal.badParam("缺少参数 id");
        if (score < 1 || score > 5) throw Refusal.badParam("评分应为 1 到 5");
        synchronized (store) {
            JsonObject r = visibleClue(id, me);
            if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("SCORE-01", "只能评价自己的爆料");
            if (ClueHandlers.num(r, "state") != ClueHandlers.FINISHED) throw new Refusal("SCORE-02", "该爆料尚未办结");
            if (ClueHandlers.num(r, "score") > 0) throw new Refusal("SCORE-03", "您已经评价过了");
            store.change(ClueHandlers.TABLE, id, row -> row.addProperty("score", score));
        }
        return new JsonPrimitive(true);
    }

    /** A follow-up of the publisher on a finished clue (at most {@link #MAX_FOLLOW_UPS}). */
    JsonElement resubmit(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("parentInforId");
        String text = req.nonEmpty("contentText");
        if (id == null) throw Refusal.badParam("缺少参数 parentInforId");
        if (text == null) throw new Refusal("INFO-02", "内容不能为空");
        synchronized (store) {
            JsonObject r = visibleClue(id, me);
            if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("RESUBMIT-01", "只能追问自己的爆料");
            if (followUps(id).size() >= MAX_FOLLOW_UPS) throw new Refusal("RESUBMIT-02", "追问次数已达上限");
            long now = System.currentTimeMillis();
            JsonObject f = new JsonObject();
            f.addProperty("parentInforId", id);
            f.addProperty("contentText", text);
            f.addProperty("publishUserId", Long.parseLong(me));
            f.addProperty("publishDate", now);
            f.addProperty("reSubmitDate", now);
            f.addProperty("state", 0);
            f.addProperty("infoSource", req.integer("infoSource", 0));
            f.addProperty("departmentNo", Store.str(r, "departmentNo"));
            store.add(FOLLOW_UPS, f);
            store.change(ClueHandlers.TABLE, id, row -> {
                row.addProperty("reSubmit", 1);
                row.addProperty("reSubmitDate", now);
            });
        }
        return new JsonPrimitive(true);
    }

    /** The publisher deletes a clue. */
    JsonElement delete(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            JsonObject r = store.row(ClueHandlers.TABLE, id);
            if (r == null) throw new Refusal("INFO-01", "该信息不存在或已删除");
            if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("INFO-03", "只能删除自己的爆料");
            store.remove(ClueHandlers.TABLE, id);
        }
        return new JsonPrimitive(true);
    }

    /** A report of an item (idKey names it in table); one per user and item. */
    JsonElement report(Req req, String idKey, String table) {
        String me = store.requireUser(req);
        Long id = req.id(idKey);
        if (id == null) throw Refusal.badParam("缺少参数 " + idKey);
        synchronized (store) {
            if (store.row(table, id) == null) throw new Refusal("INFO-01", "该信息不存在或已删除");
            for (JsonObject r : store.rows("reports")) {
                if (table.equals(Store.str(r, "table")) && ClueHandlers.num(r, "itemId") == id
                        && me.equals(Store.str(r, "reportUserId"))) {
                    throw new Refusal("REPORT-01", "您已经举报过了");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("table", table);
            r.addProperty("itemId", id);
            r.addProperty("reportUserId", me);
            r.addProperty("reportType", req.integer("reportType", 0));
            r.addProperty("reportDate", System.currentTimeMillis());
            store.add("reports", r);
        }
        return new JsonPrimitive(true);
    }

    /** Counts one share of the session's user. */
    JsonElement share(Req req) {
        String me = store.requireUser(req);
        JsonObject r = new JsonObject();
        r.addProperty("userId", me);
        r.addProperty("shareDate", System.currentTimeMillis());
        store.add("shares", r);
        return new JsonPrimitive(true);
    }

    /** Public clues of the area whose text holds contentText, or whose address holds address. */
    JsonElement search(Req req) {
        String dep = req.nonEmpty("departmentNo");
        String text = req.nonEmpty("contentText");
        String address = req.nonEmpty("address");
        if (text == null && address == null) throw Refusal.badParam("缺少参数 contentText");
        return page(req, r -> ClueHandlers.isPublic(r) && Store.within(Store.str(r, "departmentNo"), dep)
                        && (text == null || contains(r, "contentText", text))
                        && (address == null || contains(r, "address", address)),
                Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed());
    }

    private static boolean contains(JsonObject r, String key, String part) {
        String v = Store.str(r, key);
        return v != null && v.contains(part);
    }

    /** Public clues within distance metres of (baiduX, baiduY), of one state if given, nearest first. */
    JsonElement around(Req req) {
        double x, y;
        try {
            x = Double.parseDouble(req.required("baiduX"));
            y = Double.parseDouble(req.required("baiduY"));
        } catch (NumberFormatException e) {
            throw Refusal.badParam("坐标格式不正确");
        }
        int distance = req.number("distance", 5000);
        String stateParam = req.nonEmpty("state");
        Integer state = stateParam == null ? null : req.integer("state", 0);
        return page(req, r -> ClueHandlers.isPublic(r) && metres(r, x, y) <= distance
                        && (state == null || ClueHandlers.num(r, "state") == state),
                Comparator.comparingDouble((JsonObject r) -> metres(r, x, y)));
    }

    /** Great-circle distance in metres from a row's (baiduX, baiduY) to (x, y). */
    static double metres(JsonObject r, double x, double y) {
        if (!r.has("baiduX") || !r.has("baiduY")) return Double.MAX_VALUE;
        double lat1 = Math.toRadians(r.get("baiduY").getAsDouble()), lat2 = Math.toRadians(y);
        double dLat = lat2 - lat1, dLon = Math.toRadians(x - r.get("baiduX").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private JsonElement page(Req req, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(ClueHandlers.TABLE)) {
            if (keep.test(r)) rows.add(r);
        }
        rows.sort(order);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(ClueHandlers.vo(store, req, r, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** A comment (commentType 0) or a reply to replyUserId (1) by the session's user on a clue. */
    JsonElement addComment(Req req) {
        String me = store.requireUser(req);
        Long infoId = req.id("informationId");
        String text = req.nonEmpty("contentText");
        if (infoId == null) throw Refusal.badParam("缺少参数 informationId");
        if (text == null) throw new Refusal("COMMENT-01", "评论内容不能为空");
        int type = req.integer("commentType", 0);
        String replyTo = type == 1 ? req.required("replyUserId") : null;
        if (replyTo != null && store.user(replyTo) == null) throw new Refusal("USER-04", "用户不存在");
        JsonObject row = new JsonObject();
        synchronized (store) {
            visibleClue(infoId, me);
            row.addProperty("infoType", 0);
            row.addProperty("informationId", infoId);
            row.addProperty("contentText", text);
            row.addProperty("commentType", type);
            row.addProperty("commentDate", System.currentTimeMillis());
            row.addProperty("commentUserId", Long.parseLong(me));
            if (replyTo != null) row.addProperty("replyUserId", Long.parseLong(replyTo));
            row.addProperty("id", store.add(COMMENT_TABLE, row));
            store.change(ClueHandlers.TABLE, infoId,
                    r -> r.addProperty("commentNum", ClueHandlers.num(r, "commentNum") + 1));
        }
        return comment(req, row);
    }

    /** The author deletes a comment; the item's count goes down. */
    JsonElement deleteComment(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            JsonObject c = store.row(COMMENT_TABLE, id);
            if (c == null || ClueHandlers.num(c, "delState") == 1) throw new Refusal("COMMENT-02", "该评论不存在或已删除");
            if (!me.equals(Store.str(c, "commentUserId"))) throw new Refusal("COMMENT-03", "只能删除自己的评论");
            store.change(COMMENT_TABLE, id, r -> r.addProperty("delState", 1));
            String table = ClueHandlers.num(c, "infoType") == 5 ? TopicHandlers.TABLE : ClueHandlers.TABLE;
            store.change(table, ClueHandlers.num(c, "informationId"),
                    r -> r.addProperty("commentNum", Math.max(0, ClueHandlers.num(r, "commentNum") - 1)));
        }
        return new JsonPrimitive(true);
    }

    /** The item's comments, newest first. */
    JsonElement comments(Req req) {
        Long infoId = req.id("informationId");
        if (infoId == null) throw Refusal.badParam("缺少参数 informationId");
        int infoType = req.integer("infoType", 0);
        return commentPage(req, c -> ClueHandlers.num(c, "informationId") == infoId
                && ClueHandlers.num(c, "infoType") == infoType);
    }

    /** The session user's comments of one kind, newest first, with the item's text. */
    JsonElement myComments(Req req) {
        String me = store.requireUser(req);
        int infoType = req.integer("infoType", 0);
        return commentPage(req, c -> me.equals(Store.str(c, "commentUserId"))
                && ClueHandlers.num(c, "infoType") == infoType);
    }

    private JsonElement commentPage(Req req, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.rows(COMMENT_TABLE)) {
            if (ClueHandlers.num(c, "delState") != 1 && keep.test(c)) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> ClueHandlers.num(c, "id")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(comment(req, c));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** The client's Comment of a row. */
    private JsonObject comment(Req req, JsonObject c) {
        JsonObject o = ClueHandlers.strip(c, "replyUserId", "delState", "infoType");
        JsonObject author = store.user(Store.str(c, "commentUserId"));
        if (author != null) {
            o.addProperty("commentNickName", Store.str(author, "nickName"));
            o.addProperty("commentHeaderUrl", req.url(Store.str(author, "headerUrl")));
            o.addProperty("certifiedType", ClueHandlers.num(author, "certifiedType"));
        }
        JsonObject replied = store.user(Store.str(c, "replyUserId"));
        if (replied != null) {
            o.addProperty("replyNickName", Store.str(replied, "nickName"));
            o.addProperty("replyDate", ClueHandlers.num(c, "commentDate"));
        }
        String table = ClueHandlers.num(c, "infoType") == 5 ? TopicHandlers.TABLE : ClueHandlers.TABLE;
        JsonObject item = store.row(table, ClueHandlers.num(c, "informationId"));
        o.addProperty("inforContent", item == null ? null : Store.str(item, "contentText"));
        o.addProperty("inforDelState", item == null ? 1 : 0);
        return o;
    }

    /** PriseUser page: the users who praised a clue, latest first. */
    JsonElement praiseUsers(Req req) {
        Long infoId = req.id("informationId");
        if (infoId == null) throw Refusal.badParam("缺少参数 informationId");
        String kind = req.integer("infoType", 0) == 5 ? TopicHandlers.PRAISE : ClueHandlers.PRAISE;
        List<JsonElement> out = new ArrayList<>();
        for (String userId : store.markers(kind, infoId)) {
            JsonObject u = store.user(userId);
            if (u == null) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", Long.parseLong(userId));
            p.addProperty("userId", Long.parseLong(userId));
            p.addProperty("nickName", Store.str(u, "nickName"));
            p.addProperty("headerUrl", req.url(Store.str(u, "headerUrl")));
            p.addProperty("certifiedType", ClueHandlers.num(u, "certifiedType"));
            out.add(p);
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** Hotsearch list of the area (or its city) and kind, by sort. */
    JsonElement hotWords(Req req) {
        String dep = req.nonEmpty("departmentNo");
        int infoType = req.integer("infoType", 0);
        List<JsonObject> rows = store.rows("hotWords");
        rows.sort(Comparator.comparingLong(r -> ClueHandlers.num(r, "sort")));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            if (Store.covers(Store.str(r, "departmentNo"), dep) && ClueHandlers.num(r, "infoType") == infoType) {
                JsonObject h = new JsonObject();
                h.addProperty("keyword", Store.str(r, "keyword"));
                out.add(h);
            }
        }
        return out;
    }

    /** The area's themes of a kind whose name or description holds name. */
    JsonElement themeSearch(Req req) {
        String name = req.nonEmpty("name");
        JsonArray out = new JsonArray();
        for (JsonElement e : HomeHandlers.themes(store, req.nonEmpty("departmentNo"), req.integer("infoType", 0))) {
            JsonObject t = e.getAsJsonObject();
            if (name == null || contains(t, "name", name) || contains(t, "description", name)) out.add(t);
        }
        return out;
    }
}
