// Stand-in backend for local runs and tests -- NOT the real server. It stands in for the
// gateway's "center" web pages that the app opens in WebViews.
package com.aldelin.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * GET /mobilehtml/...: plain HTML pages made from the store. The FAQ page
 * (commonProblem/comProblem.html) lists the seed's "faq" rows (question, answer). Anything else:
 * HTTP 404. A convenience entry's page (convenience/{id}.html) shows its row's title and text.
 * The data center's rank table (leaderStatisticsNew/excel.html?parentId=&type=) and chart
 * (charts.html, one bar per row) list parentId's children by the statistic type, as
 * {@link DataCenterHandlers#rankRows} computes it; a row with children links to its own table and
 * tells the app through its JS bridge (JSInterface.send_this_search).
 */
final class PageHandlers {
    static final String PREFIX = "/mobilehtml/";
    static final String FAQ = PREFIX + "commonProblem/comProblem.html";
    static final String RANK = PREFIX + "leaderStatisticsNew/excel.html";
    static final String CHART = PREFIX + "leaderStatisticsNew/charts.html";
    /** A convenience entry's page: CONVENIENCE + id + ".html". */
    static final String CONVENIENCE = PREFIX + "convenience/";

    private final Store store;

    PageHandlers(Store store) {
        this.store = store;
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String html = page(ex.getRequestURI().getPath(), Req.from(ex));
            byte[] bytes = (html == null ? "no such page" : html).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", html == null ? "text/plain; charset=UTF-8"
                    : "text/html; charset=UTF-8");
            ex.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private String page(String path, Req req) {
        if (path.equals(FAQ)) {
            StringBuilder body = new StringBuilder();
            for (JsonObject r : store.rows("faq")) {
                body.append("<h4>").append(escape(Store.str(r, "question"))).append("</h4><p>")
                        .append(escape(Store.str(r, "answer"))).append("</p>");
            }
            return html("常见问题", body.toString());
        }
        if (path.equals(RANK) || path.equals(CHART)) {
            String parent = req.nonEmpty("parentId");
            String type = req.nonEmpty("type");
            if (parent == null || type == null) return null;
            StringBuilder body = new StringBuilder(path.equals(RANK) ? "<table>" : "");
            double max = 0;
            List<String[]> rows = new DataCenterHandlers(store).rankRows(parent, type);
            for (String[] r : rows) max = Math.max(max, Double.parseDouble(r[2]));
            int i = 0;
            for (String[] r : rows) {
                String name = escape(r[0]);
                if (path.equals(CHART)) {
                    long width = max == 0 ? 0 : Math.round(Double.parseDouble(r[2]) * 100 / max);
                    body.append("<div>").append(name).append(" ").append(r[2])
                            .append("<div style=\"background:#1E88E5;height:12px;width:").append(width)
                            .append("%\"></div></div>");
                    continue;
                }
                if (!store.children(r[1]).isEmpty()) {
                    String json = "{\"type\":\"" + escape(type) + "\",\"title\":\"" + name + "\",\"orgId\":" + r[1] + "}";
                    name = "<a href=\"excel.html?parentId=" + r[1] + "&amp;type=" + escape(type)
                            + "\" onclick=\"JSInterface.send_this_search('" + json.replace("\"", "&quot;") + "')\">" + name + "</a>";
                }
                body.append("<tr><td>").append(++i).append("</td><td>").append(name).append("</td><td>")
                        .append(r[2]).append("</td></tr>");
            }
            if (path.equals(RANK)) body.append("</table>");
            return html(path.equals(RANK) ? "排行" : "图表", body.toString());
        }
        if (path.startsWith(CONVENIENCE) && path.endsWith(".html")) {
            JsonObject r;
            try {
                r = store.row("conveniences", Long.parseLong(
                        path.substring(CONVENIENCE.length(), path.length() - ".html".length())));
            } catch (NumberFormatException e) {
                return null;
            }
            return r == null ? null : html(Store.str(r, "title"), "<p>" + escape(Store.str(r, "contentText")) + "</p>");
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
