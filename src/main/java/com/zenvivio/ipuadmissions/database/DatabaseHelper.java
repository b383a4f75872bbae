/*
 * Stores college rows in one SQLite table keyed by college id. saveCollege inserts or replaces a
 * row, and deleteColleges and clearTables empty the table. The schema is created on first open,
 * and any version change drops the table and builds it again, so stored rows do not survive an
 * upgrade.
 */
package com.zenvivio.ipuadmissions.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvivio.ipuadmissions.colleges.models.CollegeInfo;

/**
 * Keeps a local copy of the loaded colleges.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ipu_admissions.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_COLLEGES = "colleges";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an INTEGER PRIMARY KEY, so saving a college whose id is already stored
        // causes a conflict, which saveCollege resolves by replacing the row.
        db.execSQL("CREATE TABLE " + TABLE_COLLEGES + " (id INTEGER PRIMARY KEY, name TEXT, city TEXT, "
                + "image TEXT, rating TEXT, state TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLEGES);
        onCreate(db);
    }

    public void saveCollege(CollegeInfo college) {
        ContentValues values = new ContentValues();
        values.put("id", college.getId());
        values.put("name", college.getName());
        values.put("city", college.getCity());
        values.put("image", college.getImage());
        values.put("rating", college.getRating());
        values.put("state", college.getState());
        // With CONFLICT_REPLACE, a second save of id 1 overwrites the first row instead of
        // failing, so the table holds at most one row per id.
        getWritableDatabase().insertWithOnConflict(TABLE_COLLEGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteColleges() {
        getWritableDatabase().delete(TABLE_COLLEGES, null, null);
    }

    /**
     * Empties every table; the colleges table is the only one.
     */
    public void clearTables() {
        deleteColleges();
    }
}
