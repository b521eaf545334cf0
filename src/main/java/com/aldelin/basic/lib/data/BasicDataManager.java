/*
 * Looks up property dictionaries that are stored as JSON text in the app's private files, with one
 * file per property (save) name. getPropertyDictListBySaveName reads a file through
 * FileDataManager.readData and parses it with JsonUtils. The id lookup, the display-name lookup
 * and the map-list builder all go through that method, so each call rereads the file.
 * saveProperDict writes the JSON back with FileDataManager.saveData under the same name. No state
 * is kept between calls.
 */
package com.aldelin.basic.lib.data;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.basic.lib.bean.BasePropertyDict;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.lib.util.struct.StringHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicDataManager {
    public static class PropertyDict {
        /**
         * Scans the list in order and returns the id of the first dictionary whose display name
         * equals dictDisplayName; it returns "" when nothing matches, the name is empty, or the
         * file does not exist.
         */
        public static String getPropertyDictIdByDictName(Context context,
                String propertyName, String dictDisplayName) {
            List<BasePropertyDict> propertyDicts = getPropertyDictListBySaveName(
                    context, propertyName);
            if (propertyDicts != null) {
                for (BasePropertyDict d : propertyDicts) {
                    if (d.getDisplayName().equals(dictDisplayName)) {
                        return d.getId();
                    }
                }
            }
            return "";
        }

        /**
         * The result depends on the input: null for a null or empty save name, an empty list when
         * no file of that name exists, and otherwise whatever JsonUtils parses from the file's
         * text.
         */
        public static List<BasePropertyDict> getPropertyDictListBySaveName(
                Context context, String saveName) {
            List<BasePropertyDict> propertyDictList = null;
            if (!TextUtils.isEmpty(saveName)) {
                propertyDictList = new ArrayList<BasePropertyDict>();
                File fileStreamPath = context.getFileStreamPath(saveName);
                if (fileStreamPath != null && fileStreamPath.exists()) {
                    propertyDictList = JsonUtils.jsonToObjList(FileDataManager.readData(context, saveName),
                            BasePropertyDict.class);
                }
            }
            return propertyDictList;
        }

        /**
         * Never returns null: an empty name or a missing file gives an empty list, and otherwise
         * each dictionary becomes one map in the same order.
         */
        public static List<StringHashMap> getPropertyDictMapListByName(
                Context context, String propertyName) {
            List<StringHashMap> retlist = new ArrayList<StringHashMap>();
            List<BasePropertyDict> propertyDicts = getPropertyDictListBySaveName(
                    context, propertyName);
            if (propertyDicts != null) {
                for (BasePropertyDict basePropertyDict: propertyDicts) {
                    retlist.add(basePropertyDict.asMap());
                }
            }
            return retlist;
        }

        /**
         * Reverse of getPropertyDictIdByDictName: returns the display name of the first entry
         * whose id equals dictId, or "" when there is none.
         */
        public static String getPropertyDictNameByDictId(Context context,
                String propertyName, String dictId) {
            List<BasePropertyDict> propertyDicts = getPropertyDictListBySaveName(
                    context, propertyName);
            if (propertyDicts != null) {
                for (BasePropertyDict d : propertyDicts) {
                    if (d.getId().equals(dictId)) {
                        return d.getDisplayName();
                    }
                }
            }
            return "";
        }

        /**
         * Replaces the whole file named propertyName, so the next lookup for that name parses
         * exactly this jsonValue.
         */
        public static void saveProperDict(Context context, String propertyName,
                String jsonValue) {
            FileDataManager.saveData(context, propertyName, jsonValue);
        }
    }
}
