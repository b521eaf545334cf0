// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Volunteers" (SRAPI): service types, volunteer registration (kept on the user: the Vol org
 * fields, workPlace/school/politicalBackground/career, volunteerServiceTypeList, verification "0"
 * unverified, "1" refused, "2" approved), recruiting activities ("volunteerActivities": the
 * VolunteerBean fields with dates as epoch ms, plus publishUserId, participants [user ids] and
 * summary), service intentions ("volunteerIntentions") and style posts ("styleOpens"). Seed rows
 * of "volunteers" are applied to their users when the server starts.
 */
public final class VolunteerHandlers {
    private static final String VOL = "/api/clue/volunteerDubboService/";
    public static final String TYPES = VOL + "findServiceTypes";
    public static final String TYPES_OF_USER = VOL + "findServiceTypesByUserId";
    public static final String REGISTER = VOL + "registerVolunteer";
    public static final String RECRUIT_LIST = VOL + "findVolunteerActivitiesForPage";
    public static final String MY_LIST = VOL + "findMyVolunteerActivitiesForPage";
    public static final String PARTICIPATE = VOL + "participate";
    public static final String PEOPLE = VOL + "findActivityPersonnelsForPage";
    public static final String ADD = VOL + "addVolunteerActivity";
    public static final String MY_TASKS = VOL + "findMyTasksForPage";
    public static final String ADD_SUMMARY = VOL + "addActivitySummary";
    public static final String SUMMARY = VOL + "getActivitySummary";
    public static final String ADD_INTENTION = VOL + "addVolunteerIntention";
    public static final String MY_INTENTIONS = VOL + "findMyVolunteerIntentionsForPage";
    public static final String DELETE_INTENTION = VOL + "deleteVolunteerIntention";
    public static final String STYLE_LIST = VOL + "findStyleOpensForPage";
    public static final String ADD_STYLE = VOL + "addStyleOpen";

    static final String TYPE_TABLE = "serviceTypes", ACTIVITIES = "volunteerActivities",
            INTENTIONS = "volunteerIntentions", STYLES = "styleOpens";
    /** Recruiting state asked for by the list: 1 recruiting, 2 ended, anything else all. */
    static final int RECRUITING = 1, ENDED = 2;

    private final Store store;

