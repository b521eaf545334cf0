/*
 * Serializable pair of id and display name, with an internal id and a display order, whose
 * equality and hash code rest on the long id. asHashMap turns the pair into a one-entry map keyed
 * by the id's decimal string.
 */
package com.aldelin.basic.lib.bean;

import com.aldelin.lib.util.struct.StringHashMap;

import java.io.Serializable;

public class PropertyDictSimple implements Serializable {

    /**
     * 属性的系统Id ，系统中唯一
     */
    private long id;

    /**
     * 显示顺序，程序本身未使用
     */
    private int displaySeq = 0;

    /**
     * 此属性的内部id
     */
    private int internalId = -1;

    /**
     * 属性的显示名称
     */
    private String displayName;

    public PropertyDictSimple() {

    }

    public PropertyDictSimple(String displayName, long id) {
        super();
        this.displayName = displayName;
        this.id = id;
    }

    public StringHashMap asHashMap() {
        StringHashMap map = new StringHashMap();
        map.put(String.valueOf(this.getId()), this.getDisplayName());
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PropertyDictSimple)) {
            return false;
        }
        // Two objects are compared only when one class is the same as, or a superclass of, the
        // other, so a PropertyDictSimple and a PropertyDict with id 7 are equal, while two
        // unrelated subclasses never are.
        if (!getClass().isAssignableFrom(obj.getClass())
                && !obj.getClass().isAssignableFrom(getClass())) {
            return false;
        }
        PropertyDictSimple other = (PropertyDictSimple) obj;

        // Id 0 counts as unset: an object with id 0 equals only itself, even when compared with
        // another object whose id is 0.
        if (other.getId() == 0 || getId() == 0) {
            return false;
        }
        return other.getId() == getId();

    }

    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return Returns the id.
     */
    public long getId() {
        return id;
    }

    /**
     * @return Returns the internalId.
     */
    public int getInternalId() {
        return internalId;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of the id, so id 5 hashes like "5" and equal ids always give
        // equal hashes.
        return String.valueOf(id).hashCode();
    }

    /**
     * @param displayName
     *            The displayName to set.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param internalId
     *            The internalId to set.
     */
    public void setInternalId(int internalId) {
        this.internalId = internalId;
    }

}
