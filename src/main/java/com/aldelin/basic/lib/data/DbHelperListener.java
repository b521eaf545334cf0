/*
 * Callbacks that DatabaseHelper uses to name, version, create and upgrade the database; only the
 * values of onCreateDbTable's map are executed as SQL.
 */
package com.aldelin.basic.lib.data;

import android.database.sqlite.SQLiteDatabase;

import com.aldelin.lib.util.struct.StringHashMap;

public interface DbHelperListener {

    /**
     * 数据库名称
     *
     * @return
     */
    public String getDbName();

    /**
     * 获取当前数据库版本
     *
     * @return
     */
    public int getDbVersion();

    /**
     * 创建表
     *
     * @return
     */
    public StringHashMap onCreateDbTable();

    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
