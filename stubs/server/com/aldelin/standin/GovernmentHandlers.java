// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Open government": the items of one govtype (rows of "openGovernment": OpenGovernment fields),
 * latest first; each item's detail page is an HTML file made from the row and served under
 * /files/gov-{id}.html (its detailUrl).
 */
public final class GovernmentHandlers {
    public static final String LIST = "/api/clue/openGovernmentDubboService/findOpenGovernmentForPage";

    private final Store store;

    private GovernmentHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        routes.put(LIST, new GovernmentHandlers(store)::list);
    }

    JsonElement list(Req req) {
        String type = req.required("govtype");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("openGovernment")) {
            if (type.equals(Store.str(r, "govtype"))) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "releaseTime")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) {
            String title = escape(Store.str(r, "title"));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3><p>" + escape(Store.str(r, "articleSource"))
                    + "</p><p>" + escape(Store.str(r, "content")) + "</p></body></html>";
            String path = store.putFile("gov-" + Store.str(r, "id") + ".html", "text/html; charset=UTF-8",
                    html.getBytes(StandardCharsets.UTF_8));
            JsonObject vo = new JsonObject();
            vo.add("openGovernment", r);
            vo.addProperty("detailUrl", req.url(path));
            out.add(vo);
        }
        return Page.of(out, req, 10);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
