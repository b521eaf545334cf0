// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One parsed request. GET: the query string (values percent-decoded). POST: the JSON body, whose
 * simple values the client always sends as strings; nested objects/arrays stay JsonElements.
 * {@link #param} looks in the body first, then the query.
 */
public final class Req {
    private final String method;
    private final String path;
    private final String sid;
    private final String host;
    private final Map<String, String> query;
    private final JsonObject body;

    Req(String method, String path, String sid, String host, Map<String, String> query, JsonObject body) {
        this.method = method;
        this.path = path;
        this.sid = sid;
        this.host = host;
        this.query = query;
        this.body = body;
    }

    static Req from(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> query = parseQuery(raw);
        JsonObject body = new JsonObject();
        byte[] bytes = readAll(ex.getRequestBody());
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement el;
            try {
                el = new JsonParser().parse(text);
            } catch (JsonParseException e) {
                throw new IllegalArgumentException("request body is not JSON");
            }
            if (!el.isJsonObject()) {
                throw new IllegalArgumentException("request body is not a JSON object");
            }
            body = el.getAsJsonObject();
        }
        return new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestHeaders().getFirst("sid"), host(ex), query, body);
    }

    /** host:port the client used (the Host header), else this server's own address. */
    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h != null && !h.trim().isEmpty()) return h.trim();
        return "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    public String method() { return method; }
    public String path() { return path; }

    /** The {@code sid} header, or null. */
    public String sid() {
        return sid == null || sid.isEmpty() ? null : sid;
    }

    /**
     * An absolute URL for a path this server serves (e.g. "/files/a.png"), on the host the client
     * used; null, empty and absolute URLs are returned as they are.
     */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + host + (path.startsWith("/") ? "" : "/") + path;
    }

    /** 1-based page number (default 1). */
    public int page() {
        return number("page", 1);
    }

    /** Page size (default {@code def}). */
    public int rows(int def) {
        return number("rows", def);
    }

    /** A positive whole-number parameter, or {@code def} when absent; refuses anything else. */
    public int number(String name, int def) {
        String v = nonEmpty(name);
        if (v == null) return def;
        try {
            int n = (int) Double.parseDouble(v);
            if (n < 1) throw Refusal.badParam(name + " 应大于 0");
            return n;
        } catch (NumberFormatException e) {
            throw Refusal.badParam(name + " 应为数字");
        }
    }

    /** A whole-number parameter (any sign), or {@code def} when absent; refuses a non-number. */
    public int integer(String name, int def) {
        String v = nonEmpty(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Refusal.badParam(name + " 应为数字");
        }
    }

    /** A long parameter (e.g. an id), or null when absent; refuses a non-number. */
    public Long id(String name) {
        String v = nonEmpty(name);
        if (v == null) return null;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw Refusal.badParam(name + " 应为数字");
        }
    }

    /** The POST body (an empty object for GET). */
    public JsonObject json() { return body; }

    /** A simple parameter as a string (JSON primitives via getAsString), or null when absent. */
    public String param(String name) {
        JsonElement el = body.get(name);
        if (el != null && el.isJsonPrimitive()) {
            return el.getAsString();
        }
        if (el != null && !el.isJsonNull()) {
            return el.toString();
        }
        return query.get(name);
    }

    /** Like {@link #param} but trimmed, and null when empty. */
    public String nonEmpty(String name) {
        String v = param(name);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    public String required(String name) {
        String v = nonEmpty(name);
        if (v == null) throw Refusal.badParam("缺少参数 " + name);
        return v;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(percentDecode(k), percentDecode(v));
        }
        return out;
    }

    /**
     * Decodes %XX sequences as UTF-8. A '+' stays a '+': the client encodes a space as %20, so a
     * plus in the query is a literal plus, not a space.
     */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '%' && i + 2 < s.length()
                    && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            if (bytes.size() > 0) {
                sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                bytes.reset();
            }
            sb.append(s.charAt(i++));
        }
        sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        return sb.toString();
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }
}
