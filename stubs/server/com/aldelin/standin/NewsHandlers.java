// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * "News": the news lists (all of a source kind, related to an item, followed), follow / unfollow,
 * and comments (add, list, my comments, delete my own). Rows of "news" are NewsInforMation fields
 * plus "content" (the page the stand-in serves at /files/news-{id}.html), "isHasRead" ("1" = the
 * item has related news) and "parentId" (the item a related news item belongs to). Rows of
 * "newsComments" are NewsMyComments comment fields plus delState.
 */
public final class NewsHandlers {
    private static final String NEWS = "/api/clue/newsInformationDubboService/";
    public static final String LIST = NEWS + "findNewsInformationsForPage";
    public static final String RELATED = NEWS + "findNewsInformationsByParentIdForPage";
    public static final String FOLLOWED = NEWS + "findMyNewsConcernsByUserIdAndTypeForPage";
    public static final String ADD_CONCERN = NEWS + "addNewsInformationConcern";
    public static final String DELETE_CONCERN = NEWS + "updateNewsConcernByUserIdAndInfoId";
    public static final String ADD_COMMENT = NEWS + "addNewsInformationComment";
    public static final String COMMENTS = NEWS + "findNewsCommentsByInfoIdAndTypeForPage";
    public static final String MY_COMMENTS = NEWS + "findMyNewsCommentsByInfoIdAndTypeForPage";
    public static final String DELETE_COMMENT = NEWS + "updateNewsCommentDelStateById";

    static final String TABLE = "news", COMMENT_TABLE = "newsComments";

    private final Store store;

