/*
 * Maps Draft objects to rows of the DRAFT table for greenDAO. createTable and dropTable manage the
 * schema. The two bindValues methods copy an entity's fields into insert or update statement
 * parameters. The readEntity methods and readKey rebuild entities from cursor columns. One column
 * order links Properties, the CREATE TABLE text, the bind indexes (ordinal plus one) and the
 * cursor offsets, so a column added or moved must change in all of them together. The photo list
 * is stored as a single text value through stringListConverter, and the date is stored as epoch
 * milliseconds.
 */
package com.aldelin.linkage.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.aldelin.linkage.api.entity.ArrayListStringConverter;
import com.aldelin.linkage.api.entity.Draft;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DRAFT".
*/
public class DraftDao extends AbstractDao<Draft, Long> {

    public static final String TABLENAME = "DRAFT";

    /**
     * Properties of entity Draft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the column ordinal, which matches the CREATE TABLE position and the
         * readEntity offset. Id is the only property flagged as primary key, and it maps to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ThemeId = new Property(3, long.class, "themeId", false, "THEME_ID");
        public final static Property LocationAddress = new Property(4, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        public final static Property LocationLon = new Property(5, double.class, "locationLon", false, "LOCATION_LON");
        public final static Property LocationLat = new Property(6, double.class, "locationLat", false, "LOCATION_LAT");
        public final static Property LocationDepartmentNo = new Property(7, String.class, "locationDepartmentNo", false, "LOCATION_DEPARTMENT_NO");
        public final static Property LocationOrgName = new Property(8, String.class, "locationOrgName", false, "LOCATION_ORG_NAME");
        public final static Property RecordFileName = new Property(9, String.class, "recordFileName", false, "RECORD_FILE_NAME");
        public final static Property VideoFileName = new Property(10, String.class, "videoFileName", false, "VIDEO_FILE_NAME");
        public final static Property RecorderMillis = new Property(11, int.class, "recorderMillis", false, "RECORDER_MILLIS");
        /**
         * Stored as INTEGER milliseconds and covered by a unique index, so two drafts with the
         * same non-null millisecond value cannot both be inserted; SQLite's unique indexes still
         * allow many NULL dates.
         */
        public final static Property Date = new Property(12, java.util.Date.class, "date", false, "DATE");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Option = new Property(14, int.class, "option", false, "OPTION");
        public final static Property ReadState = new Property(15, int.class, "readState", false, "READ_STATE");
        /**
         * Declared as String because the entity's list lives in this column as converted text, not
         * as a list type.
         */
        public final static Property PhotoList = new Property(16, String.class, "photoList", false, "PHOTO_LIST");
    }

    /**
     * A single converter instance is shared by both bindValues methods (list to text) and both
     * readEntity methods (text to list), so the two directions always use the same encoding.
     */
    private final ArrayListStringConverter stringListConverter = new ArrayListStringConverter();

    public DraftDao(DaoConfig config) {
        super(config);
    }
    
    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so with ifNotExists true a
        // repeated call skips both instead of failing on the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, and the others allow NULL. In SQLite,
        // "_id INTEGER PRIMARY KEY" aliases the rowid, so a row inserted with no id receives an
        // assigned rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAFT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CONTENT\" TEXT," + // 2: content
                "\"THEME_ID\" INTEGER NOT NULL ," + // 3: themeId
                "\"LOCATION_ADDRESS\" TEXT," + // 4: locationAddress
                "\"LOCATION_LON\" REAL NOT NULL ," + // 5: locationLon
                "\"LOCATION_LAT\" REAL NOT NULL ," + // 6: locationLat
                "\"LOCATION_DEPARTMENT_NO\" TEXT," + // 7: locationDepartmentNo
                "\"LOCATION_ORG_NAME\" TEXT," + // 8: locationOrgName
                "\"RECORD_FILE_NAME\" TEXT," + // 9: recordFileName
                "\"VIDEO_FILE_NAME\" TEXT," + // 10: videoFileName
                "\"RECORDER_MILLIS\" INTEGER NOT NULL ," + // 11: recorderMillis
                "\"DATE\" INTEGER," + // 12: date
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"OPTION\" INTEGER NOT NULL ," + // 14: option
                "\"READ_STATE\" INTEGER NOT NULL ," + // 15: readState
                "\"PHOTO_LIST\" TEXT);"); // 16: photoList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DRAFT_DATE_DESC" +
                " ON DRAFT" +
                " (\"DATE\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is dropped by name; SQLite removes the table's IDX_DRAFT_DATE_DESC index
        // along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Draft entity) {
        // Clearing first matters because statements are reused. A null field is simply not bound,
        // so without the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each bind index is the property ordinal plus one; for
        // example, Id (ordinal 0) binds at 1 and PhotoList (ordinal 16) binds at 17.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL columns they
        // map to.
        stmt.bindLong(4, entity.getThemeId());
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(5, locationAddress);
        }
        stmt.bindDouble(6, entity.getLocationLon());
        stmt.bindDouble(7, entity.getLocationLat());
 
        String locationDepartmentNo = entity.getLocationDepartmentNo();
        if (locationDepartmentNo != null) {
            stmt.bindString(8, locationDepartmentNo);
        }
 
        String locationOrgName = entity.getLocationOrgName();
        if (locationOrgName != null) {
            stmt.bindString(9, locationOrgName);
        }
 
        String recordFileName = entity.getRecordFileName();
        if (recordFileName != null) {
            stmt.bindString(10, recordFileName);
        }
 
        String videoFileName = entity.getVideoFileName();
        if (videoFileName != null) {
            stmt.bindString(11, videoFileName);
        }
        stmt.bindLong(12, entity.getRecorderMillis());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; new Date(1500) is written as 1500, and
            // readEntity rebuilds it with new Date(long).
            stmt.bindLong(13, date.getTime());
        }
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getOption());
        stmt.bindLong(16, entity.getReadState());
 
        java.util.ArrayList<String> photoList = entity.getPhotoList();
        if (photoList != null) {
            // The whole list becomes one string here, and readEntity reverses this with
            // convertToEntityProperty; a null list leaves the column NULL rather than converting.
            stmt.bindString(17, stringListConverter.convertToDatabaseValue(photoList));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement with identical indexes,
     * so any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Draft entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getThemeId());
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(5, locationAddress);
        }
        stmt.bindDouble(6, entity.getLocationLon());
        stmt.bindDouble(7, entity.getLocationLat());
 
        String locationDepartmentNo = entity.getLocationDepartmentNo();
        if (locationDepartmentNo != null) {
            stmt.bindString(8, locationDepartmentNo);
        }
 
        String locationOrgName = entity.getLocationOrgName();
        if (locationOrgName != null) {
            stmt.bindString(9, locationOrgName);
        }
 
        String recordFileName = entity.getRecordFileName();
        if (recordFileName != null) {
            stmt.bindString(10, recordFileName);
        }
 
        String videoFileName = entity.getVideoFileName();
        if (videoFileName != null) {
            stmt.bindString(11, videoFileName);
        }
        stmt.bindLong(12, entity.getRecorderMillis());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(13, date.getTime());
        }
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getOption());
        stmt.bindLong(16, entity.getReadState());
 
        java.util.ArrayList<String> photoList = entity.getPhotoList();
        if (photoList != null) {
            stmt.bindString(17, stringListConverter.convertToDatabaseValue(photoList));
        }
    }

    /** @inheritdoc */
    @Override
    public Draft readEntity(Cursor cursor, int offset) {
        // The entity's column i is read at offset + i, so with offset 5 the id comes from cursor
        // column 5 and the photo list from column 21. Only nullable columns are checked with
        // isNull; primitive columns are read directly into the constructor arguments.
        Draft entity = new Draft(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3), // themeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // locationAddress
            cursor.getDouble(offset + 5), // locationLon
            cursor.getDouble(offset + 6), // locationLat
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // locationDepartmentNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // locationOrgName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // recordFileName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoFileName
            cursor.getInt(offset + 11), // recorderMillis
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // date
            cursor.getInt(offset + 13), // type
            cursor.getInt(offset + 14), // option
            cursor.getInt(offset + 15), // readState
            cursor.isNull(offset + 16) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 16)) // photoList
        );
        // The constructor's argument order must follow the column order above, because arguments
        // are matched by position, not by name.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Draft entity, int offset) {
        // Fills an existing entity in place with the same offset-based mapping as the constructor
        // version, so both methods must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThemeId(cursor.getLong(offset + 3));
        entity.setLocationAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocationLon(cursor.getDouble(offset + 5));
        entity.setLocationLat(cursor.getDouble(offset + 6));
        entity.setLocationDepartmentNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocationOrgName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecordFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRecorderMillis(cursor.getInt(offset + 11));
        entity.setDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setType(cursor.getInt(offset + 13));
        entity.setOption(cursor.getInt(offset + 14));
        entity.setReadState(cursor.getInt(offset + 15));
        entity.setPhotoList(cursor.isNull(offset + 16) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 16)));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block at the given offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    /** @inheritdoc */
    @Override    
    protected final Long updateKeyAfterInsert(Draft entity, long rowId) {
        // Copies the rowId returned by the insert into the entity, so a Draft inserted with a null
        // id carries its assigned _id afterwards, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Draft entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Draft entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for Draft rows.
        return true;
    }
    
}
