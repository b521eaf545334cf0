package com.aldelin.basic.lib.bean;

import java.util.List;

/**
 * 列表模板
 * 
 */
public abstract class ListTemplate<T> {
    /** page:当前页数. */
    private long page = 0;

    /** total:总页数. */
    private long total = 0;

    /** records:记录数. */
    private long records = 0;

    /**
     * 构造器.
     */
    public ListTemplate() {
        super();
    }

    /**
     * getPage:获取页码.
     * 
     * @return long
     */
    public long getPage() {
        // All counters start at 0 until set.
        return page;
    }

    /**
     * getRecords:获取记录数.
     * 
     * @return long
     */
    public long getRecords() {
        return records;
    }

    /**
     * getRows:取得页面记录列表.
     * 
     * @return List<T>
     */
    public abstract List<T> getRows();

    /**
     * getTotal:获取总页数.
     * 
     * @return long
     */
    public long getTotal() {
        // total holds the number of pages and records holds the number of rows; do not swap them.
        return total;
    }

    /**
     * setPage:设置页码.
     * 
     * @param page
     */
    public void setPage(long page) {
        this.page = page;
    }

    /**
     * setRecords:设置记录数.
     * 
     * @param records
     */
    public void setRecords(long records) {
        this.records = records;
    }

    /**
     * setRows:设置页数据.
     * 
     * @param rows
     */
    public abstract void setRows(List<T> rows);

    /**
     * setTotal:设置总页数.
     * 
     * @param total
     */
    public void setTotal(long total) {
        this.total = total;
    }
}