    private VolunteerHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        VolunteerHandlers h = new VolunteerHandlers(store);
        for (JsonObject v : store.rows("volunteers")) {
            String userId = Store.str(v, "userId");
            v.remove("userId");
            v.remove("id");
            if (store.user(userId) != null) store.updateUser(userId, v);
        }
        // seed dates of activities may be written "yyyy-MM-dd[ HH:mm]"
        for (JsonObject r : store.rows(ACTIVITIES)) {
            store.change(ACTIVITIES, ClueHandlers.num(r, "id"), row -> {
                for (String k : new String[] {"sponsorstartdate", "sponsorenddate", "startdate", "enddate"}) {
                    JsonElement e = row.get(k);
                    if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                        row.addProperty(k, time(e.getAsString()));
                    }
                }
            });
        }
        routes.put(TYPES, req -> h.types(null));
        routes.put(TYPES_OF_USER, req -> h.types(store.user(req.required("userId"))));
        routes.put(REGISTER, h::register);
        routes.put(RECRUIT_LIST, h::recruitList);
        routes.put(MY_LIST, h::myList);
        routes.put(PARTICIPATE, h::participate);
        routes.put(PEOPLE, h::people);
        routes.put(ADD, h::add);
        routes.put(MY_TASKS, h::myTasks);
        routes.put(ADD_SUMMARY, h::addSummary);
        routes.put(SUMMARY, h::summary);
        routes.put(ADD_INTENTION, h::addIntention);
        routes.put(MY_INTENTIONS, h::myIntentions);
        routes.put(DELETE_INTENTION, h::deleteIntention);
        routes.put(STYLE_LIST, h::styleList);
        routes.put(ADD_STYLE, h::addStyle);
    }

    /** All service types, or those a user registered for (none for a user who did not). */
    private JsonElement types(JsonObject user) {
        JsonArray out = new JsonArray();
        List<String> mine = new ArrayList<>();
        if (user != null && user.has("volunteerServiceTypeList")) {
            for (JsonElement e : user.getAsJsonArray("volunteerServiceTypeList")) {
                mine.add(Store.str(e.getAsJsonObject(), "serviceType"));
            }
        }
        for (JsonObject t : store.rows(TYPE_TABLE)) {
            if (user == null || mine.contains(Store.str(t, "id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(t, "id"));
                o.addProperty("name", Store.str(t, "name"));
                out.add(o);
            }
        }
        return out;
    }

    private boolean typeExists(String id) {
        for (JsonObject t : store.rows(TYPE_TABLE)) {
            if (Store.str(t, "id").equals(id)) return true;
        }
        return false;
    }

    /** Registers (or edits) the session's volunteer data; it waits for approval again. */
    JsonElement register(Req req) {
        String me = store.requireUser(req);
        JsonObject vol = object(req, "volunteer");
        JsonObject changes = new JsonObject();
        for (String k : new String[] {"workPlace", "school", "politicalBackground", "career"}) {
            String v = Store.str(vol, k);
            if (v == null || v.trim().isEmpty()) throw Refusal.badParam("缺少参数 " + k);
            changes.addProperty(k, v);
        }
        for (String level : new String[] {"county", "street", "village", "grid"}) {
            String id = Store.str(vol, level + "VolOrgId");
            Store.Org org = id == null ? null : store.org(id);
            if (id != null && org == null) throw Refusal.badParam("组织机构不存在");
            changes.add(level + "VolOrgId", org == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(org.id));
            changes.add(level + "VolOrgName", org == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(org.orgName));
        }
        if (Store.str(vol, "countyVolOrgId") == null) throw Refusal.badParam("请选择所在地区");
        JsonArray types = new JsonArray();
        JsonElement list = req.json().get("volunteerServiceTypeList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String id = Store.str(e.getAsJsonObject(), "serviceType");
                if (!typeExists(id)) throw Refusal.badParam("服务类别不存在");
                JsonObject t = new JsonObject();
                t.addProperty("serviceType", id);
                types.add(t);
            }
        }
        if (types.size() == 0) throw Refusal.badParam("请选择服务类别");
        changes.add("volunteerServiceTypeList", types);
        changes.addProperty("verification", "0");
        store.updateUser(me, changes);
        return new JsonPrimitive(true);
    }

    /** Recruiting activities of a service type (all types when none is asked), newest first. */
    JsonElement recruitList(Req req) {
        String viewer = store.requireUser(req);
        int state = req.integer("status", 0);
        String type = req.nonEmpty("serviceType");
        long now = System.currentTimeMillis();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : newestFirst(store.rows(ACTIVITIES))) {
            boolean open = now <= ClueHandlers.num(r, "sponsorenddate");
            if ((state == RECRUITING && !open) || (state == ENDED && open)) continue;
            if (type != null && !type.equals(Store.str(r, "serviceType"))) continue;
            out.add(bean(r, viewer, now));
        }
        return Page.of(out, req, 5);
    }

    /** The activities the session's user published. */
    JsonElement myList(Req req) {
        String me = store.requireUser(req);
        long now = System.currentTimeMillis();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : newestFirst(store.rows(ACTIVITIES))) {
            if (me.equals(Store.str(r, "publishUserId"))) out.add(bean(r, me, now));
        }
        return Page.of(out, req, 5);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "id")).reversed());
        return rows;
    }

    /** The client's VolunteerBean: people = joined, participate 2 when the viewer joined, else 1. */
    private static JsonObject bean(JsonObject r, String viewer, long now) {
        JsonObject b = ClueHandlers.strip(r, "participants", "summary", "publishUserId");
        List<String> joined = participants(r);
        b.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
        b.addProperty("people", joined.size());
        b.addProperty("participate", joined.contains(viewer) ? 2 : 1);
        b.addProperty("status", r.has("summary") ? 1 : 0);
        long left = ClueHandlers.num(r, "sponsorenddate") - now;
        long days = left / (24L * 60 * 60 * 1000);
        b.addProperty("viewEndDate", left < 0 ? "-" + (-days) + "天" : "剩余" + days + "天");
        return b;
    }

    private static List<String> participants(JsonObject r) {
        List<String> out = new ArrayList<>();
        if (r.has("participants")) {
            for (JsonElement e : r.getAsJsonArray("participants")) out.add(e.getAsString());
        }
        return out;
    }

    /** Joins the session's user to a recruiting activity that has room. */
    JsonElement participate(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("volunteerActivityId");
        if (id == null) throw Refusal.badParam("缺少参数 volunteerActivityId");
        requireVolunteer(me);
        synchronized (store) {
            JsonObject r = store.row(ACTIVITIES, id);
            if (r == null) throw new Refusal("VOL-01", "活动不存在");
            List<String> joined = participants(r);
            if (joined.contains(me)) throw new Refusal("VOL-02", "您已参与该活动");
            if (System.currentTimeMillis() > ClueHandlers.num(r, "sponsorenddate")) {
                throw new Refusal("VOL-03", "招募已结束");
            }
            if (joined.size() >= ClueHandlers.num(r, "numberpeople")) throw new Refusal("VOL-04", "招募人数已满");
            store.change(ACTIVITIES, id, row -> {
                if (!row.has("participants")) row.add("participants", new JsonArray());
                row.getAsJsonArray("participants").add(me);
            });
        }
        return new JsonPrimitive(true);
    }

    private void requireVolunteer(String userId) {
        JsonObject u = store.user(userId);
        if (u == null || !"2".equals(Store.str(u, "verification"))) {
            throw new Refusal("VOL-05", "您还未通过审核！");
        }
    }

    /** The people who joined an activity (ActivityPersonnelbean). */
    JsonElement people(Req req) {
        store.requireUser(req);
        Long id = req.id("volunteerActivityId");
        JsonObject r = id == null ? null : store.row(ACTIVITIES, id);
        if (r == null) throw new Refusal("VOL-01", "活动不存在");
        List<JsonElement> out = new ArrayList<>();
        for (String userId : participants(r)) out.add(personnel(r, store.user(userId)));
        return Page.of(out, req, 10);
    }

    private JsonObject personnel(JsonObject activity, JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("title", Store.str(activity, "content"));
        p.addProperty("userName", user == null ? null : Store.str(user, "name"));
        p.addProperty("mobile", user == null ? null : Store.str(user, "mobile"));
        String org = user == null ? null : Store.str(user, "villageVolOrgName");
        if (org == null && user != null) org = Store.str(user, "countyVolOrgName");
        p.addProperty("orgName", org);
        return p;
    }

    /** Publishes an activity of the session's (approved) volunteer: addType "1". */
    JsonElement add(Req req) {
        String me = store.requireUser(req);
        requireVolunteer(me);
        long sponsorStart = time(req.required("sponsorstartdate"));
        long sponsorEnd = time(req.required("sponsorenddate")) + 24L * 60 * 60 * 1000 - 1;
        long start = time(req.required("startdate"));
        long end = time(req.required("enddate"));
        if (sponsorEnd < sponsorStart || end < start || start < sponsorEnd) {
            throw Refusal.badParam("时间先后不正确");
        }
        int number = req.number("numberpeople", 0);
        if (number < 1 || number > 30) throw Refusal.badParam("招募人数应为 1 到 30 人");
        String type = req.required("serviceType");
        if (!typeExists(type)) throw Refusal.badParam("服务类别不存在");
        JsonObject r = new JsonObject();
        r.addProperty("sponsorname", req.nonEmpty("sponsorname"));
        r.addProperty("sponsormobile", req.nonEmpty("sponsormobile"));
        r.addProperty("sponsorstartdate", sponsorStart);
        r.addProperty("sponsorenddate", sponsorEnd);
        r.addProperty("startdate", start);
        r.addProperty("enddate", end);
        r.addProperty("address", req.required("address"));
        r.addProperty("content", req.required("content"));
        r.addProperty("claim", req.required("claim"));
        r.addProperty("numberpeople", number);
        r.addProperty("serviceType", type);
        r.addProperty("addType", "1");
        r.addProperty("publishUserId", me);
        r.add("participants", new JsonArray());
        store.add(ACTIVITIES, r);
        return new JsonPrimitive(true);
    }

    /** The activities the asked user joined (ActivityPersonnelbean rows: title = content). */
    JsonElement myTasks(Req req) {
        store.requireUser(req);
        String userId = req.required("userId");
        JsonObject user = store.user(userId);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : newestFirst(store.rows(ACTIVITIES))) {
            if (participants(r).contains(userId)) out.add(personnel(r, user));
        }
        return Page.of(out, req, 6);
    }

    /** The publisher's summary of an ended activity, with pictures (once). */
    JsonElement addSummary(Req req) {
        String me = store.requireUser(req);
        JsonObject group = object(req, "volunteerGroup");
        String sayinfo = Store.str(group, "sayinfo");
        if (sayinfo == null || sayinfo.trim().isEmpty()) throw Refusal.badParam("活动总结不能为空");
        long id = parseId(Store.str(group, "volunteerActivityId"));
        synchronized (store) {
            JsonObject r = store.row(ACTIVITIES, id);
            if (r == null) throw new Refusal("VOL-01", "活动不存在");
            if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("VOL-06", "只有发起人可以总结");
            if (System.currentTimeMillis() <= ClueHandlers.num(r, "enddate")) {
                throw new Refusal("VOL-07", "活动尚未结束");
            }
            if (r.has("summary")) throw new Refusal("VOL-08", "该活动已总结");
            JsonObject summary = new JsonObject();
            summary.addProperty("sayinfo", sayinfo);
            summary.add("attachments", saveFiles(store, req, "volunteer-" + id));
            store.change(ACTIVITIES, id, row -> row.add("summary", summary));
        }
        return new JsonPrimitive(true);
    }

    JsonElement summary(Req req) {
        store.requireUser(req);
        JsonObject r = store.row(ACTIVITIES, parseId(req.required("volunteerActivityId")));
        if (r == null) throw new Refusal("VOL-01", "活动不存在");
        if (!r.has("summary")) throw new Refusal("VOL-09", "该活动还没有总结");
        JsonObject s = r.getAsJsonObject("summary");
        JsonObject g = new JsonObject();
        g.addProperty("sayinfo", Store.str(s, "sayinfo"));
        g.add("imgAttachFiles", ClueHandlers.attachments(req, s, 0));
        return g;
    }

    /** A service intention of the session's user: weekly (1..7), monthly (1..31) or any day. */
    JsonElement addIntention(Req req) {
        String me = store.requireUser(req);
        requireVolunteer(me);
        String type = req.required("serviceType");
        if (!typeExists(type)) throw Refusal.badParam("服务类别不存在");
        int dateType = req.integer("dateType", 1);
        int promise = req.integer("promiseDate", 0);
        if (dateType == 1 && (promise < 0 || promise > 7) || dateType == 2 && (promise < 1 || promise > 31)
                || dateType != 1 && dateType != 2) {
            throw Refusal.badParam("日期不正确");
        }
        Store.Org org = store.org(req.required("orgId"));
        if (org == null) throw Refusal.badParam("组织机构不存在");
        JsonObject r = new JsonObject();
        r.addProperty("userId", me);
        r.addProperty("serviceType", type);
        r.addProperty("dateType", dateType);
        r.addProperty("promiseDate", promise);
        r.addProperty("startDate", req.required("startDate"));
        r.addProperty("endDate", req.required("endDate"));
        r.addProperty("orgId", org.id);
        r.addProperty("orgName", org.orgName);
        store.add(INTENTIONS, r);
        return new JsonPrimitive(true);
    }

    JsonElement myIntentions(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : newestFirst(store.rows(INTENTIONS))) {
            if (!me.equals(Store.str(r, "userId")) || r.has("deleted")) continue;
            JsonObject o = ClueHandlers.strip(r, "userId", "orgId");
            o.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
            out.add(o);
        }
        return Page.of(out, req, 10);
    }

    /** Deletes one of the session's own intentions. */
    JsonElement deleteIntention(Req req) {
        String me = store.requireUser(req);
        long id = parseId(req.required("id"));
        synchronized (store) {
            JsonObject r = store.row(INTENTIONS, id);
            if (r == null || !me.equals(Store.str(r, "userId"))) throw new Refusal("VOL-10", "意向不存在");
            if (r.has("deleted")) throw new Refusal("VOL-10", "意向不存在");
            store.change(INTENTIONS, id, row -> row.addProperty("deleted", true));
        }
        return new JsonPrimitive(true);
    }

    /** "my": the session's posts; "org": posts of the county the user volunteers in. */
    JsonElement styleList(Req req) {
        String me = store.requireUser(req);
        String state = req.required("state");
        JsonObject user = store.user(me);
        String county = Store.str(user, "countyVolOrgId");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : newestFirst(store.rows(STYLES))) {
            boolean keep = "my".equals(state) ? me.equals(Store.str(r, "userId"))
                    : county != null && county.equals(Store.str(r, "countyOrgId"));
            if (!keep) continue;
            JsonObject o = ClueHandlers.strip(r, "userId", "countyOrgId", "attachments");
            o.add("imgAttachFiles", ClueHandlers.attachments(req, r, 0));
            out.add(o);
        }
        return Page.of(out, req, 20);
    }

    JsonElement addStyle(Req req) {
        String me = store.requireUser(req);
        requireVolunteer(me);
        JsonObject style = object(req, "styleOpen");
        JsonObject r = new JsonObject();
        for (String k : new String[] {"title", "serviceType", "content", "address"}) {
            String v = Store.str(style, k);
            if (v == null || v.trim().isEmpty()) throw Refusal.badParam("缺少参数 " + k);
            r.addProperty(k, v);
        }
        if (!typeExists(Store.str(r, "serviceType"))) throw Refusal.badParam("服务类别不存在");
        r.addProperty("startDate", time(Store.str(style, "startDate")));
        r.addProperty("endDate", time(Store.str(style, "endDate")));
        r.addProperty("showInfo", Store.str(style, "showInfo"));
        r.addProperty("userId", me);
        r.addProperty("countyOrgId", Store.str(store.user(me), "countyVolOrgId"));
        JsonArray files = saveFiles(store, req, "style-" + System.nanoTime());
        if (files.size() == 0) throw Refusal.badParam("请选择展示图片");
        r.add("attachments", files);
        store.add(STYLES, r);
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject object(Req req, String name) {
        JsonElement e = req.json().get(name);
        if (e == null || !e.isJsonObject()) throw Refusal.badParam("缺少参数 " + name);
        return e.getAsJsonObject();
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw Refusal.badParam("id 应为数字");
        }
    }

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" (Asia/Shanghai) as epoch ms. */
    static long time(String text) {
        if (text == null) throw Refusal.badParam("缺少时间");
        String t = text.trim();
        try {
            LocalDateTime dt = t.length() <= 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t, MINUTE);
            return dt.atZone(Store.ZONE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw Refusal.badParam("时间格式不正确: " + t);
        }
    }

    /**
     * The request's "files" (Base64 data) stored under /files/{prefix}-{n}.{ext}; answered as the
     * AttachFile list kept with the row (attachType 0 pictures, 1 voice).
     */
    static JsonArray saveFiles(Store store, Req req, String prefix) {
        JsonArray out = new JsonArray();
        JsonElement files = req.json().get("files");
        if (files == null || !files.isJsonArray()) return out;
        int n = 0;
        for (JsonElement e : files.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(Store.str(f, "fileData"));
            } catch (RuntimeException ex) {
                throw Refusal.badParam("附件数据不正确");
            }
            if (bytes.length == 0) throw Refusal.badParam("附件为空");
            int type = f.has("attachType") ? f.get("attachType").getAsInt() : 0;
            String fileName = Store.str(f, "fileName");
            String ext = type == 1 ? "mp3" : "jpg";
            String path = store.putFile(prefix + "-" + (++n) + "." + ext,
                    type == 1 ? "audio/mpeg" : "image/jpeg", bytes);
            JsonObject a = new JsonObject();
            a.addProperty("fileName", fileName);
            a.addProperty("attachType", type);
            a.addProperty("whenLong", Store.str(f, "whenLong"));
            a.addProperty("thumbnailImgUrl", path);
            a.addProperty("physicsFullFileName", path);
            out.add(a);
        }
        return out;
    }
}
