// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Online working (SRAPI): the business states ("businessStates"), the departments ("onlineOrgs")
 * and their items with the service guide of each ("onlineItems"), applications for an item, and
 * the businesses ("businesses": an application becomes one, state "1"). The two business queries
 * answer {state, info} without the envelope (see StandInServer.BARE): state "200" with the rows
 * found, "404" when a receive number is unknown, "400" when the key is missing.
 */
public final class OnlineWorkingHandlers {
    private static final String W = "/api/clue/onlineWorkingDubboService/";
    public static final String STATUS_CODES = W + "findStatusCodes";
    public static final String ORGS = W + "findOrgs";
    public static final String ITEMS = W + "findItems";
    public static final String GUIDE = W + "getItemGuide";
    public static final String BUSINESS_INFO = W + "getBusinessInfo";
    public static final String BUSINESS_LIST = W + "findBusinessesByIdCardNo";
    public static final String APPLY = W + "addOnlineReporting";

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;

    private OnlineWorkingHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        OnlineWorkingHandlers h = new OnlineWorkingHandlers(store);
        routes.put(STATUS_CODES, h::statusCodes);
        routes.put(ORGS, h::orgs);
        routes.put(ITEMS, h::items);
        routes.put(GUIDE, h::guide);
        routes.put(BUSINESS_INFO, h::businessInfo);
        routes.put(BUSINESS_LIST, h::businessList);
        routes.put(APPLY, h::apply);
    }

    /** PropertyDictSelect list: the business states (code and name shown). */
    JsonElement statusCodes(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject s : store.rows("businessStates")) {
            JsonObject d = ClueHandlers.strip(s, "id");
            d.addProperty("id", Store.str(s, "id"));
            out.add(d);
        }
        return out;
    }

    private static boolean contains(String text, String part) {
        return part == null || (text != null && text.contains(part));
    }

    /** OnlineWorkingOrg list: the departments whose name contains orgName. */
    JsonElement orgs(Req req) {
        String name = req.nonEmpty("orgName");
        JsonArray out = new JsonArray();
        for (JsonObject o : store.rows("onlineOrgs")) {
            if (!contains(Store.str(o, "NAME"), name)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("code", Store.str(o, "code"));
            r.addProperty("NAME", Store.str(o, "NAME"));
            out.add(r);
        }
        return out;
    }

    /** OnlineWorkingOrg list: the items of a department whose name contains itemName. */
    JsonElement items(Req req) {
        String orgCode = req.required("orgCode");
        String name = req.nonEmpty("itemName");
        JsonArray out = new JsonArray();
        for (JsonObject i : store.rows("onlineItems")) {
            if (!orgCode.equals(Store.str(i, "orgCode")) || !contains(Store.str(i, "ItemName"), name)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("code", orgCode);
            r.addProperty("ItemId", Store.str(i, "ItemId"));
            r.addProperty("ItemName", Store.str(i, "ItemName"));
            r.addProperty("Version", Store.str(i, "Version"));
            r.addProperty("Update_type", Store.str(i, "Update_type"));
            out.add(r);
        }
        return out;
    }

    private JsonObject item(String itemId) {
        for (JsonObject i : store.rows("onlineItems")) {
            if (itemId != null && itemId.equals(Store.str(i, "ItemId"))) return i;
        }
        return null;
    }

    private JsonObject org(String code) {
        for (JsonObject o : store.rows("onlineOrgs")) {
            if (code != null && code.equals(Store.str(o, "code"))) return o;
        }
        return null;
    }

    /** ServiceGuide of an item, in the version asked for (the current one). */
    JsonElement guide(Req req) {
        JsonObject item = item(req.required("itemId"));
        if (item == null) throw new Refusal("WORK-01", "事项不存在");
        String version = req.nonEmpty("version");
        if (version != null && !version.equals(Store.str(item, "Version"))) {
            throw new Refusal("WORK-02", "办事指南已更新，请重新查询");
        }
        JsonObject org = org(Store.str(item, "orgCode"));
        JsonObject info = new JsonObject();
        for (String k : new String[] {"ItemCode", "ItemName", "ItemId", "SERVICE_OBJECT", "LAW_TIME",
                "AGREE_TIME", "Version", "Update_type"}) {
            info.addProperty(k, Store.str(item, k));
        }
        info.addProperty("OrgCode", Store.str(item, "orgCode"));
        info.addProperty("OrgName", org == null ? null : Store.str(org, "NAME"));
        JsonObject g = new JsonObject();
        g.add("ItemInfo", info);
        for (String k : new String[] {"ApplyCondition", "Material", "HandlingProcess", "Law"}) {
            g.add(k, item.has(k) ? item.get(k) : new JsonArray());
        }
        return g;
    }

    private static String shown(long ms) {
        return ms == 0 ? null : SHOWN.format(Instant.ofEpochMilli(ms).atZone(Store.ZONE));
    }

    /** BusinessQuery JSON of a business row. */
    private static JsonObject business(JsonObject b) {
        JsonObject q = new JsonObject();
        q.addProperty("RECEIVE_NUMBER", Store.str(b, "receiveNumber"));
        // the row shows APPLY_SUBJECT as 申请事项 and USER_NAME as 申请人
        q.addProperty("APPLY_SUBJECT", Store.str(b, "itemName"));
        q.addProperty("ITEM_NAME", Store.str(b, "itemName"));
        q.addProperty("SUBMIT_TIME", String.valueOf(ClueHandlers.num(b, "submitTime")));
        q.addProperty("HANDLE_DEPT_NAM", Store.str(b, "handleDeptName"));
        q.addProperty("RECEIVE_TIME", shown(ClueHandlers.num(b, "receiveTime")));
        q.addProperty("STATE", Store.str(b, "state"));
        long finished = ClueHandlers.num(b, "finishTime");
        q.addProperty("FINISH_TIME", finished == 0 ? null : String.valueOf(finished));
        q.addProperty("SEND_TIME", shown(ClueHandlers.num(b, "sendTime")));
        q.addProperty("USER_NAME", Store.str(b, "applicant"));
        q.addProperty("ACCEPT_WINDOW_CODE", Store.str(b, "acceptWindowCode"));
        q.addProperty("CURRENT_NODE_NAME", Store.str(b, "currentNodeName"));
        q.addProperty("OPINION", Store.str(b, "opinion"));
        return q;
    }

    private static JsonObject ywt(String state, JsonArray info) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.add("info", info);
        return o;
    }

    /** {state, info}: the business with this receive number. */
    JsonElement businessInfo(Req req) {
        String number = req.nonEmpty("receiveNumber");
        if (number == null) return ywt("400", new JsonArray());
        JsonArray info = new JsonArray();
        for (JsonObject b : store.rows("businesses")) {
            if (number.equals(Store.str(b, "receiveNumber"))) info.add(business(b));
        }
        return ywt(info.size() == 0 ? "404" : "200", info);
    }

    /** {state, info}: the businesses applied for with this ID card number, latest first. */
    JsonElement businessList(Req req) {
        String idCardNo = req.nonEmpty("idCardNo");
        if (idCardNo == null) return ywt("400", new JsonArray());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.rows("businesses")) {
            if (idCardNo.equalsIgnoreCase(Store.str(b, "idCardNo"))) rows.add(b);
        }
        rows.sort(Comparator.comparingLong((JsonObject b) -> ClueHandlers.num(b, "submitTime")).reversed());
        JsonArray info = new JsonArray();
        for (JsonObject b : rows) info.add(business(b));
        return ywt("200", info);
    }

    /**
     * Boolean: an application for an item. Needs the applicant's name, an 18-character ID card
     * number and a mobile, and a file for every material the guide marks must ("1"); it becomes a
     * business in state "1" with a new receive number.
     */
    JsonElement apply(Req req) {
        store.requireUser(req);
        JsonObject item = item(req.required("itemId"));
        if (item == null) throw new Refusal("WORK-01", "事项不存在");
        String name = req.required("applyName");
        String idCardNo = req.required("idCardNo");
        if (idCardNo.length() != 18) throw Refusal.badParam("身份证号码格式不正确");
        String mobile = req.required("mobile");
        JsonElement files = req.json().get("files");
        JsonArray stored = new JsonArray();
        if (files != null && files.isJsonArray()) {
            for (JsonElement f : files.getAsJsonArray()) {
                JsonObject file = f.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("documentId", Store.str(file, "DOCUMENT_ID"));
                s.addProperty("documentName", Store.str(file, "DOCUMENT_NAME"));
                s.addProperty("fileName", Store.str(file, "fileName"));
                String data = Store.str(file, "fileData");
                s.addProperty("size", data == null ? 0 : java.util.Base64.getDecoder().decode(data).length);
                stored.add(s);
            }
        }
        for (JsonElement m : item.getAsJsonArray("Material")) {
            JsonObject material = m.getAsJsonObject();
            if (!"1".equals(Store.str(material, "must"))) continue;
            boolean given = false;
            for (JsonElement s : stored) {
                given |= Store.str(material, "code").equals(Store.str(s.getAsJsonObject(), "documentId"));
            }
            if (!given) throw new Refusal("WORK-03", "请上传：" + Store.str(material, "publisher"));
        }
        JsonObject org = org(Store.str(item, "orgCode"));
        long now = System.currentTimeMillis();
        synchronized (store) {
            String day = LocalDate.now(Store.ZONE).format(DateTimeFormatter.BASIC_ISO_DATE);
            JsonObject b = new JsonObject();
            b.addProperty("receiveNumber", String.format("YW%s%04d", day, store.rows("businesses").size() + 1));
            b.addProperty("idCardNo", idCardNo);
            b.addProperty("mobile", mobile);
            b.addProperty("itemId", Store.str(item, "ItemId"));
            b.addProperty("itemName", Store.str(item, "ItemName"));
            b.addProperty("applicant", name);
            b.addProperty("handleDeptName", org == null ? null : Store.str(org, "NAME"));
            b.addProperty("state", "1");
            b.addProperty("currentNodeName", "提交");
            b.addProperty("submitTime", now);
            b.add("files", stored);
            store.add("businesses", b);
        }
        return new JsonPrimitive(true);
    }
}
