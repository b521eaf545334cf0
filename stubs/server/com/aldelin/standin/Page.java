// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The client's PageEntity: {@code {rows, page, total, records}} with page 1-based, total = number of
 * pages (0 when there are no records) and records = number of rows in all pages.
 */
final class Page {
    private Page() {
    }

    /** One page of {@code all}, as the request's page and rows (default {@code defRows}) ask. */
    static JsonObject of(List<? extends JsonElement> all, Req req, int defRows) {
        int page = req.page();
        int rows = req.rows(defRows);
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * rows;
        for (long i = from; i < all.size() && i < from + rows; i++) {
            out.add(all.get((int) i));
        }
        JsonObject p = new JsonObject();
        p.add("rows", out);
        p.addProperty("page", page);
        p.addProperty("total", (all.size() + rows - 1) / rows);
        p.addProperty("records", all.size());
        return p;
    }
}
