package com.aldelin.basic.lib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.aldelin.lib.util.struct.StringHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 本地数据操作类 具体用法请参考SharedPreferences。<br><br>
 * 系统 SharedPreferences是通过私有目录下的xml完成数据存储的。
 */
public class ShareDataManager {

    /**
     * 清空======SharedPreferences中======的数据
     * @param context
     * @param PreferencesName SharedPreferences名称
     */
    public static void clearAll(Context context, String PreferencesName) {
        // Clears every key in the named file. apply() updates memory at once and writes to disk in
        // the background, so this call does not wait for the write.
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.clear();
        e.apply();
    }

    /**
     * 查询======SharedPreferences中======的所有数据
     * @param context
     * @param PreferencesName SharedPreferences名称
     * @return
     */
    public static Map<String, ?> getAll(Context context, String PreferencesName) {
        // The returned map holds each stored value under its own type, and callers must not modify
        // it.
        SharedPreferences sp = getPreferencesByName(context, PreferencesName);
        return sp.getAll();
    }

    /**
     * 新建对象并通过反射调用各字段的setter，用SharedPreferences中同名的字符串值填充；失败时返回null
     */
    public static <T> T getBean(Context context, String preferencesName,
                                Class<T> classOfT) {
        // Each declared field of classOfT, static ones included, needs a method setXxx(String). If
        // any field lacks one, the exception is caught and null is returned rather than a partly
        // filled object.
        SharedPreferences sp = getPreferencesByName(context, preferencesName);
        T t = null;
        try {
            // newInstance needs an accessible no-argument constructor; without one the result is
            // null.
            t = classOfT.newInstance();
            Field[] fs = classOfT.getDeclaredFields();
            for (Field f : fs) {
                String key = f.getName();
                // A missing key passes null to the setter. A key stored under a non-string type
                // makes getString throw, which also ends in null.
                String value = sp.getString(key, null);

                // Only the first letter is upper-cased, e.g. field "userName" reads key "userName"
                // and calls setUserName.
                String methodName = "set"
                        + key.substring(0, 1).toUpperCase()
                        + key.substring(1);
                // getDeclaredMethod searches classOfT only, so setters inherited from a superclass
                // are not found.
                Method meth = classOfT.getDeclaredMethod(methodName, String.class);
                meth.setAccessible(true);
                meth.invoke(t, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * 从======SharedPreferences中======获取是否属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static boolean getBoolean(Context context, String PreferencesName, String key) {
        // A missing key reads as false.
        return getBoolean(context, PreferencesName, key, false);
    }

    /**
     * 从======SharedPreferences中======获取是否属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @param defValue 默认值
     * @return
     */
    public static boolean getBoolean(Context context, String PreferencesName, String key, boolean defValue) {
        SharedPreferences shared = getPreferencesByName(context, PreferencesName);
        return shared.getBoolean(key, defValue);
    }

    /**
     * 从======SharedPreferences中======获取多个是否属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static List<Boolean> getBooleans(Context context, String PreferencesName, String... key) {
        ArrayList<Boolean> list = null;
        // A null or empty key array returns null, not an empty list. Otherwise the list holds one
        // entry per key in the same order, duplicates included.
        if (key != null && key.length != 0) {
            SharedPreferences shared = getPreferencesByName(context, PreferencesName);
            list = new ArrayList<>();
            for (String k : key) {
                // Missing keys read as false, so an absent key and a stored false look the same.
                list.add(shared.getBoolean(k, false));
            }
        }
        return list;
    }

    /**
     * 从======SharedPreferences中======获取浮点属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static float getFloat(Context context, String PreferencesName, String key) {
        // A missing key reads as -1.0, which cannot be told apart from a stored -1.0.
        return getFloat(context, PreferencesName, key, -1.0f);
    }

    /**
     * 从======SharedPreferences中======获取浮点属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @param defValue 默认值
     * @return
     */
    public static float getFloat(Context context, String PreferencesName, String key, float defValue) {
        SharedPreferences shared = getPreferencesByName(context, PreferencesName);
        return shared.getFloat(key, defValue);
    }

    /**
     * 从======SharedPreferences中======获取多个浮点属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static List<Float> getFloats(Context context, String PreferencesName, String... key) {
        ArrayList<Float> list = null;
        if (key != null && key.length != 0) {
            SharedPreferences shared = getPreferencesByName(context, PreferencesName);
            list = new ArrayList<>();
            for (String k : key) {
                // Missing keys read as -1; same null-or-empty rule as getBooleans.
                list.add(shared.getFloat(k, -1f));
            }
        }
        return list;
    }

    /**
     * 从======SharedPreferences中======获取整形属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static int getInt(Context context, String PreferencesName, String key) {
        // A missing key reads as -1, the same as a stored -1.
        return getInt(context, PreferencesName, key, -1);
    }

    /**
     * 从======SharedPreferences中======获取整形属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @param defValue 默认值
     * @return
     */
    public static int getInt(Context context, String PreferencesName, String key, int defValue) {
        SharedPreferences shared = getPreferencesByName(context, PreferencesName);
        return shared.getInt(key, defValue);
    }

    /**
     * 从======SharedPreferences中======获取多个整型属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static List<Integer> getInts(Context context, String PreferencesName, String... key) {
        ArrayList<Integer> list = null;
        if (key != null && key.length != 0) {
            SharedPreferences shared = getPreferencesByName(context, PreferencesName);
            list = new ArrayList<>();
            for (String k : key) {
                // Missing keys read as -1; same null-or-empty rule as getBooleans.
                list.add(shared.getInt(k, -1));
            }
        }
        return list;
    }

    /**
     * 从======SharedPreferences中======获取长整形属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static long getLong(Context context, String PreferencesName, String key) {
        // A missing key reads as -1, the same as a stored -1.
        return getLong(context, PreferencesName, key, -1l);
    }

    /**
     * 从======SharedPreferences中======获取长整形属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @param defValue 默认值
     * @return
     */
    public static long getLong(Context context, String PreferencesName, String key, long defValue) {
        SharedPreferences shared = getPreferencesByName(context, PreferencesName);
        return shared.getLong(key, defValue);
    }

    /**
     * 从======SharedPreferences中======获取多个长整形属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static List<Long> getLongs(Context context, String PreferencesName, String... key) {
        ArrayList<Long> list = null;
        if (key != null && key.length != 0) {
            SharedPreferences shared = getPreferencesByName(context, PreferencesName);
            list = new ArrayList<>();
            for (String k : key) {
                // Missing keys read as -1; same null-or-empty rule as getBooleans.
                list.add(shared.getLong(k, -1l));
            }
        }
        return list;
    }

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getPreferencesByName(Context context, String PreferencesName) {
        // Every helper here goes through this method. MODE_PRIVATE keeps the file readable by this
        // app only.
        return context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * 从======SharedPreferences中======获取字符串属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static String getString(Context context, String PreferencesName, String key, String defValue) {
        return getPreferencesByName(context, PreferencesName).getString(key, defValue);
    }

    /**
     * 从======SharedPreferences中======获取字符串属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static String getStringDefault(Context context, String PreferencesName, String key) {
        // Returns null when the key is absent.
        return getString(context, PreferencesName, key, null);
    }

    /**
     * 从======SharedPreferences中======获取多个字符串属性
     * @param context
     * @param PreferencesName
     * @param key 根据key查询对应的值
     * @return
     */
    public static List<String> getStrings(Context context, String PreferencesName, String... key) {
        ArrayList<String> list = null;
        if (key != null && key.length != 0) {
            SharedPreferences shared = getPreferencesByName(context, PreferencesName);
            list = new ArrayList<>();
            for (String k : key) {
                // Missing keys add null entries, so the list length always equals the number of
                // keys.
                list.add(shared.getString(k, null));
            }
        }
        return list;
    }

    /**
     * 从======SharedPreferences中移除====数据
     * @param context
     * @param key
     * @param PreferencesName
     */
    public static void remove(Context context, String key, String PreferencesName) {
        // The argument order here is key before the preferences name, unlike the other methods.
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.remove(key);
        e.apply();
    }

    /**
     * 通过反射调用各字段的getter，将对象的字段值以字符串形式保存到SharedPreferences中
     */
    public static void saveBean(Context context, String PreferencesName,
                                Class<?> classOfT, Object bean) {
        // A null bean writes nothing.
        if (bean == null) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        // Fields come from classOfT, not the bean's runtime class, so fields declared only in a
        // subclass are not saved.
        Field[] fs = classOfT.getDeclaredFields();
        try {
            for (Field f : fs) {
                String key = f.getName();
                // The getter name is "get" plus the capitalized field name, so an isXxx getter is
                // not found.
                String methodName = "get" + key.substring(0, 1).toUpperCase()
                        + key.substring(1);
                Method meth = classOfT.getDeclaredMethod(methodName);
                meth.setAccessible(true);
                // Every value is stored through toString(), so getBean reads it back as a string.
                // A null getter result removes the key, which getBean reads back as null.
                Object value = meth.invoke(bean);
                e.putString(key, value == null ? null : value.toString());
            }
            // Reached only after every field succeeded. Any exception skips it, so a failed save
            // leaves the file unchanged.
            e.apply();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param key
     * @param value
     */
    public static void saveBoolean(Context context, String PreferencesName, String key, boolean value) {
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.putBoolean(key, value);
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param map
     */
    public static void saveBooleans(Context context, String PreferencesName, Map<String, Boolean> map) {
        // A null or empty map writes nothing. All entries go into one editor and are applied
        // together.
        if (map == null || map.isEmpty()) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        Set<Entry<String, Boolean>> entrySet = map.entrySet();
        for (Entry<String, Boolean> entry : entrySet) {
            // A null value fails on unboxing before apply(), so none of the batch is written.
            e.putBoolean(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param key
     * @param value
     */
    public static void saveFloat(Context context, String PreferencesName, String key, float value) {
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.putFloat(key, value);
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param map
     */
    public static void saveFloats(Context context, String PreferencesName, Map<String, Float> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        Set<Entry<String, Float>> entrySet = map.entrySet();
        for (Entry<String, Float> entry : entrySet) {
            // A null value fails on unboxing before apply(), so none of the batch is written.
            e.putFloat(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param key
     * @param value
     */
    public static void saveInt(Context context, String PreferencesName, String key, int value) {
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.putInt(key, value);
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param map
     */
    public static void saveInts(Context context, String PreferencesName, Map<String, Integer> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        Set<Entry<String, Integer>> entrySet = map.entrySet();
        for (Entry<String, Integer> entry : entrySet) {
            // A null value fails on unboxing before apply(), so none of the batch is written.
            e.putInt(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param key
     * @param value
     */
    public static void saveLong(Context context, String PreferencesName, String key, long value) {
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.putLong(key, value);
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param map
     */
    public static void saveLongs(Context context, String PreferencesName, Map<String, Long> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        Set<Entry<String, Long>> entrySet = map.entrySet();
        for (Entry<String, Long> entry : entrySet) {
            // A null value fails on unboxing before apply(), so none of the batch is written.
            e.putLong(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param key
     * @param value
     */
    public static void saveString(Context context, String PreferencesName, String key, String value) {
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * 更新数据到======SharedPreferences中======
     * @param context
     * @param PreferencesName
     * @param map
     */
    public static void saveStrings(Context context, String PreferencesName, StringHashMap map) {
        // A null or empty map writes nothing. All keys go into one editor and are applied
        // together.
        if (map == null || map.isEmpty()) {
            return;
        }
        Editor e = getPreferencesByName(context, PreferencesName).edit();
        List<String> keyList = map.getKeyList();
        for (String s : keyList) {
            e.putString(s, map.get(s));
        }
        e.apply();
    }
}
