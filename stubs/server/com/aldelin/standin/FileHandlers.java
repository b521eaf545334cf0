// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET/HEAD /files/{name}: the store's files (boot images, banners, pictures, published APKs), and
 * plain HTML pages of a clue, topic, news item or operation notice ("clue-3.html" ...) made from
 * the store, which the app opens as share / detail pages. Anything else: HTTP 404.
 */
final class FileHandlers {
    static final String PREFIX = "/files/";
    private static final Pattern PAGE = Pattern.compile("(clue|topic|news|notice)-(\\d+)\\.html");

    private final Store store;

    FileHandlers(Store store) {
        this.store = store;
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(PREFIX.length());
            Store.ServedFile f = store.file(name);
            if (f == null) f = page(name);
            if (f == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, f.contentType, f.bytes);
        } finally {
            ex.close();
        }
    }

    private Store.ServedFile page(String name) {
        Matcher m = PAGE.matcher(name);
        if (!m.matches()) return null;
        String kind = m.group(1);
        String table = kind.equals("clue") ? ClueHandlers.TABLE : kind.equals("topic") ? TopicHandlers.TABLE
                : kind.equals("news") ? "news" : NoticeHandlers.TABLE;
        JsonObject r = store.row(table, Long.parseLong(m.group(2)));
        if (r == null || (kind.equals("clue") && !ClueHandlers.isPublic(r))) return null;
        String title = Store.str(r, "title");
        if (title == null) title = kind.equals("clue") ? "线索详情" : "详情";
        String text = Store.str(r, kind.equals("news") ? "content" : "contentText");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3><p>"
                + escape(text == null ? "" : text).replace("\n", "<br>") + "</p></body></html>";
        return new Store.ServedFile("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
