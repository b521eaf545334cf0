/*
 * SQLiteOpenHelper that hands table creation and upgrades to a registered DbHelperListener. The
 * listener must be set with registDbHelperListener before the database is first opened, because
 * onCreate throws without it. onCreate runs every SQL string from the listener's map inside one
 * transaction.
 */
package com.aldelin.basic.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.struct.StringHashMap;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private DbHelperListener mDbHelperListener;


    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on the first open of a database file that does not exist
        // yet, so the listener has to be in place by then.
        if (null == mDbHelperListener) {
            throw new RuntimeException("you must regist a DbHelperListener before this called.");
        }
        StringHashMap tableMap = mDbHelperListener.onCreateDbTable();
        if (null == tableMap || tableMap.isEmpty()) {
            throw new RuntimeException("you must return sql str by onCreateDbTable of DbHelperListener.");
        }

        // Only the map's values are executed as SQL; the keys are not used here.
        List<String> tabList = tableMap.getValueList();
        // All statements run in one transaction: if any one throws, setTransactionSuccessful is
        // skipped, endTransaction rolls them all back, and the error is only logged.
        try {
            db.beginTransaction();
            for (String str : tabList) {
                db.execSQL(str);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, "onCreate " + e.toString());
        } finally {
            db.endTransaction();

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With no listener registered the upgrade does nothing to the tables.
        if (null != mDbHelperListener) {
            mDbHelperListener.onDbUpgrade(db, oldVersion, newVersion);
        }
    }

    public void registDbHelperListener(DbHelperListener dbHelperListener) {
        mDbHelperListener = dbHelperListener;
    }

}
