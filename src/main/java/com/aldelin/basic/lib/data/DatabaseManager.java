/*
 * Combines static wrappers around ContentResolver (generic content URIs, the call log, contacts,
 * SMS) with a process-wide singleton that wraps one local SQLite database through DatabaseHelper.
 * registDbHelperListener must run before any instance database method, since those use mDbHelper
 * and it is only created there. Reads and writes share the cached mDb handle, which closeDatabase
 * clears. saveBean and getBean map bean classes to tables by reflection: the simple class name is
 * the table, declared fields become VARCHAR columns, and a generated beanId is the primary key.
 */
package com.aldelin.basic.lib.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.aldelin.basic.lib.utils.Utils;
import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.struct.StringHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private final static String TAG = DatabaseManager.class.getSimpleName();

    private static DatabaseManager DB_MANAGER = null;

    /**
     * Single handle shared by the read and write paths; it is reset to null by closeDatabase so
     * the next call reopens it.
     */
    private SQLiteDatabase mDb;

    /**
     * Stays null until registDbHelperListener runs; every instance database method depends on it.
     */
    private DatabaseHelper mDbHelper;

    private DatabaseManager() {

    }

    /**
     * Returns the number of rows the provider reports as deleted.
     */
    public static int deleteUri(Context context, Uri uri, String selection,
                                String[] selectionArgs) {
        return context.getContentResolver().delete(uri, selection,
                selectionArgs);
    }

    public static int deleteUriWithId(Context context, Uri uri, long id) {
        Uri mUri = ContentUris.withAppendedId(uri, id);
        return context.getContentResolver().delete(mUri, null, null);
    }

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static DatabaseManager getInstance() {
        if (null == DB_MANAGER) {
            synchronized (DatabaseManager.class) {
                if (null == DB_MANAGER) {
                    DB_MANAGER = new DatabaseManager();
                }
            }
        }
        return DB_MANAGER;
    }

    /**
     * 创建一个可读的数据库
     */
    private synchronized SQLiteDatabase getReadableDatabase() {
        // Opens only once and then reuses mDb, which may be a writable handle set by
        // getWritableDatabase; if opening throws SQLException, null is returned.
        if (mDb == null) {
            try {
                mDb = mDbHelper.getReadableDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
                TQLog.e(TAG, e.toString());
            }
        }
        return mDb;
    }

    /**
     * 创建一个可写的数据库
     */
    private synchronized SQLiteDatabase getWritableDatabase() {
        // Unlike the read path, this asks the helper on every call and replaces mDb; on
        // SQLException the previous mDb, possibly null, is returned.
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
            TQLog.e(TAG, e.toString());
        }
        return mDb;
    }

    public static Uri insertUri(Context context, Uri uri, ContentValues values) {
        return context.getContentResolver().insert(uri, values);
    }

    /**
     * Returns number, type and the new flag for each call log entry in the provider's default
     * order; the caller must close the cursor.
     */
    public static Cursor queryCalls(Context context) {
        Uri uri = CallLog.Calls.CONTENT_URI; // content://call_log/calls
        String[] projection = new String[] { CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.NEW };
        String selection = null;
        String order = CallLog.Calls.DEFAULT_SORT_ORDER;
        return DatabaseManager.queryUri(context, uri, projection, selection,
                order);

    }

    /**
     * Builds a map from contact display name to phone number; a name with several numbers keeps
     * only the last one read, because put overwrites.
     */
    public static StringHashMap queryContacts(Context context) {
        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人的名字
                ContactsContract.CommonDataKinds.Phone.NUMBER // 联系人的电话号码
        };

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        Cursor cursor = DatabaseManager.queryUri(context, uri, projection,
                null, null);

        StringHashMap contacts = new StringHashMap();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int phoneNameIndex = cursor.getColumnIndex(projection[0]);
            int phoneNumberIndex = cursor.getColumnIndex(projection[1]);

            // 得到联系人名称
            String contactName = cursor.getString(phoneNameIndex);
            // 得到手机号码
            String phoneNumber = cursor.getString(phoneNumberIndex);
            contacts.put(contactName, phoneNumber);
        }
        cursor.close();
        return contacts;
    }

    /**
     * A null projection returns every SMS column; selection filters rows without separate
     * arguments.
     */
    public static Cursor querySms(Context context, String selection) {
        return queryUri(context, Uri.parse("content://sms"), null, selection,
                null, null);
    }

    /**
     * These overloads pass null for each omitted argument, meaning all columns, no bound arguments
     * and the provider's default order.
     */
    public static Cursor queryUri(Context context, Uri uri, String selection) {
        return context.getContentResolver().query(uri, null, selection, null,
                null);
    }

    public static Cursor queryUri(Context context, Uri uri,
                                  String[] projection, String selection) {
        return context.getContentResolver().query(uri, projection, selection,
                null, null);
    }

    public static Cursor queryUri(Context context, Uri uri,
                                  String[] projection, String selection, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection,
                null, sortOrder);
    }

    public static Cursor queryUri(Context context, Uri uri,
                                  String[] projection, String selection, String[] selectionArgs,
                                  String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
    }

    public static int updateUri(Context context, Uri uri, ContentValues values,
                                String where, String[] selectionArgs) {
        return context.getContentResolver().update(uri, values, where,
                selectionArgs);
    }

    /**
     * Updates only the row addressed by uri plus id; the returned count comes from the provider.
     */
    public static int updateUriWithId(Context context, Uri uri, long id,
                                      ContentValues values) {
        Uri mUri = ContentUris.withAppendedId(uri, id);
        return context.getContentResolver().update(mUri, values, null, null);
    }

    /**
     * 开始事务
     */
    public void beginTransaction() {
        // Opens a transaction on the writable handle; endTransaction is its pair and always tries
        // to commit.
        getWritableDatabase().beginTransaction();
    }

    /**
     * 清空数据库中表
     *
     * @param tableName
     * @return
     */
    public boolean clearTable(String tableName) {
        // The existence check makes a missing table return false instead of reaching SQL; true
        // means the DELETE ran.
        if (!TextUtils.isEmpty(tableName) && isTableExist(tableName)) {
            try {
                return this.execSql("DELETE FROM " + tableName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public synchronized void closeDatabase() {
        // Setting mDb to null afterwards makes the next read or write reopen through the helper.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        mDb = null;
    }

    /**
     * 删除
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * 删除数据库中表
     *
     * @param tableName 表名
     * @return true 表示成功，否则失败
     */
    public boolean dropTable(String tableName) {
        // IF EXISTS makes dropping a missing table still return true; false only for an empty name
        // or an SQL error.
        if (!TextUtils.isEmpty(tableName)) {
            try {
                return this.execSql("DROP TABLE IF EXISTS " + tableName + ";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 结束事务
     */
    public void endTransaction() {
        // Marks the transaction successful without condition, so the work done since
        // beginTransaction is committed; an exception from the marking step is printed and
        // endTransaction still runs.
        try {
            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWritableDatabase().endTransaction();
    }

    /**
     * 执行sql语句
     */
    public boolean execSql(String sql) {
        // Reports success as a boolean: an SQLException is logged and becomes false instead of
        // being thrown to the caller.
        try {
            getWritableDatabase().execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            TQLog.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * 获取基本数据类型
     *
     * @param beanType 实体类型
     * @param beanId   唯一标示
     * @return
     */
    public <T> List<T> getBean(Class<T> beanType, String beanId) {
        // Reads rows from the table named after the class's simple name, as saveBean writes them;
        // returns null if the query or any reflection step fails.
        List<T> mList = null;
        String sql = "SELECT * FROM " + beanType.getSimpleName();
        // An empty beanId returns every row; otherwise the primary key is bound as a query
        // argument.
        if (!TextUtils.isEmpty(beanId)) {
            sql += " WHERE beanId=?";
        }

        try {
            Cursor mCursor;
            if (TextUtils.isEmpty(beanId)) {
                mCursor = this.rawQuery(sql);
            } else {
                mCursor = this.rawQuery(sql, beanId);
            }
            if (mCursor != null) {
                try {
                mList = new ArrayList<T>(mCursor.getCount());
                while (mCursor.moveToNext()) {
                    // newInstance needs an accessible no-argument constructor; any failure here
                    // sends control to the outer catch, so the whole result becomes null.
                    T bean = beanType.newInstance();
                    Field[] fields = beanType.getDeclaredFields();
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        String valueStr = mCursor.getString(mCursor
                                .getColumnIndex(fieldName));

                        // Each declared field needs a setter set<Name>(String), e.g. field price
                        // needs setPrice(String); a missing setter throws NoSuchMethodException
                        // and the method returns null.
                        Method mMethod = beanType.getDeclaredMethod("set"
                                + fieldName.substring(0, 1).toUpperCase()
                                + fieldName.substring(1), String.class);
                        mMethod.setAccessible(true);
                        mMethod.invoke(bean, valueStr);
                    }
                    mList.add(bean);
                }
                } finally {
                    // Closes the cursor even when reflection fails partway, before the outer catch
                    // runs.
                    mCursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mList = null;
        }
        return mList;
    }

    /**
     * 插入
     *
     * @param table
     * @param values
     * @return
     */
    public long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error; saveBean relies on that
        // -1.
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * 插入
     *
     * @param table
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long insert(String table, String nullColumnHack,
                       ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * 判断表是否在数据库中
     *
     * @param tableName 表名
     * @return Boolean true 表示存在，否则不存在
     */
    public boolean isTableExist(String tableName) {
        boolean exist = false;
        if (!TextUtils.isEmpty(tableName)) {
            // sqlite_master has one row per table, so the count is 0 or 1; if rawQuery returns
            // null, the exception is caught and the method returns false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            try {
                Cursor cursor = this.rawQuery(sql, tableName);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        exist = true;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exist;
    }

    /**
     * 查询
     *
     * @param distinct      是否不重复
     * @param table         表名
     * @param selection     查询条件
     * @return Cursor
     */
    public Cursor query(boolean distinct, String table, String selection) {
        // Every query overload passes its unused clauses as null to the nine-argument version.
        return query(distinct, table, null, selection, null, null, null, null,
                null);
    }

    /**
     * 查询
     *
     * @param distinct      是否不重复
     * @param table         表名
     * @param selection     查询条件
     * @param selectionArgs 查询条件对应的参数
     * @return Cursor
     */
    public Cursor query(boolean distinct, String table, String selection,
                        String[] selectionArgs) {
        return query(distinct, table, null, selection, selectionArgs, null,
                null, null, null);
    }

    /**
     * 查询
     *
     * @param distinct      是否不重复
     * @param table         表名
     * @param columns       查询指定的字段
     * @param selection     查询条件
     * @param selectionArgs 查询条件对应的参数
     * @return Cursor
     */
    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs) {
        return query(distinct, table, columns, selection, selectionArgs, null,
                null, null, null);
    }

    /**
     * 查询
     *
     * @param distinct      是否不重复
     * @param table         表名
     * @param columns       查询指定的字段
     * @param selection     查询条件
     * @param selectionArgs 查询条件对应的参数
     * @param orderBy       排序
     * @return Cursor
     */
    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String orderBy) {
        return query(distinct, table, columns, selection, selectionArgs, null,
                null, orderBy, null);
    }

    /**
     * 查询
     *
     * @param distinct      是否不重复
     * @param table         表名
     * @param columns       查询指定的字段
     * @param selection     查询条件
     * @param selectionArgs 查询条件对应的参数
     * @param groupBy       分组
     * @param having
     * @param limit
     * @return Cursor
     */
    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        // Returns null instead of throwing when the database cannot be opened or the query fails,
        // so callers must check for null and close the cursor.
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit);

        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * 直接执行SQL语句查询
     */
    public Cursor rawQuery(String sql, String... selectionArgs) {
        Cursor cursor = null;
        try {
            // With no varargs an empty array is passed, so sql must contain no ? placeholders.
            cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * 注册一个DbHelperListener
     *
     * @param dbHeler
     */
    public void registDbHelperListener(Context context,
                                       DbHelperListener dbHeler) {
        if (null == dbHeler) {
            throw new RuntimeException("DbHelperListener can not be null!");
        }

        // The helper is built once, with the name and version of the first listener; later calls
        // only replace the listener, so a different name or version is not applied.
        if (null == mDbHelper) {
            mDbHelper = new DatabaseHelper(context, dbHeler.getDbName(), null,
                    dbHeler.getDbVersion());
        }
        mDbHelper.registDbHelperListener(dbHeler);
    }

    /**
     * 保存一个数据到数据库中
     *
     * @param formalParameter
     * @param bean
     * @return
     */
    public String saveBean(Class<?> formalParameter, Object bean) {
        if (null == bean) {
            return null;
        }
        String returnId = null;

        // The table name comes from the bean's runtime class, while the columns come from
        // formalParameter's declared fields.
        String table = bean.getClass().getSimpleName();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(table)
                .append("(").append("beanId VARCHAR(32) PRIMARY KEY,");
        ContentValues cv = new ContentValues();

        // A fresh id is generated on each call, so saving the same bean twice inserts two rows.
        String beanId = Utils.get32UUID();
        cv.put("beanId", beanId);

        Field[] fields = formalParameter.getDeclaredFields();

        try {
            for (Field field : fields) {
                String fieldName = field.getName();
                // Each field needs a getter get<Name>(), e.g. field name needs getName(); a
                // missing getter throws, and the method returns null.
                Method mMethod = formalParameter.getDeclaredMethod("get"
                        + fieldName.substring(0, 1).toUpperCase()
                        + fieldName.substring(1));
                mMethod.setAccessible(true);
                Object valueObject = mMethod.invoke(bean);
                // Every value is stored as its toString text, and a null value is stored as an
                // empty string.
                String value = "";
                if (null != valueObject) {
                    value = valueObject.toString();
                }
                cv.put(fieldName, value);
                stringBuffer.append(fieldName).append(" VARCHAR(255),");
            }
            String sql = stringBuffer.toString();
            // Replaces the trailing comma with a closing parenthesis, e.g. "...PRIMARY KEY,name
            // VARCHAR(255)," becomes "...PRIMARY KEY,name VARCHAR(255))"; a bean with no fields
            // ends as "PRIMARY KEY)".
            if (sql.endsWith(",")) {
                sql = sql.substring(0, sql.lastIndexOf(",")) + ")";
            }
            // CREATE TABLE IF NOT EXISTS leaves an existing table's columns unchanged, so a field
            // without a matching column makes insert return -1 and the method return null.
            if (this.execSql(sql) && this.insert(table, cv) != -1) {
                returnId = beanId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnId;
    }

    /**
     * 更新
     *
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        // Returns the number of rows updated.
        return getWritableDatabase().update(table, values, whereClause,
                whereArgs);
    }
}
