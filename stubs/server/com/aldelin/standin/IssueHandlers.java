// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Appeals" and the administrative service departments with their service guides. Rows of
 * "appeals" are Appeal fields (state 0 submitted, 1 handling, 2 finished; status 0 appeal, 1 to a
 * service department; urgent / evaluate 0 or 1; appointment 0 or the ms it was asked) plus
 * "attachments" (AttachFile objects, attachType 0 image, 1 voice, 2 video); "appealSteps" rows are
 * AppealStep fields. "serviceOrgs" are the departments of a county (countyOrgId) and
 * "serviceGuides" their guides (serviceOrgId), whose attachment is a text file made from the guide.
 */
public final class IssueHandlers {
    private static final String APPEAL = "/api/clue/appealDubboService/";
    public static final String LIST = APPEAL + "findAppealForPage";
    public static final String DETAIL = APPEAL + "getAppealById";
    public static final String ADD = APPEAL + "addAppeal";
    public static final String STEPS = "/api/clue/appealStepDubboService/findAppealStepList";
    public static final String EVALUATE = APPEAL + "evaluate";
    public static final String URGENT = APPEAL + "urgent";
    public static final String APPOINTMENT = APPEAL + "appointment";
    public static final String SERVICE_ORGS = "/api/clue/appealDubboService/getServiceOrgList";
    public static final String GUIDES = "/api/clue/enchiridionDubboService/getEnchiridionListByOrgId";

    static final String TABLE = "appeals", STEP_TABLE = "appealSteps";
    static final int FINISHED = 2;
    /** AppealStep.operate: 1 reported, 2 handling, 3 finished, 4 evaluated. */
    static final int REPORTED = 1, EVALUATED = 4;

    private final Store store;

