/*
 * Topic label passed between Android components through a Parcel: the protected constructor reads
 * id, name, description and isHot in the same order writeToParcel writes them, and CREATOR builds
 * instances through that constructor. Changing the field order on one side but not the other would
 * misread every following field.
 */
package com.aldelin.linkage.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题标签
 *
 */
public class ThemeLabel implements Parcelable {

    /**
     * 话题标签id
     */
    public long id;

    /**
     * 话题标签
     */
    public String name;

    /**
     * 话题标签描述
     */
    public String description;

    /**
     * 话题是否热门(0热门，1普通)
     */
    public int isHot = 1;

    /**
     * Turns the int flag into a boolean: 0 gives true, and any other value, including the default
     * 1, gives false.
     */
    public boolean isHot() {
        return isHot == 0;
    }

    public ThemeLabel() {

    }

    protected ThemeLabel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        isHot = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(isHot);
    }

    public static final Creator<ThemeLabel> CREATOR = new Creator<ThemeLabel>() {
        @Override
        public ThemeLabel createFromParcel(Parcel source) {
            return new ThemeLabel(source);
        }

        @Override
        public ThemeLabel[] newArray(int size) {
            return new ThemeLabel[size];
        }
    };

}
