// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "Convenience services" and the "phone directory". Rows of "conveniences" are ConvenienceVo
 * fields plus "sort"; their pages (linkUrl) are served by {@link PageHandlers}. Rows of "phones"
 * are {departmentNo, categoryName, companyName, telePhone}; a city's numbers apply to its counties.
 */
public final class ConvenienceHandlers {
    public static final String CONVENIENCE =
            "/api/clue/personalizedConfigurationDubboService/findConvenienceServicesByMobileTypeNew";
    public static final String PHONE_LIST = "/api/clue/companyPhoneDubboService/findCompanyPhoneListForMobile";
    public static final String PHONE_BY_NAME = "/api/clue/companyPhoneDubboService/findCompanyPhoneListByCompanyName";

    private final Store store;

    private ConvenienceHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        ConvenienceHandlers h = new ConvenienceHandlers(store);
        routes.put(CONVENIENCE, h::conveniences);
        routes.put(PHONE_LIST, h::phoneList);
        routes.put(PHONE_BY_NAME, h::phonesByName);
    }

    /** Every convenience entry by "sort", its link and image as URLs on this server. */
    JsonElement conveniences(Req req) {
        List<JsonObject> rows = store.rows("conveniences");
        rows.sort(Comparator.comparingInt(r -> r.get("sort").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject vo = new JsonObject();
            vo.add("id", r.get("id"));
            vo.addProperty("title", Store.str(r, "title"));
            vo.addProperty("androidImgUrl", req.url(Store.str(r, "androidImgUrl")));
            vo.addProperty("linkUrl", req.url(PageHandlers.CONVENIENCE + r.get("id").getAsLong() + ".html"));
            out.add(vo);
        }
        return out;
    }

    /** The area's numbers grouped by category (in seed order), as one page of categories. */
    JsonElement phoneList(Req req) {
        Map<String, JsonArray> byCategory = new LinkedHashMap<>();
        for (JsonObject r : phones(req.nonEmpty("departmentNo"), null)) {
            byCategory.computeIfAbsent(Store.str(r, "categoryName"), k -> new JsonArray()).add(phone(r));
        }
        List<JsonElement> out = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("categoryName", e.getKey());
            c.add("companyPhones", e.getValue());
            out.add(c);
        }
        return Page.of(out, req, 100);
    }

    /** The area's numbers whose company name holds companyName. */
    JsonElement phonesByName(Req req) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : phones(req.nonEmpty("departmentNo"), req.nonEmpty("companyName"))) out.add(phone(r));
        return Page.of(out, req, 10);
    }

    private List<JsonObject> phones(String departmentNo, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows("phones")) {
            if (Store.covers(Store.str(r, "departmentNo"), departmentNo)
                    && (name == null || Store.str(r, "companyName").contains(name))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonObject phone(JsonObject r) {
        JsonObject p = new JsonObject();
        p.addProperty("companyName", Store.str(r, "companyName"));
        p.addProperty("telePhone", Store.str(r, "telePhone"));
        return p;
    }
}
