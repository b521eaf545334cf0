package com.aldelin.basic.lib.bean;

import java.io.Serializable;

/**
 * 抽象的领域对象
 * 
 */
public abstract class BaseDomain implements Serializable {

    /**
     * The serial version is fixed. Changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** id:主键. */

    private Long id;

    /** createUser:创建人. */

    private String createUser;

    /** createDate:创建日期. */

    private String createDate;

    /** updateUser:更新人. */

    private String updateUser;

    /** updateDate:更新日期. */

    private String updateDate;

    /**
     * isDeleted:1逻辑删除 0未删除.
     */
    private int isDeleted = 0;

    /** sortField:排序字段. */
    private String sortField;

    /** order:排序方式. */
    private String order;

    /**
     * Instantiates a new base domain.
     */
    public BaseDomain() {
        super();
    }

    /**
     * Equal requires that one runtime class is assignable from the other and that both ids compare
     * equal. A subclass instance can therefore equal a superclass instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseDomain)) {
            return false;
        }
        if (!getClass().isAssignableFrom(obj.getClass())
                && !obj.getClass().isAssignableFrom(getClass())) {
            return false;
        }
        BaseDomain other = (BaseDomain) obj;

        if (other.id == null || id == null) {
            return false;
        }
        // Ids are compared through getId() only once both ids are set.
        return other.getId().equals(getId());

    }

    /**
     * getCreateDate:取得创建日期.
     * 
     * @return String
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * getCreateUser:取得创建人.
     * 
     * @return String
     */
    public String getCreateUser() {
        return createUser;
    }

    /**
     * getId:取得主键，未设置时为-1.
     * 
     * @return Long
     */
    public Long getId() {
        // An unset id is reported as -1 instead of null; for example, after setId(null) this
        // returns -1L.
        return id == null ? -1 : id;
    }

    /**
     * getIsDeleted:获取删除的标记位.
     * 
     * @return int 1逻辑删除 0未删除
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    /**
     * getOrder:获得排序方式.
     * 
     * @return String
     */
    public String getOrder() {
        return order;
    }

    /**
     * getSortField:获得排序字段.
     * 
     * @return String
     */
    public String getSortField() {
        return sortField;
    }

    /**
     * getUpdateDate:取得更新日期.
     * 
     * @return String
     */
    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * getUpdateUser:取得更新人.
     * 
     * @return String
     */
    public String getUpdateUser() {
        return updateUser;
    }

    /**
     * This uses the raw id field, not getId(). An object without an id falls back to identity
     * hashing.
     */
    @Override
    public int hashCode() {
        if (id != null) {
            final int prime = 31;
            int result = 1;
            // The result is 31 * (31 + BaseDomain class hash) + id hash, with int overflow wrapping around.
            result = prime * result + BaseDomain.class.hashCode();
            result = prime * result + id.hashCode();
            return result;
        }
        return super.hashCode();
    }

    /**
     * setCreateDate:设置创建日期.
     * 
     * @param createDate
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * setCreateUser:设置创建人.
     * 
     * @param createUser
     */
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * setId:设置主键.
     * 
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * setIsDeleted:设置删除标记位.
     * 
     * @param isDeleted
     *            1逻辑删除 0未删除
     */
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * setOrder:设置排序方式.
     * 
     * @param order
     */
    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * setSortField:设置排序字段.
     * 
     * @param sortField
     */
    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * setUpdateDate:设置更新日期.
     * 
     * @param updateDate
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * setUpdateUser:设置更新人.
     * 
     * @param updateUser
     */
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

}
