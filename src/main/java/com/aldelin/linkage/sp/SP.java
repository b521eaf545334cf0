/*
 * Wraps one named SharedPreferences file of the app. Each call looks the file up again through
 * App.getApplication(), so an instance holds only the name and can be serialized and rebuilt.
 * Simple values are written with apply(), which returns before the disk write ends. putObject
 * instead uses commit() and reports whether the write succeeded. Objects are stored as
 * Java-serialized bytes, encoded as Base64 text with NO_WRAP, and getObject undoes both steps with
 * the same flag.
 */
package com.aldelin.linkage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.aldelin.linkage.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One named SharedPreferences file of the app. Serializable, since User keeps one.
 */
public class SP implements Serializable {
    /**
     * Fixed, so a serialized SP stays readable while its single field stays the same.
     */
    private static final long serialVersionUID = 1L;

    private final String mName;

    public SP(String prefsName) {
        mName = prefsName;
    }

    public static SP getSP(String prefsName) {
        return new SP(prefsName);
    }

    /**
     * Fetched on every call instead of kept in a field, because SharedPreferences is not
     * Serializable. The application must already be available when any getter or setter runs.
     */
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

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a Serializable object (Java serialization, as Base64 text); false when it can't be
     * written.
     */
    public boolean putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into the array; without it,
            // toByteArray could return a cut-off stream.
            out.close();
            // commit() writes synchronously and returns false when the write fails. The simple
            // setters above use apply() and report nothing.
            return prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(),
                    Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            // A value that is not Serializable makes writeObject throw NotSerializableException,
            // an IOException, so it ends here and nothing is stored.
            return false;
        }
    }

    /**
     * The object stored under key, or defValue when there is none or it can't be read.
     */
    public Object getObject(String key, Object defValue) {
        // A null default tells an absent key apart from any stored text.
        String text = prefs().getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Base64.decode on malformed text.
            // ClassNotFoundException comes when the stored class can no longer be loaded. Both
            // give defValue, like a missing key.
            return defValue;
        }
    }
}