    private NewsHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        NewsHandlers h = new NewsHandlers(store);
        routes.put(LIST, h::list);
        routes.put(RELATED, h::related);
        routes.put(FOLLOWED, h::followed);
        routes.put(ADD_CONCERN, req -> h.concern(req, true));
        routes.put(DELETE_CONCERN, req -> h.concern(req, false));
        routes.put(ADD_COMMENT, h::addComment);
        routes.put(COMMENTS, h::comments);
        routes.put(MY_COMMENTS, h::myComments);
        routes.put(DELETE_COMMENT, h::deleteComment);
    }

    private static boolean published(JsonObject r) {
        return ClueHandlers.num(r, "state") == 1 && ClueHandlers.num(r, "delState") == 0;
    }

    /** Page of NewsInforMationVo: published news of the sourceKinds, pinned first, then latest. */
    JsonElement list(Req req) {
        String kinds = req.nonEmpty("sourceKinds");
        return page(req, r -> kinds == null || kinds.equals(String.valueOf(ClueHandlers.num(r, "sourceKinds"))));
    }

    /** The published news related to newsInformationParentId. */
    JsonElement related(Req req) {
        Long parent = req.id("newsInformationParentId");
        if (parent == null) throw Refusal.badParam("缺少参数 newsInformationParentId");
        return page(req, r -> parent == ClueHandlers.num(r, "parentId"));
    }

    private JsonElement page(Req req, Predicate<JsonObject> keep) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (published(r) && keep.test(r)) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "topState"))
                .thenComparingLong(r -> ClueHandlers.num(r, "homeUpdateDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(HomeHandlers.newsVo(store, req, r, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** The news the session's user follows, latest followed first. */
    JsonElement followed(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (long id : store.markedIds(HomeHandlers.NEWS_CONCERN, me)) {
            JsonObject r = store.row(TABLE, id);
            if (r != null && published(r)) out.add(HomeHandlers.newsVo(store, req, r, me));
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** Follows (on) or unfollows a news item; twice the same is refused. */
    JsonElement concern(Req req, boolean on) {
        String me = store.requireUser(req);
        JsonObject news = live(req.id("newsInformationId"));
        if (!store.mark(HomeHandlers.NEWS_CONCERN, me, ClueHandlers.num(news, "id"), on)) {
            throw on ? new Refusal("MARK-01", "您已经关注过了") : new Refusal("MARK-02", "您还没有关注");
        }
        return new JsonPrimitive(true);
    }

    private JsonObject live(Long id) {
        if (id == null) throw Refusal.badParam("缺少参数 newsInformationId");
        JsonObject r = store.row(TABLE, id);
        if (r == null || !published(r)) throw new Refusal("NEWS-01", "该资讯不存在或已删除");
        return r;
    }

    /** Adds the session user's comment (or reply, commentType 1) to a news item; NewsMyComments. */
    JsonElement addComment(Req req) {
        JsonObject c = TopicHandlers.newComment(store, req);
        if (c.has("replyNickName")) {
            c.addProperty("replyUserId", Long.parseLong(req.nonEmpty("replyUserId")));
        }
        synchronized (store) {
            JsonObject news = live(req.id("newsInformationId"));
            long newsId = ClueHandlers.num(news, "id");
            c.addProperty("newsInformationId", newsId);
            c.addProperty("sourceKinds", ClueHandlers.num(news, "sourceKinds"));
            c.addProperty("id", store.add(COMMENT_TABLE, c));
            store.change(TABLE, newsId, r -> r.addProperty("commentNum", ClueHandlers.num(r, "commentNum") + 1));
        }
        return vo(req, c, store.sessionUser(req.sid()));
    }

    /** Page of NewsMyComments: a news item's comments, latest first. */
    JsonElement comments(Req req) {
        Long news = req.id("newsInformationId");
        return commentPage(req, c -> news != null && news == ClueHandlers.num(c, "newsInformationId"));
    }

    /** Page of NewsMyComments: the session user's comments, latest first. */
    JsonElement myComments(Req req) {
        String me = store.requireUser(req);
        return commentPage(req, c -> me.equals(Store.str(c, "commentUserId")));
    }

    private JsonElement commentPage(Req req, Predicate<JsonObject> keep) {
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.rows(COMMENT_TABLE)) {
            if (ClueHandlers.num(c, "delState") == 0 && keep.test(c)) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> ClueHandlers.num(c, "id")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(vo(req, c, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** A comment with its news item's title, picture, pages, comment count and follow state. */
    private JsonObject vo(Req req, JsonObject c, String viewer) {
        JsonObject o = ClueHandlers.strip(c, "delState");
        long newsId = ClueHandlers.num(c, "newsInformationId");
        JsonObject news = store.row(TABLE, newsId);
        o.addProperty("commentHeaderUrl", req.url(Store.str(c, "commentHeaderUrl")));
        o.addProperty("informationId", newsId);
        o.addProperty("inforDelState", news == null || !published(news) ? 1 : 0);
        if (news != null) {
            o.addProperty("infoTitle", Store.str(news, "title"));
            o.addProperty("thumbnailUrl", req.url(Store.str(news, "thumbnailUrl")));
            o.addProperty("commentNum", ClueHandlers.num(news, "commentNum"));
            String read = Store.str(news, "isHasRead");
            o.addProperty("isHasRead", read == null ? "0" : read);
        }
        o.addProperty("describeUrl", req.url("/files/news-" + newsId + ".html"));
        o.addProperty("shareURL", req.url("/files/news-" + newsId + ".html"));
        o.addProperty("concernState", store.marked(HomeHandlers.NEWS_CONCERN, viewer, newsId) ? 1 : 0);
        return o;
    }

    /** Deletes a news comment; only its author may. */
    JsonElement deleteComment(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            JsonObject c = store.row(COMMENT_TABLE, id);
            if (c == null || ClueHandlers.num(c, "delState") == 1) throw new Refusal("COMMENT-01", "该评论不存在或已删除");
            if (!me.equals(Store.str(c, "commentUserId"))) throw new Refusal("COMMENT-03", "只能删除自己的评论");
            store.change(COMMENT_TABLE, id, r -> r.addProperty("delState", 1));
            store.change(TABLE, ClueHandlers.num(c, "newsInformationId"),
                    r -> r.addProperty("commentNum", Math.max(0, ClueHandlers.num(r, "commentNum") - 1)));
        }
        return new JsonPrimitive(true);
    }
}
