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

/**
 * "Home configuration": boot images, banners (and their click count), scrolling texts, the
 * recommended clues/topics, theme labels, the home news block, and the app version check.
 */
public final class HomeHandlers {
    private static final String CONF = "/api/clue/personalizedConfigurationDubboService/";
    public static final String APP_CONFIG = CONF + "findGlobalConfigByMobileType";
    public static final String EVENT_CONFIG = CONF + "findEventConfigurationsByMobileTypeNew";
    public static final String AD_CLICK = CONF + "eventConfigurationClick";
    public static final String ROLL_TEXTS = CONF + "findRollInformationByDepartmentNo";
    public static final String THEMES = CONF + "findThemeContentByDepartmentNo";
    public static final String THEMES_BY_POINT = CONF + "findThemeContentByPoint";
    public static final String RECOMMEND_LIST = "/api/clue/informationDubboService/findWonderfulRecommendList";
    public static final String HOME_NEWS = "/api/clue/newsInformationDubboService/findHomeNewsInformationsForPage";
    /** Answered as a bare MobileUpdate, without the envelope (see StandInServer). */
    public static final String UPDATE = "/api/clue/versionDubboService/currentVersion";

    static final String NEWS_CONCERN = "newsConcern";

    private final Store store;

    private HomeHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        HomeHandlers h = new HomeHandlers(store);
        routes.put(APP_CONFIG, h::appConfig);
        routes.put(EVENT_CONFIG, h::banners);
        routes.put(AD_CLICK, h::adClick);
        routes.put(ROLL_TEXTS, h::rollTexts);
        routes.put(THEMES, req -> themes(store, req.nonEmpty("departmentNo"), req.integer("infoType", 0)));
        routes.put(THEMES_BY_POINT, h::themesByPoint);
        routes.put(RECOMMEND_LIST, h::recommendList);
        routes.put(HOME_NEWS, h::homeNews);
        routes.put(UPDATE, req -> update(store, req));
    }

    /** AppConfig: navigationImg = the boot images' URLs, comma-separated. */
    JsonElement appConfig(Req req) {
        List<String> urls = new ArrayList<>();
        for (JsonObject r : sorted(store.rows("bootImages"))) urls.add(req.url(Store.str(r, "path")));
        JsonObject o = new JsonObject();
        o.addProperty("navigationImg", String.join(",", urls));
        return o;
    }

    /** ActiveEntity list: the banners configured for the area or for its city. */
    JsonElement banners(Req req) {
        String dep = req.nonEmpty("departmentNo");
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(store.rows("banners"))) {
            if (!Store.covers(Store.str(r, "departmentNo"), dep)) continue;
            JsonObject a = new JsonObject();
            a.add("id", r.get("id"));
            a.addProperty("title", Store.str(r, "title"));
            a.addProperty("description", Store.str(r, "description"));
            a.addProperty("androidImgUrl", req.url(Store.str(r, "androidImgUrl")));
            a.addProperty("jumpType", ClueHandlers.num(r, "jumpType"));
            a.addProperty("linkUrl", req.url(Store.str(r, "linkUrl")));
            a.addProperty("shareUrl", req.url(Store.str(r, "shareUrl")));
            a.addProperty("operationNoticeId", ClueHandlers.num(r, "operationNoticeId"));
            out.add(a);
        }
        return out;
    }

    /** Counts a click on a banner; answers the banner's click count so far. */
    JsonElement adClick(Req req) {
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            if (!store.change("banners", id, r -> r.addProperty("clicks", ClueHandlers.num(r, "clicks") + 1))) {
                throw new Refusal("AD-01", "该活动不存在");
            }
            return new JsonPrimitive(String.valueOf(ClueHandlers.num(store.row("banners", id), "clicks")));
        }
    }

    /** RollText list of the area (or its city). */
    JsonElement rollTexts(Req req) {
        String dep = req.nonEmpty("departmentNo");
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(store.rows("rollTexts"))) {
            if (!Store.covers(Store.str(r, "departmentNo"), dep)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("contentText", Store.str(r, "contentText"));
            t.addProperty("jumpId", ClueHandlers.num(r, "jumpId"));
            t.addProperty("jumpType", ClueHandlers.num(r, "jumpType"));
            out.add(t);
        }
        return out;
    }

    /** ThemeLabel list configured for the area (or its city) and kind (infoType 0 clue, 5 topic). */
    static JsonArray themes(Store store, String dep, int infoType) {
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(store.rows("themes"))) {
            if (!Store.covers(Store.str(r, "departmentNo"), dep) || ClueHandlers.num(r, "infoType") != infoType) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.add("id", r.get("id"));
            t.addProperty("name", Store.str(r, "name"));
            t.addProperty("description", Store.str(r, "description"));
            t.addProperty("isHot", ClueHandlers.num(r, "isHot"));
            out.add(t);
        }
        return out;
    }

    /** AreaThemeLabel of the county nearest to x (longitude), y (latitude). */
    JsonElement themesByPoint(Req req) {
        double lon, lat;
        try {
            lon = Double.parseDouble(req.required("x"));
            lat = Double.parseDouble(req.required("y"));
        } catch (NumberFormatException e) {
            throw Refusal.badParam("坐标格式不正确");
        }
        Store.Org county = store.nearestCounty(lon, lat);
        if (county == null) throw new Refusal("AREA-01", "当前位置不在服务区域内");
        JsonObject o = new JsonObject();
        o.addProperty("departmentNo", county.departmentNo);
        o.add("themeContentMobileVo", themes(store, county.departmentNo, req.integer("infoType", 0)));
        return o;
    }

    /** RecommentEntity list: the area's clues and topics marked "recommend", latest first. */
    JsonElement recommendList(Req req) {
        String dep = req.nonEmpty("departmentNo");
        List<JsonObject> picked = new ArrayList<>();
        for (String table : new String[] {ClueHandlers.TABLE, TopicHandlers.TABLE}) {
            for (JsonObject r : store.rows(table)) {
                boolean recommended = r.has("recommend") && r.get("recommend").getAsBoolean();
                if (recommended && Store.within(Store.str(r, "departmentNo"), dep)
                        && (!table.equals(ClueHandlers.TABLE) || ClueHandlers.isPublic(r))) {
                    picked.add(recommendation(req, r, table.equals(ClueHandlers.TABLE) ? 0 : 5));
                }
            }
        }
        picked.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "createDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : picked) out.add(r);
        return out;
    }

    private JsonObject recommendation(Req req, JsonObject row, int infoType) {
        JsonObject author = store.user(Store.str(row, "publishUserId"));
        JsonObject e = new JsonObject();
        long published = ClueHandlers.num(row, "publishDate");
        long resubmitted = ClueHandlers.num(row, "reSubmitDate");
        e.addProperty("publishDate", published);
        e.addProperty("views", ClueHandlers.num(row, "views"));
        e.addProperty("publishUserId", ClueHandlers.num(row, "publishUserId"));
        e.addProperty("state", ClueHandlers.num(row, "state"));
        e.addProperty("createDate", row.has("recommendDate") ? ClueHandlers.num(row, "recommendDate") : published);
        e.addProperty("contentText", Store.str(row, "contentText"));
        e.addProperty("infoType", infoType);
        e.addProperty("informationId", ClueHandlers.num(row, "id"));
        e.addProperty("title", Store.str(row, "title"));
        e.addProperty("headerUrl", author == null ? null : req.url(Store.str(author, "headerUrl")));
        JsonArray images = ClueHandlers.attachments(req, row, 0);
        e.addProperty("hasImgAttach", images.size() > 0);
        e.add("imgAttachFiles", images);
        e.addProperty("reSubmit", ClueHandlers.num(row, "reSubmit"));
        e.addProperty("themeContentId", ClueHandlers.num(row, "themeContentId"));
        // the home feed dates a recommended clue by its latest submission
        e.addProperty("reSubmitDate", resubmitted > 0 ? resubmitted : published);
        e.addProperty("themeContentName", ClueHandlers.themeName(store, row));
        e.addProperty("nickName", author == null ? Store.str(row, "nickName") : Store.str(author, "nickName"));
        e.addProperty("infoSource", ClueHandlers.num(row, "infoSource"));
        e.addProperty("certifiedType", author == null ? 0 : ClueHandlers.num(author, "certifiedType"));
        return e;
    }

    /**
     * Page of NewsInforMationVo: published news (state 1, not deleted) of the asked sourceKinds,
     * pinned first, then latest on the home page first.
     */
    JsonElement homeNews(Req req) {
        String kinds = req.nonEmpty("sourceKinds");
        String viewer = store.sessionUser(req.sid());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("news")) {
            if (ClueHandlers.num(r, "state") == 1 && ClueHandlers.num(r, "delState") == 0
                    && (kinds == null || kinds.equals(String.valueOf(ClueHandlers.num(r, "sourceKinds"))))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "topState"))
                .thenComparingLong(r -> ClueHandlers.num(r, "homeUpdateDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(newsVo(store, req, r, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    static JsonObject newsVo(Store store, Req req, JsonObject row, String viewer) {
        long id = ClueHandlers.num(row, "id");
        JsonObject news = ClueHandlers.strip(row, "content", "isHasRead");
        news.addProperty("thumbnailUrl", req.url(Store.str(row, "thumbnailUrl")));
        JsonObject vo = new JsonObject();
        vo.add("newsInformation", news);
        vo.addProperty("shareURL", req.url("/files/news-" + id + ".html"));
        vo.addProperty("describeUrl", req.url("/files/news-" + id + ".html"));
        String read = Store.str(row, "isHasRead");
        vo.addProperty("isHasRead", read == null ? "0" : read);
        vo.addProperty("concernState", store.marked(NEWS_CONCERN, viewer, id) ? 1 : 0);
        return vo;
    }

    /**
     * MobileUpdate: the published version, or {"url":""} when there is none (bare on this path, in
     * the envelope on the SR home's).
     */
    static JsonElement update(Store store, Req req) {
        JsonObject u = store.currentUpdate();
        if (u == null) {
            u = new JsonObject();
            u.addProperty("url", "");
            return u;
        }
        u.addProperty("url", req.url(Store.str(u, "url")));
        return u;
    }

    /** Rows by their "sort" member (then seed order). */
    static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong(r -> ClueHandlers.num(r, "sort")));
        return rows;
    }
}
