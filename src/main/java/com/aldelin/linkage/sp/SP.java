package com.aldelin.linkage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelin.linkage.App;

import java.io.Serializable;

/**
 * One named SharedPreferences file of the app. Serializable, since User keeps one.
 */
public class SP implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mName;

    public SP(String prefsName) {
        mName = prefsName;
    }

    private SharedPreferences prefs() {
        return App.getApplication().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
