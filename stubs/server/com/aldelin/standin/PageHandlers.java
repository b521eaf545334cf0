// Stand-in backend for local runs and tests -- NOT the real server. It stands in for the
// gateway's "center" web pages that the app opens in WebViews.
package com.aldelin.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * GET /mobilehtml/...: plain HTML pages made from the store. The FAQ page
 * (commonProblem/comProblem.html) lists the seed's "faq" rows (question, answer). Anything else:
 * HTTP 404. A convenience entry's page (convenience/{id}.html) shows its row's title and text.
 */
final class PageHandlers {
    static final String PREFIX = "/mobilehtml/";
    static final String FAQ = PREFIX + "commonProblem/comProblem.html";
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
