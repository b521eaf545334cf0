/*
 * Serializable dictionary entry with a String id, a display name, display and internal numbers,
 * and an optional list of child entries. It implements IPropertyDict by exposing the id and
 * display name through the view-helper getters, and asMap wraps the same pair in a one-entry
 * StringHashMap.
 */
package com.aldelin.basic.lib.bean;

import com.aldelin.lib.util.struct.StringHashMap;
import com.aldelin.lib.viewhelper.iview.IPropertyDict;

import java.io.Serializable;
import java.util.List;

public class BasePropertyDict implements IPropertyDict, Serializable {

    private String id;
    private String displayName;
    private int displaySeq;
    private int internalId;

    private List<BasePropertyDict> sublist;

    /**
     * Builds a new map on each call holding only the id mapped to the display name; internalId,
     * displaySeq and sublist are not included.
     */
    public StringHashMap asMap() {
        StringHashMap return_ = new StringHashMap();
        return_.put(getId(), getDisplayName());
        return return_;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplaySeq() {
        return displaySeq;
    }

    public String getId() {
        return id;
    }

    public String getIdForViewHelper() {
        return getId();
    }

    /**
     * @return the internalId.
     */
    public int getInternalId() {
        return internalId;
    }

    public String getNameForViewHelper() {
        return getDisplayName();
    }

    /**
     * Returns the very list given to setSublist, so changes made through either reference are
     * shared.
     */
    public List<BasePropertyDict> getSublist() {
        return sublist;
    }

    /**
     * @param displayName
     *            the displayName to set.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @param displaySeq
     *            the displaySeq to set.
     */
    public void setDisplaySeq(int displaySeq) {
        this.displaySeq = displaySeq;
    }

    /**
     * @param id
     *            the id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param internalId
     *            the internalId to set.
     */
    public void setInternalId(int internalId) {
        this.internalId = internalId;
    }

    /**
     * @param sublist
     *            the sublist to set.
     */
    public void setSublist(List<BasePropertyDict> sublist) {
        this.sublist = sublist;
    }

}
