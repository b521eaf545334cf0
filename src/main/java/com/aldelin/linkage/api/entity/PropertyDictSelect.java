/*
 * Extends a property dictionary entry with a selected flag and a code string.
 */
package com.aldelin.linkage.api.entity;

public class PropertyDictSelect extends SrPropertyDict {
    /**
     * Defaults to false.
     */
    private boolean chick;

    public boolean isChick() {
        return chick;
    }

    public void setChick(boolean chick) {
        this.chick = chick;
    }

    public String code;
}
