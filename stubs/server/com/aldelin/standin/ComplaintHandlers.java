// Stand-in for the complaint server (网络问政) for local runs and tests -- NOT the real server.
// It lives in the stand-in's process under /JobHunting/ (where API.getComplaintRealUrl points
// when the linkage.server setting is given) and answers from the same store.
package com.aldelin.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The complaint server: paths {@code /JobHunting/<area>/<name>;k=v;k=v} (matrix parameters on the
 * last segment, values percent-decoded), answered with {@code {"status":"10200","message":"ok",
 * "data":..}} or, refused, {@code {"status":"10500","message":<why>}}. Areas by level
 * ("complaintAreas": areaId, areaCode, areaName, level province|city|county, parentId), departments
 * of an area ("complaintDepts"), an SMS code per phone (printed, never answered), code validation
 * (which lets that phone submit once and list its letters), letters ("letters": their query code
 * cxm, status and uploaded files), the letter list by phone and by user, a letter's detail and the
 * query-code check.
 */
final class ComplaintHandlers {
    static final String PREFIX = "/JobHunting/";
    static final String OK = "10200", REFUSED = "10500";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String CODES = "complaint";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Phones whose SMS code was validated. */
    private final Set<String> verified = new HashSet<>();

    ComplaintHandlers(Store store) {
        this.store = store;
    }

