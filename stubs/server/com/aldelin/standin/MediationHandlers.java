// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "Dispute mediation" and "psychological consultation" (SRAPI). Tables: "propertyDicts" (domain,
 * id, name), "starMediators" and "specialists" (userId, orgId, majorTypeIds, ...), "streetAdmins"
 * (streetOrgId -> userId; applied as isAdmin 1 at start), "disputes" and "psychologicals" (the
 * booked items), "mediateInforms", "mediateProtocols" (with signatures), "mediationRecords",
 * "oneKeyPhones". A dispute is pending (status 0) while mediators work on it; a notice or a
 * fully signed agreement settles it (status 1, mediateStatus 1 or 2); sending it back settles it
 * too (status 2). Mediators are the users of the assigned star mediators (or the street admin).
 */
public final class MediationHandlers {
    private static final String DM = "/api/clue/disputeMediationDubboService/";
    public static final String ADD = DM + "addDisputeMediation";
    public static final String LIST = DM + "findDisputeMediationsForPage";
    public static final String CASES = DM + "findClassicCaseDisputeMediationsForPage";
    public static final String CLASSIC = DM + "classicCase";
    public static final String BACK_TO = DM + "backTo";
    public static final String FORWARD = DM + "forwardDispatch";
    public static final String EVALUATE = DM + "evaluateDisputeMediation";
    public static final String ORGS = DM + "findOrganizationCountyAndStreet";
    public static final String ADMIN = DM + "getStreetUserAdmin";
    public static final String SIGNERS = DM + "findSignUsersByDisputeMediationId";
    public static final String USERS = DM + "findUsersByNameOrMobileForPage";
    public static final String VIDEO = DM + "getVideoUrl";
    /** The 综治中心 tile: the device its user signs in on, and the peace-community app's APK. */
    public static final String SET_UUID = "/setUuidAndLoginUser";
    public static final String IONIC = "/api/clue/versionDubboService/getIonicUrl";
    public static final String MEDIATORS = "/api/clue/starMediatorDubboService/findStarMediators";
    public static final String MEDIATOR_PAGE = "/api/clue/starMediatorDubboService/findStarMediatorsForPage";
    public static final String SPECIALIST_PAGE = "/api/clue/specialistDubboService/findSpecialistsForPage";
    public static final String DICTS = "/api/clue/propertyDictDubboService/findPropertyDictsByDomainName";
    private static final String MI = "/api/clue/mediateInformDubboService/";
    public static final String ADD_INFORM = MI + "addMediateInform";
    public static final String INFORM_PAGE = MI + "findMediateInformsForPage";
    public static final String INFORM_BY_ID = MI + "findMediateInformById";
    public static final String INFORM_BY_DISPUTE = MI + "findMediateInformByDisputeMediationId";
    private static final String MP = "/api/clue/mediateProtocolDubboService/";
    public static final String ADD_PROTOCOL = MP + "addMediateProtocol";
    public static final String PROTOCOL_DEFAULT = MP + "getMediateProtocolDefault";
    public static final String PROTOCOL_PAGE = MP + "findMediateProtocolsForPage";
    public static final String PROTOCOL_BY_ID = MP + "findMediateProtocolById";
    public static final String PROTOCOL_BY_DISPUTE = MP + "findMediateProtocolByDisputeMediationId";
    public static final String SIGN = MP + "autographMediateProtocol";
    private static final String REC = "/api/clue/disputeMediationRecordDubboService/";
    public static final String ADD_RECORD = REC + "addDisputeMediationRecord";
    public static final String RECORDS = REC + "findDisputeMediationRecords";
    public static final String RECORDS_AFTER = REC + "findRecordsAfterLastRecordId";
    private static final String PSY = "/api/clue/psychologicalDubboService/";
    public static final String PSY_LIST = PSY + "findPsychologicalsForPage";
    public static final String PSY_ADD = PSY + "addPsychological";
    public static final String PSY_CASE = PSY + "classicCase";
    public static final String PSY_COMPLETE = PSY + "complete";
    public static final String ONE_KEY_PHONE = PSY + "getOneKeyPhone";

    static final String DISPUTES = "disputes", PSYS = "psychologicals", INFORMS = "mediateInforms",
            PROTOCOLS = "mediateProtocols", RECORD_TABLE = "mediationRecords";
    static final int PENDING = 0, SETTLED = 1, RETURNED = 2;
    static final int FORWARD_DO = 10, REPLY_DO = 20, VIDEO_DO = 30, INFORM_DO = 40, PROTOCOL_DO = 50,
            BACKTO_DO = 60, COMPLETE_DO = 40;
    /** The psychological list's modelType for the published classic cases. */
    static final String PUBLICITY_CASE = "公示案例";

    private final Store store;

