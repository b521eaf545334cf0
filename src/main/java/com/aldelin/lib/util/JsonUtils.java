package com.aldelin.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers: the action config files in assets and lists saved as JSON text.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Reads assets/fileName as one JSON object. Returns null when the file is missing or is not a
     * JSON object.
     */
    public static JSONObject getActionJsonObj(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) return null;
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            TQLog.e(TAG, fileName + ": " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Parses a JSON array into objects of clazz. Empty or invalid text gives an empty list.
     */
    public static <T> List<T> jsonToObjList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonArray()) return list;
            JsonArray array = element.getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, clazz));
            }
        } catch (RuntimeException e) {
            TQLog.e(TAG, e.toString());
        }
        return list;
    }
}
