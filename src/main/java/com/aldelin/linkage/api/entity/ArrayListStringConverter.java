/*
 * greenDAO property converter that stores an ArrayList of strings as one comma-joined column and
 * splits it back on reading.
 */
package com.aldelin.linkage.api.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ArrayListStringConverter implements PropertyConverter<ArrayList<String>, String> {
    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        // A null or empty column gives null, not an empty list. String.split drops trailing empty
        // strings, so "a,b," reads back as [a, b].
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            String[] array = databaseValue.split(",");
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, array);
            return arrayList;
        }
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        // A null list maps to null. An empty list joins to "", which reads back as null.
        if (entityProperty == null) {
            return null;
        } else {
            return TextUtils.join(",", entityProperty);
        }
    }
}