    private MediationHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        MediationHandlers h = new MediationHandlers(store);
        for (JsonObject a : store.rows("streetAdmins")) {
            JsonObject admin = new JsonObject();
            admin.addProperty("isAdmin", 1);
            if (store.user(Store.str(a, "userId")) != null) store.updateUser(Store.str(a, "userId"), admin);
        }
        routes.put(ADD, h::add);
        routes.put(LIST, h::list);
        routes.put(CASES, h::cases);
        routes.put(CLASSIC, req -> h.classic(req, DISPUTES));
        routes.put(BACK_TO, h::backTo);
        routes.put(FORWARD, h::forward);
        routes.put(EVALUATE, h::evaluate);
        routes.put(ORGS, req -> h.orgs());
        routes.put(ADMIN, h::admin);
        routes.put(SIGNERS, h::signers);
        routes.put(USERS, h::users);
        routes.put(VIDEO, req -> new JsonPrimitive(req.url("/files/video-meeting.apk")));
        routes.put(SET_UUID, h::setUuid);
        routes.put(IONIC, req -> new JsonPrimitive(req.url("/files/peace-community.apk")));
        routes.put(MEDIATORS, h::mediators);
        routes.put(MEDIATOR_PAGE, req -> h.experts(req, "starMediators"));
        routes.put(SPECIALIST_PAGE, req -> h.experts(req, "specialists"));
        routes.put(DICTS, h::dicts);
        routes.put(ADD_INFORM, h::addInform);
        routes.put(INFORM_PAGE, h::informPage);
        routes.put(INFORM_BY_ID, req -> h.informVo(h.row(INFORMS, req.required("id"))));
        routes.put(INFORM_BY_DISPUTE, h::informByDispute);
        routes.put(ADD_PROTOCOL, h::addProtocol);
        routes.put(PROTOCOL_DEFAULT, h::protocolDefault);
        routes.put(PROTOCOL_PAGE, h::protocolPage);
        routes.put(PROTOCOL_BY_ID, req -> h.protocolVo(req, h.row(PROTOCOLS, req.required("id"))));
        routes.put(PROTOCOL_BY_DISPUTE, h::protocolByDispute);
        routes.put(SIGN, h::sign);
        routes.put(ADD_RECORD, h::addRecord);
        routes.put(RECORDS, req -> h.records(req, 0));
        routes.put(RECORDS_AFTER, req -> h.records(req, VolunteerHandlers.parseId(req.required("lastRecordId"))));
        routes.put(PSY_LIST, h::psyList);
        routes.put(PSY_ADD, h::psyAdd);
        routes.put(PSY_CASE, req -> h.classic(req, PSYS));
        routes.put(PSY_COMPLETE, h::psyComplete);
        routes.put(ONE_KEY_PHONE, h::oneKeyPhone);
    }

    /** A modelType other than none or "dispute" names the psychological consultations. */
    static boolean isPsychological(String modelType) {
        return modelType != null && !modelType.isEmpty() && !"dispute".equals(modelType);
    }

    // ---------------------------------------------------------------- people

    private JsonObject row(String table, String id) {
        JsonObject r = store.row(table, VolunteerHandlers.parseId(id));
        if (r == null) throw new Refusal("DM-01", "记录不存在");
        return r;
    }

    /** The user ids that work on a row: its mediators' (or experts') users, else the street admin. */
    private List<String> workers(JsonObject r, String expertTable) {
        List<String> out = new ArrayList<>();
        if (r.has("mediatorIds")) {
            for (JsonElement e : r.getAsJsonArray("mediatorIds")) {
                JsonObject m = store.row(expertTable, e.getAsLong());
                if (m != null) out.add(Store.str(m, "userId"));
            }
        }
        String admin = streetAdmin(Store.str(r, "streetOrgId"));
        if (admin != null) out.add(admin);
        return out;
    }

    private String streetAdmin(String streetOrgId) {
        for (JsonObject a : store.rows("streetAdmins")) {
            if (Store.str(a, "streetOrgId").equals(streetOrgId)) return Store.str(a, "userId");
        }
        return null;
    }

    private boolean isParty(JsonObject r, String me) {
        JsonObject u = store.user(me);
        return me.equals(Store.str(r, "firstPartyId")) || me.equals(Store.str(r, "secondPartyId"))
                || u != null && Store.str(u, "mobile").equals(Store.str(r, "secondPartyMobile"));
    }

    private JsonObject userJson(String id, String name, String mobile) {
        JsonObject u = id == null ? null : store.user(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", u != null && Store.str(u, "name") != null ? Store.str(u, "name") : name);
        o.addProperty("mobile", u != null ? Store.str(u, "mobile") : mobile);
        return o;
    }

    // ---------------------------------------------------------------- disputes

    JsonElement add(Req req) {
        String me = store.requireUser(req);
        JsonObject d = VolunteerHandlers.object(req, "disputeMediation");
        JsonObject u = store.user(me);
        JsonObject r = new JsonObject();
        for (String k : new String[] {"secondPartyName", "secondPartyMobile", "startTime", "endTime",
                "appointmentTypeId", "appointmentTypeName", "majorTypeId"}) {
            String v = Store.str(d, k);
            if (v == null || v.trim().isEmpty()) throw Refusal.badParam("缺少参数 " + k);
            r.addProperty(k, v);
        }
        if (VolunteerHandlers.time(Store.str(d, "endTime")) < VolunteerHandlers.time(Store.str(d, "startTime"))) {
            throw Refusal.badParam("结束时间不能早于开始时间");
        }
        if (Store.str(d, "secondPartyMobile").equals(Store.str(u, "mobile"))) {
            throw Refusal.badParam("甲方手机号和乙方手机号不能重复");
        }
        // answered as epoch ms, as the lists show them
        r.addProperty("startTime", String.valueOf(VolunteerHandlers.time(Store.str(d, "startTime"))));
        r.addProperty("endTime", String.valueOf(VolunteerHandlers.time(Store.str(d, "endTime"))));
        JsonObject type = dict(Store.str(d, "majorTypeId"));
        if (type == null) throw Refusal.badParam("调解类型不存在");
        r.addProperty("majorTypeName", Store.str(type, "name"));
        r.addProperty("firstPartyId", me);
        r.addProperty("secondPartyId", store.userIdByMobile(Store.str(d, "secondPartyMobile")));
        r.addProperty("appointmentOrgId", Store.str(d, "appointmentOrgId"));
        r.addProperty("appointmentOrgName", Store.str(d, "appointmentOrgName"));
        r.addProperty("content", Store.str(d, "content"));
        r.addProperty("adminInter", d.has("adminInter") ? d.get("adminInter").getAsInt() : 0);
        r.addProperty("streetOrgId", Store.str(u, "streetOrgId"));
        JsonArray mediators = new JsonArray();
        String mediator = Store.str(d, "starMediatorId");
        if (mediator != null && !mediator.isEmpty()) {
            if (store.row("starMediators", VolunteerHandlers.parseId(mediator)) == null) {
                throw Refusal.badParam("调解员不存在");
            }
            mediators.add(Long.parseLong(mediator));
        } else if (r.get("adminInter").getAsInt() != 1) {
            throw Refusal.badParam("未选择调解员，则管理员介入!");
        }
        r.add("mediatorIds", mediators);
        r.addProperty("status", PENDING);
        r.addProperty("mediateStatus", 0);
        r.addProperty("classic", 0);
        r.addProperty("createDate", System.currentTimeMillis());
        long id = store.add(DISPUTES, r);
        JsonArray files = VolunteerHandlers.saveFiles(store, req, "dispute-" + id);
        store.change(DISPUTES, id, row -> row.add("attachments", files));
        return new JsonPrimitive(true);
    }

    /** state 0: pending, 1: settled (or sent back); the ones I am a party of or work on. */
    JsonElement list(Req req) {
        String me = store.requireUser(req);
        int state = req.integer("state", 0);
        List<JsonElement> out = new ArrayList<>();
        List<JsonObject> rows = store.rows(DISPUTES);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            int status = (int) ClueHandlers.num(r, "status");
            if ((state == 0) != (status == PENDING)) continue;
            if (isParty(r, me) || workers(r, "starMediators").contains(me)) out.add(vo(req, r, me));
        }
        return Page.of(out, req, 10);
    }

    JsonElement cases(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : store.rows(DISPUTES)) {
            if (ClueHandlers.num(r, "classic") == 1) out.add(vo(req, r, me));
        }
        return Page.of(out, req, 10);
    }

    /** The client's DisputeMediationVo; conDoList: what the viewer may do now. */
    private JsonObject vo(Req req, JsonObject r, String viewer) {
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
        for (String k : new String[] {"content", "majorTypeId", "majorTypeName", "appointmentTypeId",
                "appointmentTypeName", "appointmentOrgId", "appointmentOrgName", "startTime", "endTime"}) {
            d.add(k, r.has(k) ? r.get(k) : JsonNull.INSTANCE);
        }
        for (String k : new String[] {"adminInter", "classic", "status", "mediateStatus"}) d.add(k, r.get(k));
        d.add("firstParty", userJson(Store.str(r, "firstPartyId"), null, null));
        d.add("secondParty", userJson(Store.str(r, "secondPartyId"), Store.str(r, "secondPartyName"),
                Store.str(r, "secondPartyMobile")));
        JsonArray ids = r.getAsJsonArray("mediatorIds");
        if (ids != null && ids.size() > 0) d.add("starMediator", expert(store.row("starMediators", ids.get(0).getAsLong())));
        JsonObject vo = new JsonObject();
        vo.add("disputeMediation", d);
        int status = (int) ClueHandlers.num(r, "status");
        vo.addProperty("status", status);
        JsonArray can = new JsonArray();
        if (status == PENDING) {
            boolean worker = workers(r, "starMediators").contains(viewer);
            if (worker) can.add(FORWARD_DO);
            can.add(REPLY_DO);
            can.add(VIDEO_DO);
            if (worker) {
                can.add(INFORM_DO);
                can.add(PROTOCOL_DO);
                can.add(BACKTO_DO);
            }
        }
        vo.add("conDoList", can);
        vo.add("evaluateDispute", r.has("evaluation") ? r.get("evaluation") : JsonNull.INSTANCE);
        attach(req, r, vo);
        return vo;
    }

    private static void attach(Req req, JsonObject r, JsonObject vo) {
        JsonArray img = ClueHandlers.attachments(req, r, 0), voice = ClueHandlers.attachments(req, r, 1);
        vo.add("imgAttachFiles", img);
        vo.add("voiceAttachFiles", voice);
        vo.add("videoAttachFiles", new JsonArray());
        vo.addProperty("hasImgAttach", img.size() > 0);
        vo.addProperty("hasVoiceAttach", voice.size() > 0);
    }

    /** Marks a settled item a classic case (street admins only). */
    JsonElement classic(Req req, String table) {
        String me = store.requireUser(req);
        JsonObject u = store.user(me);
        if (ClueHandlers.num(u, "isAdmin") != 1) throw new Refusal("DM-02", "没有权限");
        long id = VolunteerHandlers.parseId(req.required("id"));
        JsonObject r = row(table, String.valueOf(id));
        if (ClueHandlers.num(r, "status") == PENDING) throw new Refusal("DM-03", "尚未办结");
        store.change(table, id, row -> row.addProperty("classic", 1));
        return new JsonPrimitive(true);
    }

    private JsonObject pendingForWorker(Req req, String me, String idKey) {
        JsonObject r = row(DISPUTES, req.required(idKey));
        if (!workers(r, "starMediators").contains(me)) throw new Refusal("DM-02", "没有权限");
        if (ClueHandlers.num(r, "status") != PENDING) throw new Refusal("DM-04", "该纠纷已办结");
        return r;
    }

    JsonElement backTo(Req req) {
        String me = store.requireUser(req);
        JsonObject r = pendingForWorker(req, me, "id");
        String remark = req.required("remark");
        store.change(DISPUTES, ClueHandlers.num(r, "id"), row -> {
            row.addProperty("status", RETURNED);
            row.addProperty("backRemark", remark);
        });
        return new JsonPrimitive(true);
    }

    /** Hands a pending dispute (or consultation, by modelType) to the chosen mediators (experts). */
    JsonElement forward(Req req) {
        String me = store.requireUser(req);
        boolean psy = isPsychological(req.nonEmpty("modelType"));
        String table = psy ? PSYS : DISPUTES, experts = psy ? "specialists" : "starMediators";
        JsonObject r = row(table, req.required("id"));
        if (!workers(r, experts).contains(me)) throw new Refusal("DM-02", "没有权限");
        if (ClueHandlers.num(r, "status") != PENDING) throw new Refusal("DM-04", "该纠纷已办结");
        JsonArray ids = new JsonArray();
        for (String s : req.required("starMediatorIds").split(",")) {
            long id = VolunteerHandlers.parseId(s);
            if (store.row(experts, id) == null) throw Refusal.badParam("调解员不存在");
            ids.add(id);
        }
        String content = req.required("content");
        store.change(table, ClueHandlers.num(r, "id"), row -> {
            row.add("mediatorIds", ids);
            row.addProperty("forwardContent", content);
        });
        return new JsonPrimitive(true);
    }

    /** A party's one rating (1..5 stars) of a settled dispute or consultation. */
    JsonElement evaluate(Req req) {
        String me = store.requireUser(req);
        boolean psy = isPsychological(req.nonEmpty("modelType"));
        String table = psy ? PSYS : DISPUTES;
        JsonObject r = row(table, req.required("id"));
        if (!(psy ? me.equals(Store.str(r, "userId")) : isParty(r, me))) throw new Refusal("DM-02", "没有权限");
        if (ClueHandlers.num(r, "status") == PENDING) throw new Refusal("DM-03", "尚未办结");
        if (r.has("evaluation")) throw new Refusal("DM-05", "已经评价过了");
        int star = req.number("star", 0);
        if (star > 5) throw Refusal.badParam("star 应为 1 到 5");
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
        e.addProperty("disputeMediationId", String.valueOf(ClueHandlers.num(r, "id")));
        e.addProperty("userId", Long.parseLong(me));
        e.addProperty("star", star);
        e.addProperty("content", req.nonEmpty("content"));
        e.addProperty("name", Store.str(store.user(me), "name"));
        store.change(table, ClueHandlers.num(r, "id"), row -> row.add("evaluation", e));
        return new JsonPrimitive(true);
    }

    private JsonElement orgs() {
        JsonArray out = new JsonArray();
        for (int level : new int[] {Store.COUNTY, Store.STREET}) {
            for (Store.Org o : store.atLevel(level)) out.add(o.toJson());
        }
        return out;
    }

    /** Keeps the device (uuid) that the user named by loginUser (a mobile) signs in on. */
    JsonElement setUuid(Req req) {
        String id = store.userIdByMobile(req.required("loginUser"));
        if (id == null) throw new Refusal("USER-04", "用户不存在");
        JsonObject device = new JsonObject();
        device.addProperty("uuid", req.required("uuid"));
        store.updateUser(id, device);
        return new JsonPrimitive(true);
    }

    /** The admin of the session user's street (UserBasicInfo with streetOrgName). */
    JsonElement admin(Req req) {
        String me = store.requireUser(req);
        String street = Store.str(store.user(me), "streetOrgId");
        String admin = streetAdmin(street);
        if (admin == null) throw new Refusal("DM-06", "所在镇街暂无管理员");
        // the street he administers, not the one he lives in
        JsonObject u = store.user(admin);
        u.addProperty("streetOrgId", street);
        u.addProperty("streetOrgName", store.org(street).orgName);
        return u;
    }

    /** The users to sign a dispute's agreement: its two parties (those who are users). */
    JsonElement signers(Req req) {
        store.requireUser(req);
        JsonObject r = row(DISPUTES, req.required("disputeMediationId"));
        JsonArray out = new JsonArray();
        for (String id : new String[] {Store.str(r, "firstPartyId"), Store.str(r, "secondPartyId")}) {
            if (id != null && store.user(id) != null) out.add(store.user(id));
        }
        return out;
    }

    JsonElement users(Req req) {
        store.requireUser(req);
        String text = req.nonEmpty("searchText");
        List<JsonElement> out = new ArrayList<>();
        for (int i = 1; i < 100000; i++) {
            JsonObject u = store.user(String.valueOf(i));
            if (u == null) break;
            String name = Store.str(u, "name"), mobile = Store.str(u, "mobile");
            if (text == null || (name != null && name.contains(text)) || mobile.contains(text)) out.add(u);
        }
        return Page.of(out, req, 10);
    }

    // ---------------------------------------------------------------- mediators, experts, dicts

    private JsonObject expert(JsonObject m) {
        if (m == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(ClueHandlers.num(m, "id")));
        o.add("user", store.user(Store.str(m, "userId")));
        for (String k : new String[] {"content", "address", "company"}) o.add(k, m.get(k));
        o.addProperty("score", ClueHandlers.num(m, "score"));
        JsonArray types = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement t : m.getAsJsonArray("majorTypeIds")) {
            JsonObject d = dict(t.getAsString());
            if (d == null) continue;
            types.add(dictJson(d));
            names.append(names.length() > 0 ? "," : "").append(Store.str(d, "name"));
        }
        o.add("majorTypes", types);
        o.addProperty("majorTypeCname", names.toString());
        o.addProperty("majorTypeStr", names.toString());
        return o;
    }

    private static boolean hasType(JsonObject m, String type) {
        if (type == null) return true;
        for (JsonElement t : m.getAsJsonArray("majorTypeIds")) {
            if (t.getAsString().equals(type)) return true;
        }
        return false;
    }

    /** Whether an org is the asked one or lies under it (county > street). */
    private boolean under(String orgId, String asked) {
        if (asked == null) return true;
        for (Store.Org o = store.org(orgId); o != null; o = o.parentId == null ? null : store.org(o.parentId)) {
            if (o.id.equals(asked)) return true;
        }
        return false;
    }

    /** Mediators (experts when modelType is given) of a type in an org. */
    JsonElement mediators(Req req) {
        store.requireUser(req);
        String table = isPsychological(req.nonEmpty("modelType")) ? "specialists" : "starMediators";
        String type = req.nonEmpty("majorTypeId"), org = req.nonEmpty("orgId");
        JsonArray out = new JsonArray();
        for (JsonObject m : store.rows(table)) {
            if (hasType(m, type) && under(Store.str(m, "orgId"), org)) out.add(expert(m));
        }
        return out;
    }

    JsonElement experts(Req req, String table) {
        String type = req.nonEmpty("majorTypeId"), org = req.nonEmpty("orgId"), text = req.nonEmpty("searchText");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : store.rows(table)) {
            JsonObject e = expert(m);
            String name = Store.str(e.getAsJsonObject("user"), "name");
            if (hasType(m, type) && under(Store.str(m, "orgId"), org) && (text == null || name.contains(text))) out.add(e);
        }
        return Page.of(out, req, 10);
    }

    private JsonObject dict(String id) {
        for (JsonObject d : store.rows("propertyDicts")) {
            if (Store.str(d, "id").equals(id)) return d;
        }
        return null;
    }

    private static JsonObject dictJson(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(d, "id"));
        o.addProperty("name", Store.str(d, "name"));
        o.addProperty("displayName", Store.str(d, "name"));
        o.addProperty("code", Store.str(d, "id"));
        return o;
    }

    JsonElement dicts(Req req) {
        String domain = req.required("domainName");
        JsonArray out = new JsonArray();
        for (JsonObject d : store.rows("propertyDicts")) {
            if (domain.equals(Store.str(d, "domain"))) out.add(dictJson(d));
        }
        return out;
    }

    // ---------------------------------------------------------------- notices and agreements

    /** A mediator's notice: the dispute is settled with it (mediateStatus 1). */
    JsonElement addInform(Req req) {
        String me = store.requireUser(req);
        JsonObject d = pendingForWorker(req, me, "disputeMediationId");
        JsonObject type = dict(req.required("mediatorTypeId"));
        if (type == null) throw Refusal.badParam("调解方式不存在");
        JsonObject r = new JsonObject();
        r.addProperty("disputeMediationId", String.valueOf(ClueHandlers.num(d, "id")));
        r.addProperty("reserveTime", req.required("reserveTime"));
        r.addProperty("mediatorTime", req.required("mediatorTime"));
        r.add("mediatorType", dictJson(type));
        r.addProperty("failReason", req.nonEmpty("failReason"));
        r.addProperty("address", req.nonEmpty("address"));
        r.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        r.addProperty("userId", me);
        store.add(INFORMS, r);
        store.change(DISPUTES, ClueHandlers.num(d, "id"), row -> {
            row.addProperty("status", SETTLED);
            row.addProperty("mediateStatus", 1);
        });
        return new JsonPrimitive(true);
    }

    private boolean concerns(String disputeId, String me) {
        JsonObject d = store.row(DISPUTES, VolunteerHandlers.parseId(disputeId));
        return d != null && (isParty(d, me) || workers(d, "starMediators").contains(me));
    }

    JsonElement informPage(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : store.rows(INFORMS)) {
            if (!concerns(Store.str(r, "disputeMediationId"), me)) continue;
            JsonObject o = ClueHandlers.strip(r, "userId");
            o.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
            out.add(o);
        }
        return Page.of(out, req, 10);
    }

    private JsonObject informVo(JsonObject r) {
        JsonObject vo = new JsonObject();
        vo.addProperty("title", "矛盾纠纷调解告知书");
        vo.addProperty("informName", Store.str(store.user(Store.str(r, "userId")), "name"));
        vo.addProperty("content", "定于" + Store.str(r, "mediatorTime") + "在" + Store.str(r, "address")
                + "以" + Store.str(r.getAsJsonObject("mediatorType"), "name") + "方式调解。"
                + (Store.str(r, "failReason") == null ? "" : Store.str(r, "failReason")));
        vo.addProperty("createDate", Store.str(r, "createDate"));
        return vo;
    }

    JsonElement informByDispute(Req req) {
        store.requireUser(req);
        String id = req.required("disputeMediationId");
        for (JsonObject r : store.rows(INFORMS)) {
            if (id.equals(Store.str(r, "disputeMediationId"))) return informVo(r);
        }
        throw new Refusal("DM-07", "该纠纷还没有告知书");
    }

    /** A mediator drafts the agreement with his signature; the listed users are to sign it. */
    JsonElement addProtocol(Req req) {
        String me = store.requireUser(req);
        JsonObject p = VolunteerHandlers.object(req, "mediateProtocol");
        JsonObject d = row(DISPUTES, Store.str(p, "disputeMediationId"));
        if (!workers(d, "starMediators").contains(me)) throw new Refusal("DM-02", "没有权限");
        if (ClueHandlers.num(d, "status") != PENDING) throw new Refusal("DM-04", "该纠纷已办结");
        for (JsonObject r : store.rows(PROTOCOLS)) {
            if (Store.str(p, "disputeMediationId").equals(Store.str(r, "disputeMediationId"))) {
                throw new Refusal("DM-08", "该纠纷已有协议书");
            }
        }
        for (String k : new String[] {"dissension", "agreementContent", "userIds"}) {
            String v = Store.str(p, k);
            if (v == null || v.trim().isEmpty()) throw Refusal.badParam("缺少参数 " + k);
        }
        JsonArray signers = new JsonArray();
        for (String id : Store.str(p, "userIds").split(",")) {
            if (store.user(id.trim()) == null) throw Refusal.badParam("签字人不存在");
            signers.add(id.trim());
        }
        JsonObject r = p.deepCopy();
        r.remove("userIds");
        r.add("signers", signers);
        r.addProperty("createUserId", me);
        r.addProperty("createName", Store.str(store.user(me), "name"));
        long id = store.add(PROTOCOLS, r);
        JsonArray sign = VolunteerHandlers.saveFiles(store, req, "protocol-" + id + "-" + me);
        if (sign.size() == 0) throw Refusal.badParam("请签名");
        JsonObject signs = new JsonObject();
        signs.add(me, sign.get(0));
        store.change(PROTOCOLS, id, row -> row.add("signs", signs));
        return new JsonPrimitive(true);
    }

    /** An agreement prefilled from its dispute: the two parties. */
    JsonElement protocolDefault(Req req) {
        store.requireUser(req);
        JsonObject d = row(DISPUTES, req.required("disputeMediationId"));
        JsonObject p = new JsonObject();
        p.addProperty("disputeMediationId", String.valueOf(ClueHandlers.num(d, "id")));
        JsonObject first = userJson(Store.str(d, "firstPartyId"), null, null);
        JsonObject second = userJson(Store.str(d, "secondPartyId"), Store.str(d, "secondPartyName"),
                Store.str(d, "secondPartyMobile"));
        p.addProperty("firstId", Store.str(first, "id"));
        p.addProperty("firstName", Store.str(first, "name"));
        p.addProperty("firstMobile", Store.str(first, "mobile"));
        p.addProperty("secondId", Store.str(second, "id"));
        p.addProperty("secondName", Store.str(second, "name"));
        p.addProperty("secondMobile", Store.str(second, "mobile"));
        p.addProperty("dissension", Store.str(d, "content"));
        return p;
    }

    /** The client's MediateProtocol: signFlag when the viewer still has to sign it. */
    private JsonObject protocol(JsonObject r, String viewer) {
        JsonObject p = ClueHandlers.strip(r, "signers", "signs", "createUserId");
        p.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("signers")) ids.add(e.getAsString());
        p.addProperty("userIds", String.join(",", ids));
        JsonObject signs = r.getAsJsonObject("signs");
        p.addProperty("signFlag", ids.contains(viewer) && (signs == null || !signs.has(viewer)));
        return p;
    }

    JsonElement protocolPage(Req req) {
        String me = store.requireUser(req);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : store.rows(PROTOCOLS)) {
            if (concerns(Store.str(r, "disputeMediationId"), me)) out.add(protocol(r, me));
        }
        return Page.of(out, req, 10);
    }

    private JsonObject protocolVo(Req req, JsonObject r) {
        String me = store.requireUser(req);
        JsonObject vo = new JsonObject();
        vo.add("mediateProtocol", protocol(r, me));
        JsonObject signs = r.getAsJsonObject("signs");
        JsonArray admin = new JsonArray(), mediate = new JsonArray();
        if (signs != null) {
            for (Map.Entry<String, JsonElement> e : signs.entrySet()) {
                JsonObject f = e.getValue().getAsJsonObject().deepCopy();
                f.addProperty("thumbnailImgUrl", req.url(Store.str(f, "thumbnailImgUrl")));
                f.addProperty("physicsFullFileName", req.url(Store.str(f, "physicsFullFileName")));
                if (e.getKey().equals(Store.str(r, "firstId"))) vo.add("firstSign", f);
                else if (e.getKey().equals(Store.str(r, "secondId"))) vo.add("secondSign", f);
                else if (e.getKey().equals(Store.str(r, "createUserId"))) mediate.add(f);
                else admin.add(f);
            }
        }
        vo.add("adminSign", admin);
        vo.add("mediateSign", mediate);
        return vo;
    }

    JsonElement protocolByDispute(Req req) {
        String id = req.required("disputeMediationId");
        for (JsonObject r : store.rows(PROTOCOLS)) {
            if (id.equals(Store.str(r, "disputeMediationId"))) return protocolVo(req, r);
        }
        throw new Refusal("DM-09", "该纠纷还没有协议书");
    }

    /** A listed signer signs once; when all have signed the dispute is settled (mediateStatus 2). */
    JsonElement sign(Req req) {
        String me = store.requireUser(req);
        long id = VolunteerHandlers.parseId(req.required("id"));
        synchronized (store) {
            JsonObject r = row(PROTOCOLS, String.valueOf(id));
            List<String> signers = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("signers")) signers.add(e.getAsString());
            if (!signers.contains(me)) throw new Refusal("DM-10", "您不是该协议书的签字人");
            JsonObject signs = r.getAsJsonObject("signs");
            if (signs.has(me)) throw new Refusal("DM-11", "您已签过字");
            JsonArray file = VolunteerHandlers.saveFiles(store, req, "protocol-" + id + "-" + me);
            if (file.size() == 0) throw Refusal.badParam("请签名");
            store.change(PROTOCOLS, id, row -> row.getAsJsonObject("signs").add(me, file.get(0)));
            boolean all = true;
            for (String s : signers) all &= s.equals(me) || signs.has(s);
            if (all) {
                store.change(DISPUTES, VolunteerHandlers.parseId(Store.str(r, "disputeMediationId")), row -> {
                    row.addProperty("status", SETTLED);
                    row.addProperty("mediateStatus", 2);
                });
            }
        }
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- record thread

    private String thread(Req req, String id) {
        return (isPsychological(req.nonEmpty("modelType")) ? "psychological" : "dispute") + "-" + id;
    }

    JsonElement addRecord(Req req) {
        String me = store.requireUser(req);
        JsonObject rec = VolunteerHandlers.object(req, "disputeMediationRecord");
        Req asked = req;
        String model = Store.str(rec, "modelType");
        String id = Store.str(rec, "disputeMediationId");
        JsonObject item = row(isPsychological(model) ? PSYS : DISPUTES, id);
        JsonObject r = new JsonObject();
        r.addProperty("thread", (isPsychological(model) ? "psychological" : "dispute") + "-" + ClueHandlers.num(item, "id"));
        r.addProperty("name", Store.str(store.user(me), "name"));
        r.addProperty("content", Store.str(rec, "content"));
        r.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        JsonArray files = VolunteerHandlers.saveFiles(store, asked, "record-" + System.nanoTime());
        if (files.size() == 0 && (Store.str(rec, "content") == null || Store.str(rec, "content").trim().isEmpty())) {
            throw Refusal.badParam("请输入内容");
        }
        if (files.size() > 0) r.add("fileVo", files.get(0));
        store.add(RECORD_TABLE, r);
        return new JsonPrimitive(true);
    }

    /** The thread's records with an id above after (0: all), oldest first. */
    JsonElement records(Req req, long after) {
        store.requireUser(req);
        String thread = thread(req, req.required("disputeMediationId"));
        JsonArray out = new JsonArray();
        for (JsonObject r : store.rows(RECORD_TABLE)) {
            if (!thread.equals(Store.str(r, "thread")) || ClueHandlers.num(r, "id") <= after) continue;
            JsonObject o = ClueHandlers.strip(r, "thread");
            o.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
            if (r.has("fileVo")) {
                JsonObject f = r.getAsJsonObject("fileVo").deepCopy();
                f.addProperty("thumbnailImgUrl", req.url(Store.str(f, "thumbnailImgUrl")));
                f.addProperty("physicsFullFileName", req.url(Store.str(f, "physicsFullFileName")));
                o.add("fileVo", f);
            }
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- psychological consultation

    /** modelType 公示案例: the classic cases; otherwise my bookings (or those I serve) by state. */
    JsonElement psyList(Req req) {
        String me = store.requireUser(req);
        boolean cases = PUBLICITY_CASE.equals(req.nonEmpty("modelType"));
        int state = req.integer("state", 0);
        List<JsonElement> out = new ArrayList<>();
        List<JsonObject> rows = store.rows(PSYS);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            int status = (int) ClueHandlers.num(r, "status");
            boolean keep = cases ? ClueHandlers.num(r, "classic") == 1
                    : (state == 0) == (status == PENDING)
                    && (me.equals(Store.str(r, "userId")) || workers(r, "specialists").contains(me));
            if (keep) out.add(psyVo(req, r, me));
        }
        return Page.of(out, req, 10);
    }

    private JsonObject psyVo(Req req, JsonObject r, String viewer) {
        JsonObject p = ClueHandlers.strip(r, "attachments", "mediatorIds", "evaluation", "streetOrgId");
        p.addProperty("id", String.valueOf(ClueHandlers.num(r, "id")));
        JsonObject vo = new JsonObject();
        vo.add("psychological", p);
        int status = (int) ClueHandlers.num(r, "status");
        vo.addProperty("status", status);
        JsonArray can = new JsonArray();
        if (status == PENDING) {
            boolean worker = workers(r, "specialists").contains(viewer);
            if (worker) can.add(FORWARD_DO);
            can.add(REPLY_DO);
            can.add(VIDEO_DO);
            if (worker) can.add(COMPLETE_DO);
        }
        vo.add("conDoList", can);
        vo.add("evaluatePsychological", r.has("evaluation") ? r.get("evaluation") : JsonNull.INSTANCE);
        attach(req, r, vo);
        return vo;
    }

    JsonElement psyAdd(Req req) {
        String me = store.requireUser(req);
        JsonObject p = VolunteerHandlers.object(req, "psychological");
        JsonObject r = new JsonObject();
        for (String k : new String[] {"name", "mobile", "majorTypeId", "startTime", "endTime",
                "appointmentTypeId", "appointmentTypeName"}) {
            String v = Store.str(p, k);
            if (v == null || v.trim().isEmpty()) throw Refusal.badParam("缺少参数 " + k);
            r.addProperty(k, v);
        }
        r.addProperty("startTime", String.valueOf(VolunteerHandlers.time(Store.str(p, "startTime"))));
        r.addProperty("endTime", String.valueOf(VolunteerHandlers.time(Store.str(p, "endTime"))));
        JsonObject type = dict(Store.str(p, "majorTypeId"));
        if (type == null) throw Refusal.badParam("咨询类型不存在");
        r.addProperty("majorTypeName", Store.str(type, "name"));
        for (String k : new String[] {"appointmentOrgId", "appointmentOrgName", "content"}) {
            r.addProperty(k, Store.str(p, k));
        }
        JsonArray experts = new JsonArray();
        String specialist = Store.str(p, "specialistId");
        if (specialist != null && !specialist.isEmpty()) {
            JsonObject s = store.row("specialists", VolunteerHandlers.parseId(specialist));
            if (s == null) throw Refusal.badParam("专家不存在");
            experts.add(ClueHandlers.num(s, "id"));
            JsonObject su = store.user(Store.str(s, "userId"));
            r.addProperty("specialistName", Store.str(su, "name"));
            r.addProperty("specialistMobile", Store.str(su, "mobile"));
        }
        r.add("mediatorIds", experts);
        r.addProperty("userId", me);
        r.addProperty("streetOrgId", Store.str(store.user(me), "streetOrgId"));
        r.addProperty("status", PENDING);
        r.addProperty("classic", 0);
        long id = store.add(PSYS, r);
        JsonArray files = VolunteerHandlers.saveFiles(store, req, "psychological-" + id);
        store.change(PSYS, id, row -> row.add("attachments", files));
        return new JsonPrimitive(true);
    }

    /** The expert concludes a pending consultation. */
    JsonElement psyComplete(Req req) {
        String me = store.requireUser(req);
        JsonObject r = row(PSYS, req.required("id"));
        if (!workers(r, "specialists").contains(me)) throw new Refusal("DM-02", "没有权限");
        if (ClueHandlers.num(r, "status") != PENDING) throw new Refusal("DM-04", "该咨询已办结");
        String content = req.required("completeContent");
        store.change(PSYS, ClueHandlers.num(r, "id"), row -> {
            row.addProperty("status", SETTLED);
            row.addProperty("completeContent", content);
        });
        return new JsonPrimitive(true);
    }

    /** The hotline of the session user's county (else the city's). */
    JsonElement oneKeyPhone(Req req) {
        String me = store.requireUser(req);
        String county = Store.str(store.user(me), "countyOrgId");
        JsonObject any = null;
        for (JsonObject r : store.rows("oneKeyPhones")) {
            if (Store.str(r, "orgId").equals(county)) any = r;
            else if (any == null) any = r;
        }
        if (any == null) throw new Refusal("DM-12", "暂无热线");
        JsonObject o = new JsonObject();
        o.addProperty("phone", Store.str(any, "phone"));
        o.addProperty("remark", Store.str(any, "remark"));
        return o;
    }
}
