// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Score mall" and lottery. Configuration: "mallActivities" (ActiveScoreEntity fields +
 * departmentNo: the mall's banners), "mallPrompts" (departmentNo, activityNo, pageShowType,
 * balanceShow, userLimit: how much card value a user may take in the activity), "goods"
 * (CommodityVo fields; goodsNum is the stock), "lotteries" (id = lotteryAllocationId,
 * departmentNo, lotteryActivityNo, lotteryPoints, dayNumber, activityDetails, androidImgUrl) and
 * "lotteryPrizes" (lotteryActivityNo, prizeGrade, goodsType, prizeName, quota, shippingMethod,
 * odds: the prize's weight in a draw). State: "exchangeRecords" (ExchangeRecord fields + userId,
 * and the name/card or receipt data sent) and "lotteryRecords" (LotteryRecord fields + userId,
 * lotteryActivityNo, departmentNo, prizeGrade, quota and the claim data).
 */
public final class MallHandlers {
    private static final String GOODS = "/api/clue/goodsConfigurationMobileDubboService/";
    public static final String ACTIVITIES = GOODS + "findStoreImageConfigurationListForMobileNew";
    public static final String PROMPT = GOODS + "getActiveTimeConfigurationByDepartmentNo";
    public static final String GOODS_LIST = GOODS + "findGoodsConfigurationListForMobile";
    public static final String GOODS_BY_ID = GOODS + "getGoodsConfigurationById";
    private static final String EXCHANGE = "/api/clue/exchangeRecordMobileDubboService/";
    public static final String ADD_EXCHANGE = EXCHANGE + "addExchangeRecordTwo";
    public static final String EXCHANGE_RECORDS = EXCHANGE + "findExchangeRecordListForMobile";
    private static final String LOTTERY = "/api/clue/lotteryAllocationMobileDubboService/";
    public static final String LOTTERY_CONFIG = LOTTERY + "getLotteryAllocationByDepartmentNo";
    public static final String DRAW = LOTTERY + "addLotteryRecord";
    public static final String LOTTERY_RECORDS = LOTTERY + "findLotteryRecordListForMobile";
    public static final String CLAIM = LOTTERY + "updateLotteryRecord";

