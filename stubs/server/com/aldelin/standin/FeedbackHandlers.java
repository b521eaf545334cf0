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
import java.util.UUID;

/**
 * "Feedback": a user's feedback with pictures (Base64 in the request, then served under /files/),
 * the user's feedback history and one feedback with its reply. Table "feedbacks": userId, mobile,
 * advice, createDate, isReply ("0"/"1"), replyContent, replyDate, attachments (AttachFile fields).
 */
public final class FeedbackHandlers {
    private static final String USER = "/api/clue/userDubboService/";
    public static final String ADD = USER + "addUserFeedBack";
    public static final String LIST = USER + "findUserFeedBackListPageForMobile";
    public static final String DETAIL = USER + "getUserFeedBackByIdForMobile";

    static final String TABLE = "feedbacks";

    private final Store store;

    private FeedbackHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        FeedbackHandlers h = new FeedbackHandlers(store);
        routes.put(ADD, h::add);
        routes.put(LIST, h::list);
        routes.put(DETAIL, h::detail);
    }

    /** Boolean: keeps the session user's feedback (advice required) and its pictures. */
    JsonElement add(Req req) {
        String me = store.requireUser(req);
        JsonElement fb = req.json().get("userFeedBack");
        String advice = fb != null && fb.isJsonObject() ? Store.str(fb.getAsJsonObject(), "advice") : null;
        if (advice == null || advice.trim().isEmpty()) throw Refusal.badParam("反馈内容不能为空");
        JsonArray attachments = new JsonArray();
        JsonElement files = req.json().get("files");
        if (files != null && files.isJsonArray()) {
            for (JsonElement f : files.getAsJsonArray()) {
                JsonObject file = f.getAsJsonObject();
                String name = "feedback-" + UUID.randomUUID().toString().substring(0, 8) + "-" + Store.str(file, "fileName");
                String path = store.putFile(name, "image/jpeg", Base64.getDecoder().decode(Store.str(file, "fileData")));
                JsonObject a = new JsonObject();
                a.addProperty("fileName", Store.str(file, "fileName"));
                a.addProperty("attachType", ClueHandlers.num(file, "attachType"));
                a.addProperty("imgWidth", ClueHandlers.num(file, "imgWidth"));
                a.addProperty("imgHeight", ClueHandlers.num(file, "imgHeight"));
                a.addProperty("thumbnailImgUrl", path);
                a.addProperty("physicsFullFileName", path);
                attachments.add(a);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", me);
        r.addProperty("mobile", Store.str(store.user(me), "mobile"));
        r.addProperty("advice", advice.trim());
        r.addProperty("createDate", System.currentTimeMillis());
        r.addProperty("isReply", "0");
        r.add("attachments", attachments);
        store.add(TABLE, r);
        return new JsonPrimitive(true);
    }

    /** Page of HisFeedBackVo: the session user's feedback, newest first. */
    JsonElement list(Req req) {
        String me = store.requireUser(req);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (me.equals(Store.str(r, "userId"))) mine.add(r);
        }
        mine.sort(Comparator.comparingLong(r -> -ClueHandlers.num(r, "createDate")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : mine) out.add(vo(req, r));
        return Page.of(out, req, 10);
    }

    /** HisFeedBackVo of one of the session user's feedbacks. */
    JsonElement detail(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        JsonObject r = id == null ? null : store.row(TABLE, id);
        if (r == null || !me.equals(Store.str(r, "userId"))) throw new Refusal("FEEDBACK-01", "反馈不存在");
        return vo(req, r);
    }

    private static JsonObject vo(Req req, JsonObject r) {
        JsonObject fb = new JsonObject();
        fb.addProperty("id", Store.str(r, "id"));
        for (String k : new String[] {"advice", "createDate", "isReply", "replyContent", "replyDate"}) {
            fb.add(k, r.has(k) ? r.get(k) : null);
        }
        JsonArray files = new JsonArray();
        if (r.has("attachments")) {
            for (JsonElement e : r.getAsJsonArray("attachments")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("thumbnailImgUrl", req.url(Store.str(a, "thumbnailImgUrl")));
                a.addProperty("physicsFullFileName", req.url(Store.str(a, "physicsFullFileName")));
                files.add(a);
            }
        }
        JsonObject vo = new JsonObject();
        vo.add("userFeedBack", fb);
        vo.add("imgAttachFiles", files);
        return vo;
    }
}
