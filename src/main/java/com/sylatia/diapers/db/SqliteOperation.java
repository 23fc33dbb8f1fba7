/*
 * Lazily builds one SqliteHelper on the application context behind a synchronized getter. It
 * forwards raw SQL statements to the writable database and queries to the readable one.
 */
package com.sylatia.diapers.db;

import android.database.Cursor;

import com.sylatia.diapers.MyApplication;

/**
 * The app's one connection to the database that SqliteHelper creates.
 */
public class SqliteOperation {
    private static SqliteOperation instance;
    private final SqliteHelper helper;

    private SqliteOperation() {
        helper = new SqliteHelper(MyApplication.getInstance());
    }

    public static synchronized SqliteOperation getInstance() {
        if (instance == null) {
            instance = new SqliteOperation();
        }
        return instance;
    }

    public void execSql(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    public void execSql(String sql, String[] bindArgs) {
        helper.getWritableDatabase().execSQL(sql, bindArgs);
    }

    /**
     * The returned Cursor stays open, and the caller must close it.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return helper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
