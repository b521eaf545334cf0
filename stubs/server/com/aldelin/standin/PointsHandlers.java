// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

/**
 * "Points": daily sign-in (once a day per user; points go to the area asked for), the user's rank
 * in an area, gold, and newly awarded medals. Points live in the "points" table (userId,
 * departmentNo, sumPoints), gold changes in "goldRecords" (GoldRecord fields + userId), medals in
 * "medals" (MedalEntity fields) and awards in "userMedals" (userId, medalId, readState).
 */
public final class PointsHandlers {
    private static final String USER = "/api/clue/userDubboService/";
    public static final String SIGN_STATE = USER + "getTodaySignState";
    public static final String SIGN_IN = USER + "userSignIn";
    public static final String NEW_MEDALS = USER + "findNewestMedals";
    public static final String MY_RANK = "/api/clue/pointsStatisticsDubboService/getPointsStatisticsForMobileByUserId";
    public static final String MY_GOLD = "/api/clue/goldMobileDubboService/getMyGoldStatistics";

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
     * in a row) in the area asked for; a second one that day earns nothing (both scores 0).
     */
    JsonElement signIn(Req req) {
        String me = store.requireUser(req);
        String dep = area(req, me);
        int daily = 0, bonus = 0;
        synchronized (store) {
            LocalDate day = today();
            if (store.signIn(me, day)) {
                daily = DAILY_SCORE;
                bonus = store.signStreak(me, day) % BONUS_EVERY == 0 ? BONUS_SCORE : 0;
                store.addPoints(me, dep, daily + bonus);
            }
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
        JsonObject user = store.user(me);
        int mine = store.points(me, dep);
        int place = 1;
        JsonObject stats = null;
        for (JsonObject r : store.rows("points")) {
            if (!dep.equals(Store.str(r, "departmentNo"))) continue;
            if (me.equals(Store.str(r, "userId"))) stats = r;
            else if (ClueHandlers.num(r, "sumPoints") > mine) place++;
        }
        JsonObject ps = new JsonObject();
        ps.addProperty("id", stats == null ? 0 : ClueHandlers.num(stats, "id"));
        ps.addProperty("userId", Long.parseLong(me));
        ps.addProperty("departmentNo", dep);
        ps.addProperty("sumPoints", mine);
        ps.addProperty("userName", Store.str(user, "nickName"));
        ps.addProperty("lastUpdateTime", stats == null ? 0 : ClueHandlers.num(stats, "lastUpdateTime"));
        JsonObject rank = new JsonObject();
        rank.addProperty("userId", Long.parseLong(me));
        rank.addProperty("rankingNo", place);
        rank.addProperty("hasExchange", 0);
        Store.Org org = store.orgByDepartmentNo(dep);
        rank.addProperty("orgName", org == null ? null : org.orgName);
        rank.add("pointsStatistics", ps);
        rank.addProperty("userHeaderUrl", req.url(Store.str(user, "headerUrl")));
        rank.addProperty("certifiedType", ClueHandlers.num(user, "certifiedType"));
        return rank;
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