    private IssueHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        IssueHandlers h = new IssueHandlers(store);
        routes.put(LIST, h::list);
        routes.put(DETAIL, h::detail);
        routes.put(ADD, h::add);
        routes.put(STEPS, h::steps);
        routes.put(EVALUATE, h::evaluate);
        routes.put(URGENT, h::urgent);
        routes.put(APPOINTMENT, h::appointment);
        routes.put(SERVICE_ORGS, h::serviceOrgs);
        routes.put(GUIDES, h::guides);
    }

    /** My appeals of one status (type): state "1" the finished ones, else those still open. */
    JsonElement list(Req req) {
        String me = store.requireUser(req);
        String status = req.nonEmpty("status") == null ? "0" : req.nonEmpty("status");
        boolean finished = "1".equals(req.nonEmpty("state"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (me.equals(Store.str(r, "publishUserId")) && status.equals(Store.str(r, "status"))
                    && (ClueHandlers.num(r, "state") == FINISHED) == finished) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(vo(req, r));
        return Page.of(out, req, 10);
    }

    JsonElement detail(Req req) {
        return vo(req, appeal(req));
    }

    /** A new appeal of the session's user, with its files stored and a "reported" step. */
    JsonElement add(Req req) {
        String me = store.requireUser(req);
        JsonElement a = req.json().get("appeal");
        if (a == null || !a.isJsonObject()) throw Refusal.badParam("缺少参数 appeal");
        JsonObject in = a.getAsJsonObject();
        JsonArray files = req.json().has("files") && req.json().get("files").isJsonArray()
                ? req.json().getAsJsonArray("files") : new JsonArray();
        String content = Store.str(in, "contentText");
        String status = Store.str(in, "status") == null ? "0" : Store.str(in, "status");
        if ((content == null || content.trim().isEmpty()) && files.size() == 0) {
            throw new Refusal("APPEAL-01", "请填写诉求内容");
        }
        String target = Store.str(in, "targetOrgId");
        JsonObject org = target == null || target.isEmpty() ? null : serviceOrg(target);
        if ("1".equals(status) && org == null) throw new Refusal("APPEAL-02", "请选择服务部门");
        if ("0".equals(status) && (Store.str(in, "address") == null || Store.str(in, "address").isEmpty())) {
            throw new Refusal("APPEAL-03", "请选择位置");
        }
        JsonObject user = store.user(me);
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        for (String k : new String[]{"contentText", "address", "baiduX", "baiduY", "x", "y", "datumInquiry"}) {
            if (in.has(k)) row.add(k, in.get(k));
        }
        row.addProperty("status", status);
        row.addProperty("publishUserId", me);
        row.addProperty("orgId", Store.str(user, "gridOrgId"));
        row.addProperty("targetOrgId", target);
        row.addProperty("state", 0);
        row.addProperty("publishDate", now);
        row.addProperty("urgent", 0);
        row.addProperty("evaluate", 0);
        row.addProperty("appointment", 0);
        long id;
        synchronized (store) {
            id = store.add(TABLE, row);
            JsonArray attachments = new JsonArray();
            int n = 0;
            for (JsonElement e : files) {
                JsonObject f = e.getAsJsonObject();
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(Store.str(f, "fileData"));
                } catch (RuntimeException ex) {
                    throw Refusal.badParam("附件数据错误");
                }
                long type = ClueHandlers.num(f, "attachType");
                String name = "appeal-" + id + "-" + (++n) + "-" + Store.str(f, "fileName");
                String path = store.putFile(name, type == 0 ? "image/jpeg" : "application/octet-stream", bytes);
                JsonObject att = new JsonObject();
                att.addProperty("id", String.valueOf(n));
                att.addProperty("attachType", type);
                att.addProperty("fileName", Store.str(f, "fileName"));
                att.addProperty("whenLong", Store.str(f, "whenLong"));
                att.add("imgWidth", f.get("imgWidth"));
                att.add("imgHeight", f.get("imgHeight"));
                att.addProperty("thumbnailImgUrl", path);
                att.addProperty("physicsFullFileName", path);
                attachments.add(att);
            }
            store.change(TABLE, id, r -> r.add("attachments", attachments));
            step(id, REPORTED, "上报", org != null ? Store.str(org, "orgName") : Store.str(user, "nickName"), null, null);
        }
        return new JsonPrimitive(true);
    }

    /** The steps of an appeal, oldest first. */
    JsonElement steps(Req req) {
        long id = ClueHandlers.num(appeal(req), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.rows(STEP_TABLE)) {
            if (ClueHandlers.num(s, "appealId") == id) rows.add(s);
        }
        rows.sort(Comparator.comparingLong(s -> ClueHandlers.num(s, "operateDate")));
        JsonArray out = new JsonArray();
        for (JsonObject s : rows) out.add(s);
        return out;
    }

    /** The publisher rates a finished appeal once (evaluateType 1..5). */
    JsonElement evaluate(Req req) {
        int type = req.integer("evaluateType", 0);
        if (type < 1 || type > 5) throw new Refusal("APPEAL-11", "请选择评价星级");
        synchronized (store) {
            JsonObject r = mine(req);
            if (ClueHandlers.num(r, "state") != FINISHED) throw new Refusal("APPEAL-12", "诉求尚未办结，不能评价");
            if (ClueHandlers.num(r, "evaluate") == 1) throw new Refusal("APPEAL-13", "该诉求已评价");
            long id = ClueHandlers.num(r, "id");
            store.change(TABLE, id, a -> a.addProperty("evaluate", 1));
            step(id, EVALUATED, "评价", Store.str(store.user(Store.str(r, "publishUserId")), "nickName"),
                    req.nonEmpty("evaluateContent"), type);
        }
        return new JsonPrimitive(true);
    }

    /** The publisher reminds once about an appeal that is not finished. */
    JsonElement urgent(Req req) {
        synchronized (store) {
            JsonObject r = mine(req);
            if (ClueHandlers.num(r, "state") == FINISHED) throw new Refusal("APPEAL-21", "诉求已办结，无需提醒");
            if (ClueHandlers.num(r, "urgent") == 1) throw new Refusal("APPEAL-22", "已提醒过，请耐心等待");
            String content = req.nonEmpty("content");
            store.change(TABLE, ClueHandlers.num(r, "id"), a -> {
                a.addProperty("urgent", 1);
                a.addProperty("urgentContent", content);
            });
        }
        return new JsonPrimitive(true);
    }

    /** The publisher asks once for a postponement of a finished appeal. */
    JsonElement appointment(Req req) {
        synchronized (store) {
            JsonObject r = mine(req);
            if (ClueHandlers.num(r, "state") != FINISHED) throw new Refusal("APPEAL-31", "诉求尚未办结");
            if (ClueHandlers.num(r, "appointment") != 0) throw new Refusal("APPEAL-32", "已申请过延期");
            store.change(TABLE, ClueHandlers.num(r, "id"), a -> a.addProperty("appointment", System.currentTimeMillis()));
        }
        return new JsonPrimitive(true);
    }

    /** The service departments of a county (orgId). */
    JsonElement serviceOrgs(Req req) {
        String county = req.required("orgId");
        JsonArray out = new JsonArray();
        for (JsonObject o : store.rows("serviceOrgs")) {
            if (county.equals(Store.str(o, "countyOrgId"))) out.add(org(o));
        }
        return out;
    }

    /** The guides of a service department (orgId), each with its attachment served as a file. */
    JsonElement guides(Req req) {
        String orgId = req.required("orgId");
        JsonObject org = serviceOrg(orgId);
        JsonArray out = new JsonArray();
        for (JsonObject g : store.rows("serviceGuides")) {
            if (!orgId.equals(Store.str(g, "serviceOrgId"))) continue;
            String name = Store.str(g, "title") + ".txt";
            String text = Store.str(g, "title") + "\n\n" + Store.str(g, "content");
            String path = store.putFile("guide-" + Store.str(g, "id") + ".txt", "text/plain; charset=UTF-8",
                    text.getBytes(StandardCharsets.UTF_8));
            JsonObject att = new JsonObject();
            att.addProperty("fileName", name);
            att.addProperty("physicsFullFileName", req.url(path));
            JsonArray atts = new JsonArray();
            atts.add(att);
            JsonObject e = new JsonObject();
            e.addProperty("id", Store.str(g, "id"));
            e.addProperty("title", Store.str(g, "title"));
            e.addProperty("content", Store.str(g, "content"));
            e.add("attachments", atts);
            e.addProperty("attachmentNames", name);
            e.add("org", org == null ? null : org(org));
            e.addProperty("contactWay", org == null ? "" : Store.str(org, "contactWay"));
            out.add(e);
        }
        return out;
    }

    private JsonObject serviceOrg(String id) {
        for (JsonObject o : store.rows("serviceOrgs")) {
            if (id.equals(Store.str(o, "id"))) return o;
        }
        return null;
    }

    private static JsonObject org(JsonObject o) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "orgName", "departmentNo", "contactWay"}) out.addProperty(k, Store.str(o, k));
        return out;
    }

    private JsonObject appeal(Req req) {
        Long id = req.id("appealId");
        if (id == null) throw Refusal.badParam("缺少参数 appealId");
        JsonObject r = store.row(TABLE, id);
        if (r == null) throw new Refusal("APPEAL-00", "该条诉求不存在");
        return r;
    }

    /** The appeal named by appealId, which must be the session user's own. */
    private JsonObject mine(Req req) {
        String me = store.requireUser(req);
        JsonObject r = appeal(req);
        if (!me.equals(Store.str(r, "publishUserId"))) throw new Refusal("APPEAL-04", "只能操作自己的诉求");
        return r;
    }

    private void step(long appealId, int operate, String description, String orgName, String reply, Integer evaluateType) {
        JsonObject s = new JsonObject();
        s.addProperty("appealId", appealId);
        s.addProperty("operate", operate);
        s.addProperty("operateDescription", description);
        s.addProperty("orgName", orgName);
        s.addProperty("replyContent", reply);
        s.addProperty("evaluateType", evaluateType);
        long now = System.currentTimeMillis();
        s.addProperty("operateDate", now);
        s.addProperty("createDate", now);
        store.add(STEP_TABLE, s);
    }

    /** The client's AppealVo of a row. */
    private JsonObject vo(Req req, JsonObject row) {
        JsonObject author = store.user(Store.str(row, "publishUserId"));
        JsonObject appeal = ClueHandlers.strip(row, "attachments", "urgentContent", "targetOrgId");
        if (author != null) {
            appeal.addProperty("nickName", Store.str(author, "nickName"));
            appeal.addProperty("mobile", Store.str(author, "mobile"));
        }
        if (ClueHandlers.num(row, "state") == FINISHED) {
            JsonObject done = null;
            for (JsonObject s : store.rows(STEP_TABLE)) {
                if (ClueHandlers.num(s, "appealId") == ClueHandlers.num(row, "id") && ClueHandlers.num(s, "operate") == 3) done = s;
            }
            appeal.add("completeStep", done);
        }
        JsonObject vo = new JsonObject();
        vo.add("appeal", appeal);
        JsonArray images = ClueHandlers.attachments(req, row, 0);
        JsonArray voices = ClueHandlers.attachments(req, row, 1);
        JsonArray videos = ClueHandlers.attachments(req, row, 2);
        for (JsonArray list : new JsonArray[]{images, voices, videos}) {
            for (JsonElement e : list) {
                e.getAsJsonObject().remove("informationId");
                e.getAsJsonObject().addProperty("appealId", String.valueOf(ClueHandlers.num(row, "id")));
            }
        }
        vo.add("imgAttachFiles", images);
        vo.add("voiceAttachFiles", voices);
        vo.add("videoAttachFiles", videos);
        vo.addProperty("hasImgAttach", images.size() > 0);
        vo.addProperty("hasVoiceAttach", voices.size() > 0);
        vo.addProperty("hasVideoAttach", videos.size() > 0);
        vo.addProperty("publishUserHeaderUrl", author == null ? null : req.url(Store.str(author, "headerUrl")));
        return vo;
    }
}
