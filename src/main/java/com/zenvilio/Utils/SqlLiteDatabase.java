/*
 * Manages the app's SQLite file, which has two tables: one row per stored file (source path,
 * destination name, thumbnail path and media type), and a list of locked app package names.
 * GET_DB_INSTANCE hands out one shared helper. Inserts return the new row id. The query methods
 * return open cursors, ordered newest first or filtered by id, which the caller must close. The
 * bulk deletes close the connection afterward, and the helper reopens it on the next get call.
 */
package com.zenvilio.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SqlLiteDatabase extends SQLiteOpenHelper {

    public static SqlLiteDatabase mSqliteDB;

    /**
     * The helper is built lazily on the first call; later calls return the same helper and ignore
     * the context passed in.
     */
    public static SqlLiteDatabase GET_DB_INSTANCE(Context mContext) {
        if (mSqliteDB == null) {
            mSqliteDB = new SqlLiteDatabase(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        }
        return mSqliteDB;
    }

    public static final String DATABASE_NAME = "ZenviLio.db";
    /**
     * Raising this value makes the next open run onUpgrade, which drops both tables and all their
     * rows.
     */
    public static final int DATABASE_VERSION = 8;
    public static final String TABLE_NAME = "ZENVILIO";
    public static final String TABLE_LOCKEDAPPS = "CVLOCKAPP";
    public static final String _ID = "_id";
    public static final String ENCRYPTEDNAME = "encryptedNmae";
    public static final String THUMBNAIL = "thumbnail";
    public static final String ORIGINALPATH = "original_path";
    public static final String MEDIATYPE = "media_type";

    public static final String PACKAGENAME = "package_name";

    /**
     * _id is AUTOINCREMENT, so ids keep rising and are not reused after deletes; the original path
     * and encrypted name columns reject null.
     */
    private static String CREATE_TABLE =
            "create table " + TABLE_NAME + "(" + _ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORIGINALPATH + " TEXT NOT NULL, " + ENCRYPTEDNAME + " TEXT NOT NULL,"
                    + THUMBNAIL + " TEXT," + MEDIATYPE + " TEXT);";

    /**
     * Package names are not unique, so the same package can be stored more than once.
     */
    private static String CREATE_TABLE_LOCKEDAPPS =
            "create table " + TABLE_LOCKEDAPPS + "(" + _ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT, " + PACKAGENAME + " TEXT" + ");";

    /**
     * The name, factory and version arguments are ignored; the fixed database name and version are always used.
     */
    public SqlLiteDatabase(Context context, String name, Object factory, int version) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
        sqLiteDatabase.execSQL(CREATE_TABLE_LOCKEDAPPS);
    }

    /**
     * Drops and recreates both tables on any version increase.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCKEDAPPS);

            // Recreates both tables empty, with the current schema.
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * To Insert the new row, use this function.
     */
    public long insert(String srcPath, String destPath, String thumbnailPath, String mediaType) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ORIGINALPATH, srcPath);
        values.put(ENCRYPTEDNAME, destPath);
        values.put(THUMBNAIL, thumbnailPath);
        values.put(MEDIATYPE, mediaType);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is passed
        // straight back; for example, a null srcPath breaks the NOT NULL rule and gives -1.
        id = getWritableDatabase().insert(TABLE_NAME, null, values);
        return id;
    }

    public long insert_lockedApp(String packageName) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(PACKAGENAME, packageName);
        id = getWritableDatabase().insert(TABLE_LOCKEDAPPS, null, values);
        return id;
    }

    public Cursor getEncryptedData() {
        // The highest id comes first, so the most recently inserted rows lead.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + _ID + " DESC";
        return getReadableDatabase().rawQuery(selectQuery, null);
    }

    public Cursor getAllLockedAppData() {
        String selectQuery = "SELECT * FROM " + TABLE_LOCKEDAPPS + " ORDER BY " + _ID + " DESC";
        return getReadableDatabase().rawQuery(selectQuery, null);
    }

    /**
     * The package names stored in the locked-app table.
     */
    public ArrayList<String> getLockedPackages() {
        ArrayList<String> packages = new ArrayList<>();
        Cursor cursor = getAllLockedAppData();
        // Reads every row, in descending id order, into the list; an empty table gives an empty
        // list, and duplicate rows give duplicate entries.
        while (cursor.moveToNext()) {
            packages.add(cursor.getString(cursor.getColumnIndex(PACKAGENAME)));
        }
        cursor.close();
        return packages;
    }

    public Cursor getEncryptedDataById(Long id) {
        // The id is spliced in as quoted text. The integer affinity of _id turns '5' back into 5,
        // so the match works. A null Long becomes the text null and matches no row.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + _ID + " ='" + id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);
        return cursor;
    }

    public Cursor getLockedAppById(Long id) {
        String selectQuery = "SELECT * FROM " + TABLE_LOCKEDAPPS + " where " + _ID + " ='" + id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);
        return cursor;
    }

    public void mDeleteAllLockedAppData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_LOCKEDAPPS);
        // Closing here leaves the shared helper usable; its next getWritableDatabase or
        // getReadableDatabase call opens a fresh connection.
        db.close();
    }

    public void mDeleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Returns 0 on success, -1 if the delete failed.
     */
    public int mDeleteDataById(long id) {
        try {
            Log.d("DeleteDataById", "DeleteDataById");
            SQLiteDatabase db = this.getReadableDatabase();
            // A SQLException from execSQL turns into the -1 result; an id that matches no row
            // still returns 0.
            db.execSQL("DELETE FROM " + TABLE_NAME + " where " + _ID + " ='" + id + "'");
        } catch (SQLException e) {
            Log.d("SQLite", "mDeleteDataById");
            return -1;
        }
        return 0;
    }

    public void mDeletePackageName(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The package name is bound as an argument, and every row holding it is removed,
        // duplicates included.
        db.execSQL("DELETE FROM " + TABLE_LOCKEDAPPS + " where " + PACKAGENAME + " = ?", new Object[]{packageName});
    }
}
