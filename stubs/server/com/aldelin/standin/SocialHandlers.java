// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "Social": a user's public page, following and unfollowing (a mark "follow" of the fan on the
 * followed user's id), the lists of followings and fans, and invitations (a user enters another's
 * inviteCode once: inviteState 1, inviterId set on the invitee).
 */
public final class SocialHandlers {
    private static final String USER = "/api/clue/userDubboService/";
    public static final String PUBLIC_USER = USER + "getPublicUserById";
    public static final String ADD_FANS = USER + "addUserFans";
    public static final String DELETE_FANS = USER + "deleteUserFans";
    public static final String ATTENTION_LIST = USER + "findMyAttentionListByUserFansId";
    public static final String FANS_LIST = USER + "findMyFansListByUserId";
    public static final String ADD_INVITE_CODE = USER + "addUserInviteCode";
    public static final String INVITED_LIST = USER + "findInviteUserListPageForMobile";

    static final String FOLLOW = "follow";

    private final Store store;

    private SocialHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        SocialHandlers h = new SocialHandlers(store);
        routes.put(PUBLIC_USER, h::publicUser);
        routes.put(ADD_FANS, req -> h.follow(req, true));
        routes.put(DELETE_FANS, req -> h.follow(req, false));
        routes.put(ATTENTION_LIST, h::attentionList);
        routes.put(FANS_LIST, h::fansList);
        routes.put(ADD_INVITE_CODE, h::addInviteCode);
        routes.put(INVITED_LIST, h::invitedList);
    }

    private JsonObject requireUser(String id) {
        JsonObject u = store.user(id);
        if (u == null) throw new Refusal("USER-04", "用户不存在");
        return u;
    }

    /** The ids of the users who follow this one. */
    private List<String> fans(String userId) {
        List<String> out = new ArrayList<>();
        for (String id : store.userIds()) {
            if (store.marked(FOLLOW, id, Long.parseLong(userId))) out.add(id);
        }
        return out;
    }

    private static long count(Store store, String table, String userId) {
        long n = 0;
        for (JsonObject r : store.rows(table)) {
            if (userId.equals(Store.str(r, "publishUserId")) && ClueHandlers.num(r, "delState") != 1) n++;
        }
        return n;
    }

    /** PublicUser: the user, the viewer's follow state, counts of clues, topics and fans, medals. */
    JsonElement publicUser(Req req) {
        String id = req.required("userId");
        JsonObject u = requireUser(id);
        String viewer = store.sessionUser(req.sid());
        for (String k : new String[] {"password", "idcardNo", "identityCard", "address", "receiptAdress",
                "receiptMobile", "receiptUser", "inviterId"}) {
            u.remove(k);
        }
        u.addProperty("headerUrl", req.url(Store.str(u, "headerUrl")));
        u.addProperty("attentionState", viewer != null && store.marked(FOLLOW, viewer, Long.parseLong(id)) ? 1 : 0);
        u.addProperty("informationNum", count(store, ClueHandlers.TABLE, id));
        u.addProperty("casualTalkNum", count(store, TopicHandlers.TABLE, id));
        u.addProperty("userFansNum", fans(id).size());
        JsonArray medals = new JsonArray();
        for (JsonObject award : store.rows("userMedals")) {
            if (!id.equals(Store.str(award, "userId"))) continue;
            JsonObject medal = store.row("medals", ClueHandlers.num(award, "medalId"));
            if (medal == null) continue;
            medal.addProperty("medalLightImg", req.url(Store.str(medal, "medalLightImg")));
            medal.addProperty("medalDarkImg", req.url(Store.str(medal, "medalDarkImg")));
            medal.addProperty("isHave", 1);
            medals.add(medal);
        }
        u.add("userMedals", medals);
        return u;
    }

    /** Boolean: the session user follows (or stops following) userId; refused when nothing changes. */
    JsonElement follow(Req req, boolean on) {
        String me = store.requireUser(req);
        String id = req.required("userId");
        requireUser(id);
        if (id.equals(me)) throw new Refusal("FANS-01", "不能关注自己");
        if (!store.mark(FOLLOW, me, Long.parseLong(id), on)) {
            throw new Refusal("FANS-02", on ? "您已关注该用户" : "您未关注该用户");
        }
        return new JsonPrimitive(true);
    }

    private JsonObject entity(Req req, String id) {
        JsonObject u = store.user(id);
        JsonObject e = new JsonObject();
        e.addProperty("id", Long.parseLong(id));
        e.addProperty("headerUrl", req.url(Store.str(u, "headerUrl")));
        e.addProperty("nickName", Store.str(u, "nickName"));
        e.addProperty("certifiedType", ClueHandlers.num(u, "certifiedType"));
        return e;
    }

    /** Page of AttentionAndFansEntity: whom userId follows, latest first. */
    JsonElement attentionList(Req req) {
        store.requireUser(req);
        String id = req.required("userId");
        List<JsonObject> out = new ArrayList<>();
        for (Long followed : store.markedIds(FOLLOW, id)) {
            if (store.user(String.valueOf(followed)) != null) out.add(entity(req, String.valueOf(followed)));
        }
        return Page.of(out, req, 10);
    }

    /** Page of AttentionAndFansEntity: who follows userId. */
    JsonElement fansList(Req req) {
        store.requireUser(req);
        List<JsonObject> out = new ArrayList<>();
        for (String fan : fans(req.required("userId"))) out.add(entity(req, fan));
        return Page.of(out, req, 10);
    }

    /** Boolean: the session user names its inviter by the inviter's code; once, not itself. */
    JsonElement addInviteCode(Req req) {
        String me = store.requireUser(req);
        String code = req.required("inviteCode");
        synchronized (store) {
            JsonObject u = store.user(me);
            if (ClueHandlers.num(u, "inviteState") == 1) throw new Refusal("INVITE-01", "您已填写过邀请码");
            String inviter = null;
            for (String id : store.userIds()) {
                if (code.equalsIgnoreCase(Store.str(store.user(id), "inviteCode"))) inviter = id;
            }
            if (inviter == null) throw new Refusal("INVITE-02", "邀请码不存在");
            if (inviter.equals(me)) throw new Refusal("INVITE-03", "不能填写自己的邀请码");
            JsonObject change = new JsonObject();
            change.addProperty("inviteState", 1);
            change.addProperty("inviterId", inviter);
            store.updateUser(me, change);
        }
        return new JsonPrimitive(true);
    }

    /** Page of UserBasicInfo: the users userId invited. */
    JsonElement invitedList(Req req) {
        store.requireUser(req);
        String id = req.required("userId");
        List<JsonObject> out = new ArrayList<>();
        for (String uid : store.userIds()) {
            JsonObject u = store.user(uid);
            if (!id.equals(Store.str(u, "inviterId"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", uid);
            o.addProperty("nickName", Store.str(u, "nickName"));
            String m = Store.str(u, "mobile");
            o.addProperty("mobile", m == null || m.length() != 11 ? m : m.substring(0, 3) + "****" + m.substring(7));
            o.addProperty("createDate", ClueHandlers.num(u, "createDate"));
            out.add(o);
        }
        return Page.of(out, req, 10);
    }
}
