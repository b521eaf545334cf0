// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * "Points": daily sign-in (once a day per user; points go to the area asked for) and its calendar,
 * the user's rank in an area, the rankings of an area's users and of the counties, score rules,
 * gold (points converted at the area's scale, balance, history, the gold mall page), medals and
 * grades. Points live in the "points" table (userId, departmentNo, sumPoints), gold changes in
 * "goldRecords" (GoldRecord fields + userId), medals in "medals" (MedalEntity fields) and awards
 * in "userMedals" (userId, medalId, readState); "scoreRules" (departmentNo, content), "goldScales"
 * (departmentNo, points per gold) and "grades" (Grade fields) are configuration.
 */
public final class PointsHandlers {
    private static final String USER = "/api/clue/userDubboService/";
    public static final String SIGN_STATE = USER + "getTodaySignState";
    public static final String SIGN_IN = USER + "userSignIn";
    public static final String NEW_MEDALS = USER + "findNewestMedals";
    public static final String MY_RANK = "/api/clue/pointsStatisticsDubboService/getPointsStatisticsForMobileByUserId";
    public static final String MY_GOLD = "/api/clue/goldMobileDubboService/getMyGoldStatistics";
    public static final String SIGN_STATISTICS = USER + "findUserSignInStatistics";
    public static final String ALL_MEDALS = USER + "findAllMedals";
    private static final String POINTS = "/api/clue/pointsStatisticsDubboService/";
    public static final String LOCAL_RANK = POINTS + "findPointsStatisticsListForMobile";
    public static final String COUNTY_RANK = POINTS + "findPointsStatisticsListForMobileByUserId";
    public static final String SCORE_RULE = POINTS + "getPointsruleByDepartmentNo";
    private static final String GOLD = "/api/clue/goldMobileDubboService/";
    public static final String CONVERTIBLE_GOLD = GOLD + "getGoldScaleRecord";
    public static final String EXCHANGE_GOLD = GOLD + "addGoldStatistics";
    public static final String GOLD_RECORDS = GOLD + "findGoldChangeRecords";
    public static final String GOLD_MALL_URL = "/api/clue/duibaDubboService/jumpDuibaShoppingMall";
    public static final String GRADES = "/api/clue/personalizedConfigurationDubboService/findPublicGrade";

    /** Points for a day's sign-in, and the extra for every 7th day in a row. */
    static final int DAILY_SCORE = 5, BONUS_SCORE = 10, BONUS_EVERY = 7;

    private final Store store;

    private PointsHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        PointsHandlers h = new PointsHandlers(store);
        routes.put(SIGN_STATE, h::signState);
        routes.put(SIGN_IN, h::signIn);
        routes.put(MY_RANK, h::myRank);
        routes.put(MY_GOLD, h::myGold);
        routes.put(NEW_MEDALS, h::newMedals);
        routes.put(SIGN_STATISTICS, h::signStatistics);
        routes.put(ALL_MEDALS, h::allMedals);
        routes.put(LOCAL_RANK, h::localRank);
        routes.put(COUNTY_RANK, h::countyRank);
        routes.put(SCORE_RULE, h::scoreRule);
        routes.put(CONVERTIBLE_GOLD, h::convertibleGold);
        routes.put(EXCHANGE_GOLD, h::exchangeGold);
        routes.put(GOLD_RECORDS, h::goldRecords);
        routes.put(GOLD_MALL_URL, h::goldMallUrl);
        routes.put(GRADES, req -> array(store.rows("grades")));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return out;
    }

    static LocalDate today() {
        return LocalDate.now(Store.ZONE);
    }

    /** Boolean: has the user signed in today. */
    JsonElement signState(Req req) {
        String me = store.requireUser(req);
        return new JsonPrimitive(store.signedIn(me, today()));
    }

    /**
     * SignScore: the first sign-in of the day earns DAILY_SCORE (+ BONUS_SCORE on every 7th day
     * in a row) in the area asked for; a second one that day is refused.
     */
    JsonElement signIn(Req req) {
        String me = store.requireUser(req);
        String dep = area(req, me);
        int daily = 0, bonus = 0;
        synchronized (store) {
            LocalDate day = today();
            if (!store.signIn(me, day)) throw new Refusal("SIGN-01", "今天已经签到过了");
            daily = DAILY_SCORE;
            bonus = store.signStreak(me, day) % BONUS_EVERY == 0 ? BONUS_SCORE : 0;
            store.addPoints(me, dep, daily + bonus);
        }
        JsonObject s = new JsonObject();
        s.addProperty("dailyScore", daily);
        s.addProperty("bonusScore", bonus);
        return s;
    }

    /** Rank: the user's points in the area and place among the area's users (1 = most points). */
    JsonElement myRank(Req req) {
        String me = store.requireUser(req);
        String dep = area(req, me);
        int mine = store.points(me, dep);
        int place = 1;
        JsonObject stats = null;
        for (JsonObject r : store.rows("points")) {
            if (!dep.equals(Store.str(r, "departmentNo"))) continue;
            if (me.equals(Store.str(r, "userId"))) stats = r;
            else if (ClueHandlers.num(r, "sumPoints") > mine) place++;
        }
        if (stats == null) {
            stats = new JsonObject();
            stats.addProperty("userId", me);
            stats.addProperty("departmentNo", dep);
            stats.addProperty("sumPoints", 0);
        }
        return rank(req, stats, place);
    }

    /** A Rank of a "points" row: the user, its place, the area's name. */
    private JsonObject rank(Req req, JsonObject stats, int place) {
        String userId = Store.str(stats, "userId");
        String dep = Store.str(stats, "departmentNo");
        JsonObject user = store.user(userId);
        JsonObject ps = new JsonObject();
        ps.addProperty("id", ClueHandlers.num(stats, "id"));
        ps.addProperty("userId", Long.parseLong(userId));
        ps.addProperty("departmentNo", dep);
        ps.addProperty("sumPoints", ClueHandlers.num(stats, "sumPoints"));
        ps.addProperty("userName", user == null ? null : Store.str(user, "nickName"));
        ps.addProperty("lastUpdateTime", ClueHandlers.num(stats, "lastUpdateTime"));
        JsonObject rank = new JsonObject();
        rank.addProperty("userId", Long.parseLong(userId));
        rank.addProperty("rankingNo", place);
        rank.addProperty("hasExchange", 0);
        Store.Org org = store.orgByDepartmentNo(dep);
        rank.addProperty("orgName", org == null ? null : org.orgName);
        rank.add("pointsStatistics", ps);
        rank.addProperty("userHeaderUrl", user == null ? null : req.url(Store.str(user, "headerUrl")));
        rank.addProperty("certifiedType", user == null ? 0 : ClueHandlers.num(user, "certifiedType"));
        return rank;
    }

    /** UserSignInStatistics: today (ms) and the user's sign-in days of the last two months (yyyyMMdd). */
    JsonElement signStatistics(Req req) {
        String me = store.requireUser(req);
        LocalDate day = today();
        JsonArray days = new JsonArray();
        for (int back = 62; back >= 0; back--) {
            LocalDate d = day.minusDays(back);
            if (!store.signedIn(me, d)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dateStr", d.format(DateTimeFormatter.BASIC_ISO_DATE));
            days.add(o);
        }
        JsonObject s = new JsonObject();
        s.addProperty("todayDate", System.currentTimeMillis());
        s.add("userSignInStatistics", days);
        return s;
    }

    /** Page of Rank: the area's users by points, most first (ties: earlier update first). */
    JsonElement localRank(Req req) {
        store.requireUser(req);
        String dep = req.required("departmentNo");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("points")) {
            if (dep.equals(Store.str(r, "departmentNo")) && store.user(Store.str(r, "userId")) != null) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> -ClueHandlers.num(r, "sumPoints"))
                .thenComparingLong(r -> ClueHandlers.num(r, "lastUpdateTime")));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) out.add(rank(req, rows.get(i), i + 1));
        return Page.of(out, req, 10);
    }

    /** Page of Rank: the counties by the points of their users, most first. */
    JsonElement countyRank(Req req) {
        store.requireUser(req);
        List<JsonObject> out = new ArrayList<>();
        for (Store.Org county : store.atLevel(Store.COUNTY)) {
            long sum = 0;
            for (JsonObject r : store.rows("points")) {
                if (county.departmentNo.equals(Store.str(r, "departmentNo"))) sum += ClueHandlers.num(r, "sumPoints");
            }
            JsonObject ps = new JsonObject();
            ps.addProperty("departmentNo", county.departmentNo);
            ps.addProperty("sumPoints", sum);
            JsonObject rank = new JsonObject();
            rank.addProperty("orgName", county.orgName);
            rank.add("pointsStatistics", ps);
            out.add(rank);
        }
        out.sort(Comparator.comparingLong(r -> -r.getAsJsonObject("pointsStatistics").get("sumPoints").getAsLong()));
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rankingNo", i + 1);
        return Page.of(out, req, 10);
    }

    /** String: the score rules (HTML) that apply to the area, the nearest configured one first. */
    JsonElement scoreRule(Req req) {
        return new JsonPrimitive(nearest("scoreRules", req.required("departmentNo"), "content", ""));
    }

    /** The value of the row of a configuration table configured nearest to dep (county before city). */
    private String nearest(String table, String dep, String key, String none) {
        String best = null, bestDep = "";
        for (JsonObject r : store.rows(table)) {
            String d = Store.str(r, "departmentNo");
            if (Store.covers(d, dep) && d.length() > bestDep.length()) {
                bestDep = d;
                best = Store.str(r, key);
            }
        }
        return best == null ? none : best;
    }

    private int goldScale(String dep) {
        return Integer.parseInt(nearest("goldScales", dep, "points", "0"));
    }

    /** ConvertibleGold: the area's points per gold and the most gold the user's points there buy. */
    JsonElement convertibleGold(Req req) {
        String me = store.requireUser(req);
        String dep = area(req, me);
        int scale = goldScale(dep);
        if (scale <= 0) throw new Refusal("GOLD-01", "本地区暂未开通积分兑换金币");
        JsonObject g = new JsonObject();
        g.addProperty("points", scale);
        g.addProperty("golds", store.points(me, dep) / scale);
        return g;
    }

    /** Boolean: converts points of the area into {@code payments} gold, when the points suffice. */
    JsonElement exchangeGold(Req req) {
        String me = store.requireUser(req);
        String dep = area(req, me);
        int gold = req.number("payments", 0);
        if (gold == 0) throw Refusal.badParam("缺少参数 payments");
        int scale = goldScale(dep);
        if (scale <= 0) throw new Refusal("GOLD-01", "本地区暂未开通积分兑换金币");
        synchronized (store) {
            if (store.points(me, dep) < (long) gold * scale) throw new Refusal("GOLD-02", "积分不足，无法兑换");
            store.addPoints(me, dep, -gold * scale);
            Store.Org org = store.orgByDepartmentNo(dep);
            JsonObject r = new JsonObject();
            r.addProperty("userId", me);
            r.addProperty("operationType", 0);
            r.addProperty("payments", gold);
            r.addProperty("orgName", org == null ? req.nonEmpty("countyOrgName") : org.orgName);
            r.addProperty("createDate", System.currentTimeMillis());
            store.add("goldRecords", r);
        }
        return new JsonPrimitive(true);
    }

    /** Page of GoldRecord: the user's gold changes, newest first. */
    JsonElement goldRecords(Req req) {
        String me = store.requireUser(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows("goldRecords")) {
            if (me.equals(Store.str(r, "userId"))) out.add(r);
        }
        out.sort(Comparator.comparingLong(r -> -ClueHandlers.num(r, "createDate")));
        return Page.of(out, req, 10);
    }

    /**
     * String: the URL of the gold mall page for this user, made now from the user's gold balance
     * and the area's mall goods, and served under /files/.
     */
    JsonElement goldMallUrl(Req req) {
        String me = store.requireUser(req);
        long gold = ClueHandlers.num(myGold(req).getAsJsonObject(), "sumGolds");
        String dep = Store.str(store.user(me), "departmentNo");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>金币商城</title></head><body><h1>金币商城</h1><p id=\"gold\">我的金币：" + gold + "</p><ul>");
        for (JsonObject g : store.rows("goods")) {
            if (!Store.covers(Store.str(g, "departmentNo"), dep)) continue;
            html.append("<li>").append(Store.str(g, "goodsName")).append("</li>");
        }
        html.append("</ul></body></html>");
        String name = "gold-mall-" + me + "-" + UUID.randomUUID().toString().substring(0, 8) + ".html";
        return new JsonPrimitive(req.url(store.putFile(name, "text/html; charset=UTF-8",
                html.toString().getBytes(StandardCharsets.UTF_8))));
    }

    /** MedalEntity list: every medal, isHave 1 for those awarded to the user. */
    JsonElement allMedals(Req req) {
        String me = store.requireUser(req);
        JsonArray out = new JsonArray();
        for (JsonObject medal : store.rows("medals")) {
            int have = 0;
            for (JsonObject award : store.rows("userMedals")) {
                if (me.equals(Store.str(award, "userId"))
                        && ClueHandlers.num(award, "medalId") == ClueHandlers.num(medal, "id")) have = 1;
            }
            medal.addProperty("medalLightImg", req.url(Store.str(medal, "medalLightImg")));
            medal.addProperty("medalDarkImg", req.url(Store.str(medal, "medalDarkImg")));
            medal.addProperty("isHave", have);
            out.add(medal);
        }
        return out;
    }

    /** SumGoldEntity: the sum of the user's gold changes. */
    JsonElement myGold(Req req) {
        String me = store.requireUser(req);
        long sum = 0;
        for (JsonObject r : store.rows("goldRecords")) {
            if (me.equals(Store.str(r, "userId"))) sum += ClueHandlers.num(r, "payments");
        }
        JsonObject g = new JsonObject();
        g.addProperty("sumGolds", sum);
        return g;
    }

    /** MedalEntity list of the user's awards not yet shown; they count as shown afterwards. */
    JsonElement newMedals(Req req) {
        String me = store.requireUser(req);
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject award : store.rows("userMedals")) {
                if (!me.equals(Store.str(award, "userId")) || ClueHandlers.num(award, "readState") != 0) continue;
                JsonObject medal = store.row("medals", ClueHandlers.num(award, "medalId"));
                if (medal == null) continue;
                medal.addProperty("medalLightImg", req.url(Store.str(medal, "medalLightImg")));
                medal.addProperty("medalDarkImg", req.url(Store.str(medal, "medalDarkImg")));
                medal.addProperty("isHave", 1);
                medal.addProperty("readState", 0);
                out.add(medal);
                store.change("userMedals", ClueHandlers.num(award, "id"), r -> r.addProperty("readState", 1));
            }
        }
        return out;
    }

    /** The departmentNo asked for, else the user's own county; refused when neither is known. */
    private String area(Req req, String me) {
        String dep = req.nonEmpty("departmentNo");
        if (dep == null) dep = Store.str(store.user(me), "departmentNo");
        if (dep == null) throw Refusal.badParam("缺少参数 departmentNo");
        return dep;
    }
}
