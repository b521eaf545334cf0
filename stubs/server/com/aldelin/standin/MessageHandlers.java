// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** "Messages": the user's unread count. Rows of the "messages" table are MessageBean fields. */
public final class MessageHandlers {
    public static final String UNREAD_COUNT = "/api/clue/umMessageBoxDubboService/getUmMessageBoxUnReadCountNew";

    private final Store store;

    private MessageHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        MessageHandlers h = new MessageHandlers(store);
        routes.put(UNREAD_COUNT, h::unreadCount);
    }

    /** String: how many of the session user's messages are unread (isRead 0). */
    JsonElement unreadCount(Req req) {
        String me = store.requireUser(req);
        int n = 0;
        for (JsonObject r : store.rows("messages")) {
            if (me.equals(Store.str(r, "userId")) && ClueHandlers.num(r, "isRead") == 0) n++;
        }
        return new JsonPrimitive(String.valueOf(n));
    }
}