    /** How long an exchange code can be used. */
    static final long CODE_DAYS_MS = 30L * 24 * 3600 * 1000;
    /** Prize goodsType: 0 card, 1 article, 2 points, 3 nothing. */
    static final int PRIZE_POINTS = 2, PRIZE_NONE = 3;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private MallHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        MallHandlers h = new MallHandlers(store);
        routes.put(ACTIVITIES, h::activities);
        routes.put(PROMPT, h::prompt);
        routes.put(GOODS_LIST, h::goodsList);
        routes.put(GOODS_BY_ID, h::goodsById);
        routes.put(ADD_EXCHANGE, h::addExchange);
        routes.put(EXCHANGE_RECORDS, h::exchangeRecords);
        routes.put(LOTTERY_CONFIG, h::lotteryConfig);
        routes.put(DRAW, h::draw);
        routes.put(LOTTERY_RECORDS, h::lotteryRecords);
        routes.put(CLAIM, h::claim);
    }

    /** ActiveScoreEntity list: the mall banners configured for the area. */
    JsonElement activities(Req req) {
        String dep = req.required("departmentNo");
        JsonArray out = new JsonArray();
        for (JsonObject a : store.rows("mallActivities")) {
            if (!Store.covers(Store.str(a, "departmentNo"), dep)) continue;
            a.addProperty("androidImgUrl", req.url(Store.str(a, "androidImgUrl")));
            out.add(a);
        }
        return out;
    }

    /**
     * ActivePromptEntity of the area's mall: goodsBalance = card value left in stock, exchangeBalance
     * = what the user may still take in the activity (userLimit less the card value taken).
     */
    JsonElement prompt(Req req) {
        String me = store.requireUser(req);
        String dep = req.required("departmentNo");
        JsonObject p = null;
        for (JsonObject r : store.rows("mallPrompts")) {
            if (Store.covers(Store.str(r, "departmentNo"), dep)) p = r;
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("pageShowType", 2);
            return p;
        }
        long goodsBalance = 0;
        for (JsonObject g : store.rows("goods")) {
            if (Store.covers(Store.str(g, "departmentNo"), dep) && ClueHandlers.num(g, "goodsType") == 0) {
                goodsBalance += ClueHandlers.num(g, "quota") * ClueHandlers.num(g, "goodsNum");
            }
        }
        long taken = 0;
        String activityNo = Store.str(p, "activityNo");
        for (JsonObject r : store.rows("exchangeRecords")) {
            if (me.equals(Store.str(r, "userId")) && activityNo.equals(Store.str(r, "activityNo"))) {
                taken += ClueHandlers.num(r, "quota") * ClueHandlers.num(r, "exchangeNum");
            }
        }
        p.addProperty("goodsBalance", goodsBalance);
        p.addProperty("exchangeBalance", Math.max(0, ClueHandlers.num(p, "userLimit") - taken));
        p.remove("userLimit");
        return p;
    }

    /** Page of CommodityVo: the goods configured for the area. */
    JsonElement goodsList(Req req) {
        String dep = req.required("departmentNo");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.rows("goods")) {
            if (Store.covers(Store.str(g, "departmentNo"), dep)) out.add(goodsVo(req, g));
        }
        return Page.of(out, req, 10);
    }

    JsonElement goodsById(Req req) {
        JsonObject g = store.row("goods", req.id("id") == null ? -1 : req.id("id"));
        if (g == null) throw new Refusal("GOODS-01", "该商品已下架");
        return goodsVo(req, g);
    }

    private static JsonObject goodsVo(Req req, JsonObject g) {
        g.addProperty("androidGoodsUrl", req.url(Store.str(g, "androidGoodsUrl")));
        g.addProperty("androidThumbnailImgUrl", req.url(Store.str(g, "androidThumbnailImgUrl")));
        return g;
    }

    /**
     * CommodityVo with the exchange code and its last day: exchanges exchangeNum of the goods for
     * the user's points in the area. The price is the store's (the points sent are not trusted);
     * refused when the stock or the points do not suffice. Takes the points and the stock.
     */
    JsonElement addExchange(Req req) {
        String me = store.requireUser(req);
        String dep = req.required("departmentNo");
        Long id = req.id("goodsConfigurationId");
        int n = req.number("exchangeNum", 1);
        synchronized (store) {
            JsonObject g = id == null ? null : store.row("goods", id);
            if (g == null) throw new Refusal("GOODS-01", "该商品已下架");
            long cost = ClueHandlers.num(g, "exchangePoints") * n;
            if (ClueHandlers.num(g, "goodsNum") < n) throw new Refusal("GOODS-02", "商品库存不足");
            if (store.points(me, dep) < cost) throw new Refusal("GOODS-03", "您的积分不足，无法兑换");
            store.addPoints(me, dep, (int) -cost);
            store.change("goods", id, r -> {
                r.addProperty("goodsNum", ClueHandlers.num(r, "goodsNum") - n);
                r.addProperty("hasExchangeNum", ClueHandlers.num(r, "hasExchangeNum") + n);
            });
            long now = System.currentTimeMillis();
            int type = (int) ClueHandlers.num(g, "goodsType");
            int shipping = (int) ClueHandlers.num(g, "shippingMethod");
            String code = type == 1 && shipping == 0 ? String.format("%08d", random.nextInt(100_000_000)) : null;
            JsonObject r = new JsonObject();
            r.addProperty("userId", me);
            r.addProperty("departmentNo", dep);
            r.addProperty("goodsConfigurationId", id);
            r.addProperty("goodsName", Store.str(g, "goodsName"));
            r.addProperty("goodsType", type);
            r.addProperty("shippingMethod", shipping);
            r.addProperty("quota", ClueHandlers.num(g, "quota"));
            r.addProperty("operators", ClueHandlers.num(g, "operators"));
            r.addProperty("exchangeNum", n);
            r.addProperty("exchangePoints", cost);
            r.addProperty("exchangeState", 0);
            r.addProperty("exchangeDate", now);
            r.addProperty("exchangeOverDate", now + CODE_DAYS_MS);
            r.addProperty("exchangeCode", code);
            for (String k : new String[] {"activityNo", "name", "identityCard", "receiptUser", "receiptAdress", "receiptMobile"}) {
                r.addProperty(k, req.nonEmpty(k));
            }
            store.add("exchangeRecords", r);
            JsonObject vo = goodsVo(req, store.row("goods", id));
            vo.addProperty("exchangeCode", code);
            vo.addProperty("exchangeOverDate", String.valueOf(now + CODE_DAYS_MS));
            return vo;
        }
    }

    /** Page of RecoreVo: the user's exchanges in the area, newest first. */
    JsonElement exchangeRecords(Req req) {
        String me = store.requireUser(req);
        String dep = req.nonEmpty("departmentNo");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : newestFirst("exchangeRecords", me)) {
            if (dep != null && !dep.equals(Store.str(r, "departmentNo"))) continue;
            JsonObject g = store.row("goods", ClueHandlers.num(r, "goodsConfigurationId"));
            JsonObject vo = new JsonObject();
            vo.add("exchangeRecord", r);
            vo.addProperty("androidThumbnailImgUrl", g == null ? null : req.url(Store.str(g, "androidThumbnailImgUrl")));
            out.add(vo);
        }
        return Page.of(out, req, 10);
    }

    private List<JsonObject> newestFirst(String table, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows(table)) {
            if (me.equals(Store.str(r, "userId"))) out.add(r);
        }
        out.sort(Comparator.comparingLong(r -> -ClueHandlers.num(r, "exchangeDate")));
        return out;
    }

    private JsonObject lottery(String key, String value) {
        for (JsonObject l : store.rows("lotteries")) {
            if (value != null && value.equals(Store.str(l, key))) return l;
        }
        throw new Refusal("LOTTERY-01", "抽奖活动不存在或已结束");
    }

    private int drawsToday(String me, String activityNo) {
        int n = 0;
        for (JsonObject r : store.rows("lotteryRecords")) {
            if (me.equals(Store.str(r, "userId")) && activityNo.equals(Store.str(r, "lotteryActivityNo"))
                    && PointsHandlers.today().equals(java.time.Instant.ofEpochMilli(ClueHandlers.num(r, "exchangeDate"))
                    .atZone(Store.ZONE).toLocalDate())) n++;
        }
        return n;
    }

    /** LotteryConfig of a lottery, with the draws the user has left today. */
    JsonElement lotteryConfig(Req req) {
        String me = store.requireUser(req);
        JsonObject l = lottery("id", req.required("lotteryAllocationId"));
        JsonObject c = new JsonObject();
        c.addProperty("androidImgUrl", req.url(Store.str(l, "androidImgUrl")));
        c.addProperty("androidImgWidth", ClueHandlers.num(l, "androidImgWidth"));
        c.addProperty("androidImgHeight", ClueHandlers.num(l, "androidImgHeight"));
        c.addProperty("lotteryActivityNo", Store.str(l, "lotteryActivityNo"));
        c.addProperty("lotteryPoints", ClueHandlers.num(l, "lotteryPoints"));
        c.addProperty("activityDetails", Store.str(l, "activityDetails"));
        c.addProperty("userLotteryDayNumber",
                Math.max(0, ClueHandlers.num(l, "dayNumber") - drawsToday(me, Store.str(l, "lotteryActivityNo"))));
        return c;
    }

    /**
     * LotteryResult: takes the lottery's points from the user (in the lottery's area), picks a
     * prize by the configured odds and records it. Refused without enough points or draws left.
     * A points prize is paid at once; a card or a posted article waits to be claimed.
     */
    JsonElement draw(Req req) {
        String me = store.requireUser(req);
        JsonObject l = lottery("lotteryActivityNo", req.required("lotteryActivityNo"));
        String activityNo = Store.str(l, "lotteryActivityNo");
        String dep = Store.str(l, "departmentNo");
        int cost = (int) ClueHandlers.num(l, "lotteryPoints");
        synchronized (store) {
            if (drawsToday(me, activityNo) >= ClueHandlers.num(l, "dayNumber")) {
                throw new Refusal("LOTTERY-02", "今日抽奖次数已用完");
            }
            if (store.points(me, dep) < cost) throw new Refusal("LOTTERY-03", "您的积分不足，无法抽奖");
            List<JsonObject> prizes = new ArrayList<>();
            long total = 0;
            for (JsonObject p : store.rows("lotteryPrizes")) {
                if (activityNo.equals(Store.str(p, "lotteryActivityNo"))) {
                    prizes.add(p);
                    total += ClueHandlers.num(p, "odds");
                }
            }
            if (total <= 0) throw new Refusal("LOTTERY-01", "抽奖活动不存在或已结束");
            long pick = (long) (random.nextDouble() * total);
            JsonObject prize = prizes.get(prizes.size() - 1);
            for (JsonObject p : prizes) {
                pick -= ClueHandlers.num(p, "odds");
                if (pick < 0) {
                    prize = p;
                    break;
                }
            }
            int type = (int) ClueHandlers.num(prize, "goodsType");
            int shipping = (int) ClueHandlers.num(prize, "shippingMethod");
            int quota = (int) ClueHandlers.num(prize, "quota");
            store.addPoints(me, dep, -cost + (type == PRIZE_POINTS ? quota : 0));
            boolean claim = type == 0 || (type == 1 && shipping == 1);
            String code = type == 1 && shipping == 0 ? String.format("%08d", random.nextInt(100_000_000)) : null;
            JsonObject r = new JsonObject();
            r.addProperty("userId", me);
            r.addProperty("lotteryActivityNo", activityNo);
            r.addProperty("departmentNo", dep);
            r.addProperty("prizeGrade", ClueHandlers.num(prize, "prizeGrade"));
            r.addProperty("goodsType", type);
            r.addProperty("goodsName", Store.str(prize, "prizeName"));
            r.addProperty("shippingMethod", shipping);
            r.addProperty("quota", quota);
            r.addProperty("exchangeCode", code);
            r.addProperty("receiveState", claim ? 0 : 1);
            r.addProperty("exchangeState", type == PRIZE_POINTS ? 1 : 0);
            r.addProperty("exchangeDate", System.currentTimeMillis());
            long id = store.add("lotteryRecords", r);
            JsonObject result = new JsonObject();
            result.addProperty("lotteryRecordId", id);
            result.addProperty("prizeGrade", ClueHandlers.num(prize, "prizeGrade"));
            result.addProperty("goodsType", type);
            result.addProperty("prizeName", Store.str(prize, "prizeName"));
            result.addProperty("quota", quota);
            result.addProperty("exchangeCode", code);
            result.addProperty("shippingMethod", shipping);
            return result;
        }
    }

    /** Page of LotteryRecordVo: the user's prizes (no blanks), newest first; receiveState filters. */
    JsonElement lotteryRecords(Req req) {
        String me = store.requireUser(req);
        String state = req.nonEmpty("receiveState");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : newestFirst("lotteryRecords", me)) {
            if (ClueHandlers.num(r, "goodsType") == PRIZE_NONE) continue;
            if (state != null && !state.equals(Store.str(r, "receiveState"))) continue;
            JsonObject l = lottery("lotteryActivityNo", Store.str(r, "lotteryActivityNo"));
            JsonObject vo = new JsonObject();
            vo.add("lotteryRecord", r);
            vo.addProperty("androidImgUrl", req.url(Store.str(l, "androidImgUrl")));
            out.add(vo);
        }
        return Page.of(out, req, 10);
    }

    /** Boolean: claims one of the user's prizes with name and ID card, or receipt data; once. */
    JsonElement claim(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        synchronized (store) {
            JsonObject r = id == null ? null : store.row("lotteryRecords", id);
            if (r == null || !me.equals(Store.str(r, "userId"))) throw new Refusal("LOTTERY-04", "中奖记录不存在");
            if (ClueHandlers.num(r, "receiveState") != 0) throw new Refusal("LOTTERY-05", "该奖品已领取");
            boolean card = ClueHandlers.num(r, "goodsType") == 0;
            String[] keys = card ? new String[] {"name", "IdentityCard"}
                    : new String[] {"receiptUser", "receiptAdress", "receiptMobile"};
            for (String k : keys) req.required(k);
            store.change("lotteryRecords", id, row -> {
                for (String k : keys) row.addProperty(k, req.nonEmpty(k));
                row.addProperty("receiveState", 1);
            });
        }
        return new JsonPrimitive(true);
    }
}
