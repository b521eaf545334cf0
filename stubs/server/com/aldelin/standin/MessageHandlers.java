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
 * "Messages": the user's unread count, the message list, marking one read, deleting one. Rows of
 * the "messages" table are MessageBean fields, with userId the recipient and "fromUserId" the user
 * the message comes from (answered as MessageBean.userId); inforDelState is worked out from the
 * clue or topic the message points to.
 */
public final class MessageHandlers {
    private static final String BOX = "/api/clue/umMessageBoxDubboService/";
    public static final String UNREAD_COUNT = BOX + "getUmMessageBoxUnReadCountNew";
    public static final String LIST = BOX + "findUmMessageBoxForPageNew";
    public static final String READ = BOX + "updateUmMessageBoxIsRead";
    public static final String DELETE = BOX + "deleteUmMessageBoxById";

    private final Store store;

    private MessageHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        MessageHandlers h = new MessageHandlers(store);
        routes.put(UNREAD_COUNT, h::unreadCount);
        routes.put(LIST, h::list);
        routes.put(READ, req -> h.change(req, r -> r.addProperty("isRead", 1)));
        routes.put(DELETE, req -> h.change(req, r -> r.addProperty("delState", 1)));
    }

    private boolean mine(JsonObject r, String me) {
        return me.equals(Store.str(r, "userId")) && ClueHandlers.num(r, "delState") == 0;
    }

    /** Page of MessageBean: the session user's messages, latest first. */
    JsonElement list(Req req) {
        String me = store.requireUser(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("messages")) {
            if (mine(r, me)) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "createDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject m = ClueHandlers.strip(r, "fromUserId", "delState");
            m.addProperty("userId", ClueHandlers.num(r, "fromUserId"));
            JsonObject from = store.user(Store.str(r, "fromUserId"));
            if (from != null) m.addProperty("headerUrl", req.url(Store.str(from, "headerUrl")));
            long type = ClueHandlers.num(r, "infoType"), info = ClueHandlers.num(r, "informationId");
            JsonObject item = type == 0 ? store.row(ClueHandlers.TABLE, info)
                    : type == TopicHandlers.INFO_TYPE ? store.row(TopicHandlers.TABLE, info) : null;
            boolean gone = (type == 0 || type == TopicHandlers.INFO_TYPE) && info > 0
                    && (item == null || ClueHandlers.num(item, "delState") == 1);
            m.addProperty("inforDelState", gone ? 1 : 0);
            out.add(m);
        }
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /** Applies a change to one of the session user's messages. */
    private JsonElement change(Req req, java.util.function.Consumer<JsonObject> change) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        if (id == null) throw Refusal.badParam("缺少参数 id");
        synchronized (store) {
            JsonObject r = store.row("messages", id);
            if (r == null || !mine(r, me)) throw new Refusal("MESSAGE-01", "该消息不存在");
            store.change("messages", id, change);
        }
        return new JsonPrimitive(true);
    }

    /** String: how many of the session user's messages are unread (isRead 0). */
    JsonElement unreadCount(Req req) {
        String me = store.requireUser(req);
        int n = 0;
        for (JsonObject r : store.rows("messages")) {
            if (mine(r, me) && ClueHandlers.num(r, "isRead") == 0) n++;
        }
        return new JsonPrimitive(String.valueOf(n));
    }
}
