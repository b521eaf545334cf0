// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Staff position sign-in": the session user's check-ins with their position ("userPositions":
 * userId, mobile, address, pcUserId, baiduX, baiduY, x, y, createDate) and the list of them.
 */
public final class PositionHandlers {
    public static final String ADD = "/api/clue/userDubboService/addUserPosition";
    public static final String LIST = "/api/clue/userDubboService/findUserPositionsByUserIdForPage";
    static final String TABLE = "userPositions";

    private final Store store;

    private PositionHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        PositionHandlers h = new PositionHandlers(store);
        routes.put(ADD, h::add);
        routes.put(LIST, h::list);
    }

    /** A check-in of the session user at the sent position; the address is needed. */
    JsonElement add(Req req) {
        String me = own(req);
        String address = req.nonEmpty("address");
        if (address == null) throw new Refusal("POS-01", "未获取到当前位置，请稍后再签到");
        JsonObject p = new JsonObject();
        p.addProperty("userId", me);
        p.addProperty("mobile", Store.str(store.user(me), "mobile"));
        p.addProperty("address", address);
        p.addProperty("pcUserId", req.nonEmpty("pcUserId"));
        for (String k : new String[] {"baiduX", "baiduY", "x", "y"}) {
            try {
                p.addProperty(k, Double.parseDouble(req.required(k)));
            } catch (NumberFormatException e) {
                throw Refusal.badParam("坐标格式不正确");
            }
        }
        p.addProperty("createDate", System.currentTimeMillis());
        store.add(TABLE, p);
        return new JsonPrimitive(true);
    }

    /** The session user's check-ins, latest first (HistorySignEntity: address, createDate). */
    JsonElement list(Req req) {
        String me = own(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.rows(TABLE)) {
            if (me.equals(Store.str(p, "userId"))) rows.add(p);
        }
        rows.sort(Comparator.comparingLong((JsonObject p) -> ClueHandlers.num(p, "createDate")).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject p) -> ClueHandlers.num(p, "id")).reversed()));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : rows) {
            JsonObject e = new JsonObject();
            e.addProperty("address", Store.str(p, "address"));
            e.add("createDate", p.get("createDate"));
            out.add(e);
        }
        return Page.of(out, req, 10);
    }

    /** The session user; refuses a userId naming somebody else. */
    private String own(Req req) {
        String me = store.requireUser(req);
        String id = req.nonEmpty("userId");
        if (id != null && !id.equals(me)) throw new Refusal("POS-02", "只能查看或提交本人的签到");
        return me;
    }
}