    /** A refused request; its message goes to the client. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            String[] parts = raw.split(";");
            String path = parts[0];
            Map<String, String> p = new HashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) p.put(Req.percentDecode(parts[i].substring(0, eq)), Req.percentDecode(parts[i].substring(eq + 1)));
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement data = handle(path, p, ex);
                if (data == null) {
                    send(ex, 404, "{\"status\":\"10404\",\"message\":\"no such path\"}");
                    return;
                }
                answer.addProperty("status", OK);
                answer.addProperty("message", "ok");
                answer.add("data", data);
            } catch (Refused r) {
                answer.addProperty("status", REFUSED);
                answer.addProperty("message", r.getMessage());
            }
            send(ex, 200, GSON.toJson(answer));
        } finally {
            ex.close();
        }
    }

    private JsonElement handle(String path, Map<String, String> p, HttpExchange ex) throws IOException {
        switch (path) {
            case "comm/area": return areas(p);
            case "comm/dept": return depts(p);
            case "comm/sendMsg": return sendMsg(p);
            case "comm/PA_validateCode": return validate(p);
            case "letter/submitLetter": return submit(p);
            case "letter/uploadFile": return upload(p, ex);
            case "query/PA_letterList": return byPhone(p);
            case "personal/letter": return byUser(p);
            case "query/PA_letterDetail": return detail(p);
            case "query/PA_code": return checkCode(p);
            default: return null;
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refused("缺少参数 " + key);
        return v.trim();
    }

    /** Areas of a level; city and county ones under area_id. */
    private JsonElement areas(Map<String, String> p) {
        String level = need(p, "area_level");
        String parent = p.get("area_id");
        JsonArray out = new JsonArray();
        for (JsonObject a : store.rows("complaintAreas")) {
            if (level.equals(Store.str(a, "level"))
                    && (level.equals("province") || String.valueOf(parent).equals(Store.str(a, "parentId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("areaId", Store.str(a, "areaId"));
                o.addProperty("areaCode", Store.str(a, "areaCode"));
                o.addProperty("areaName", Store.str(a, "areaName"));
                out.add(o);
            }
        }
        return out;
    }

    /** Departments of an area: a city's code gives the city's own and its counties' departments. */
    private JsonElement depts(Map<String, String> p) {
        String code = need(p, "area_code");
        String prefix = code.replaceAll("0+$", "");
        JsonArray out = new JsonArray();
        for (JsonObject d : store.rows("complaintDepts")) {
            String dc = Store.str(d, "areaCode");
            if (dc != null && (dc.equals(code) || dc.startsWith(prefix))) {
                JsonObject o = d.deepCopy();
                o.remove("areaCode");
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement sendMsg(Map<String, String> p) {
        String phone = phone(p, "phone_num");
        String code = store.issueCode(CODES, phone);
        // Sending an SMS needs a provider this stand-in does not have: the code is logged instead.
        System.out.println("SMS code for " + phone + ": " + code);
        return new JsonPrimitive(true);
    }

    private JsonElement validate(Map<String, String> p) {
        String phone = phone(p, "phone_num");
        if (!store.consumeCode(CODES, phone, need(p, "code"))) throw new Refused("验证码错误或已过期");
        synchronized (verified) {
            verified.add(phone);
        }
        return new JsonPrimitive(true);
    }

    private static String phone(Map<String, String> p, String key) {
        String phone = need(p, key);
        if (!phone.matches("1\\d{10}")) throw new Refused("手机号码格式不正确");
        return phone;
    }

    /** A new letter from a validated phone; data = its query code. */
    private JsonElement submit(Map<String, String> p) {
        String phone = phone(p, "phone");
        String formId = need(p, "form_id");
        String title = need(p, "title");
        String content = need(p, "content");
        String name = need(p, "name");
        String unit = need(p, "unit_id");
        JsonObject dept = null;
        for (JsonObject d : store.rows("complaintDepts")) {
            if (unit.equals(Store.str(d, "deptCodeInId"))) dept = d;
        }
        if (dept == null) throw new Refused("投诉部门不存在");
        synchronized (verified) {
            if (!verified.remove(phone)) throw new Refused("请先验证手机号码");
        }
        String cxm;
        synchronized (store) {
            do {
                cxm = String.format("%08d", random.nextInt(100_000_000));
            } while (letter(cxm) != null);
            JsonObject row = new JsonObject();
            row.addProperty("cxm", cxm);
            row.addProperty("formId", formId);
            row.addProperty("title", title);
            row.addProperty("content", content);
            row.addProperty("name", name);
            row.addProperty("phone", phone);
            row.addProperty("userId", p.get("user_id"));
            row.addProperty("countyId", p.get("county_id"));
            row.addProperty("unitId", unit);
            row.addProperty("handleDept", Store.str(dept, "deptName"));
            row.addProperty("isPublic", p.get("is_public"));
            row.addProperty("type", p.get("type"));
            row.addProperty("status", "未办理");
            row.addProperty("petitionDate", System.currentTimeMillis());
            row.add("attachments", new JsonArray());
            store.add("letters", row);
        }
        return new JsonPrimitive(cxm);
    }

    /** Files (multipart parts named "file") for the letter whose form id is app_id. */
    private JsonElement upload(Map<String, String> p, HttpExchange ex) throws IOException {
        String formId = need(p, "app_id");
        JsonObject letter = null;
        for (JsonObject l : store.rows("letters")) {
            if (formId.equals(Store.str(l, "formId"))) letter = l;
        }
        if (letter == null) throw new Refused("信件不存在");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Refused("没有上传文件");
        List<String[]> names = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        parts(ex.getRequestBody().readAllBytes(), type.substring(b + 9).replace("\"", ""), names, files);
        if (files.isEmpty()) throw new Refused("没有上传文件");
        long id = ClueHandlers.num(letter, "id");
        String host = Req.host(ex);
        synchronized (store) {
            JsonArray atts = store.row("letters", id).getAsJsonArray("attachments");
            for (int i = 0; i < files.size(); i++) {
                String path = store.putFile("letter-" + id + "-" + (atts.size() + 1) + "-" + names.get(i)[0],
                        names.get(i)[1], files.get(i));
                JsonObject a = new JsonObject();
                a.addProperty("url", "http://" + host + path);
                atts.add(a);
            }
            store.change("letters", id, l -> l.add("attachments", atts));
        }
        return new JsonPrimitive(files.size());
    }

    /** The "file" parts of a multipart body: their file names with content types, and bytes. */
    private static void parts(byte[] body, String boundary, List<String[]> names, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            String disposition = header(headers, "content-disposition");
            if (disposition != null && disposition.contains("name=\"file\"") && disposition.contains("filename=\"")) {
                int f = disposition.indexOf("filename=\"") + 10;
                String name = new String(disposition.substring(f, disposition.indexOf('"', f))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String ct = header(headers, "content-type");
                names.add(new String[]{name, ct == null ? "application/octet-stream" : ct});
                files.add(text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) return line.substring(c + 1).trim();
        }
        return null;
    }

    /** Letters of a validated phone. */
    private JsonElement byPhone(Map<String, String> p) {
        String phone = phone(p, "phone_num");
        synchronized (verified) {
            if (!verified.contains(phone)) throw new Refused("请先验证手机号码");
        }
        return rows(l -> phone.equals(Store.str(l, "phone")));
    }

    /** Letters sent by a user (user_id) or from the user's mobile (loginname). */
    private JsonElement byUser(Map<String, String> p) {
        String user = need(p, "user_id");
        String mobile = p.get("loginname");
        return rows(l -> user.equals(Store.str(l, "userId")) || (mobile != null && mobile.equals(Store.str(l, "phone"))));
    }

    private JsonElement rows(java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : store.rows("letters")) {
            if (keep.test(l)) rows.add(l);
        }
        rows.sort((a, c) -> Long.compare(ClueHandlers.num(c, "petitionDate"), ClueHandlers.num(a, "petitionDate")));
        JsonArray out = new JsonArray();
        for (JsonObject l : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(l, "id"));
            o.addProperty("cxm", Store.str(l, "cxm"));
            o.addProperty("infoCode", Store.str(l, "cxm"));
            o.addProperty("title", Store.str(l, "title"));
            o.addProperty("status", Store.str(l, "status"));
            o.addProperty("handleDept", Store.str(l, "handleDept"));
            o.addProperty("petitionDate", date(l, "petitionDate"));
            o.addProperty("addDate", date(l, "petitionDate"));
            o.addProperty("handleDate", date(l, "processDate"));
            o.addProperty("replayDate", date(l, "processDate"));
            out.add(o);
        }
        return out;
    }

    private JsonElement detail(Map<String, String> p) {
        JsonObject l = letter(need(p, "query_code"));
        if (l == null) throw new Refused("查询码不存在");
        JsonObject letter = new JsonObject();
        letter.addProperty("id", Store.str(l, "id"));
        for (String k : new String[]{"title", "type", "isPublic", "status", "content", "name", "handleDept",
                "processOpinion", "processPerson", "processUnit", "replyAdvice"}) {
            letter.addProperty(k, Store.str(l, k));
        }
        letter.addProperty("complainant", Store.str(l, "name"));
        letter.addProperty("processDept", Store.str(l, "handleDept"));
        letter.addProperty("petitionDate", date(l, "petitionDate"));
        letter.addProperty("processDate", date(l, "processDate"));
        letter.add("attachments", l.get("attachments"));
        JsonObject data = new JsonObject();
        data.add("letter", letter);
        return data;
    }

    private JsonElement checkCode(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("success", letter(need(p, "query_code")) != null);
        return data;
    }

    private JsonObject letter(String cxm) {
        for (JsonObject l : store.rows("letters")) {
            if (cxm.equals(Store.str(l, "cxm"))) return l;
        }
        return null;
    }

    /** A date as the client reads it: epoch ms in a string. */
    private static String date(JsonObject row, String key) {
        long ms = ClueHandlers.num(row, key);
        return ms == 0 ? null : String.valueOf(ms);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
