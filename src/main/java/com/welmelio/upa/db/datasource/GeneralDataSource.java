/*
 * Each subclass opens the helper's writable database with open(), reaches it through getDB(), and
 * releases it with close(); getDB() returns null before open() and after close().
 */
package com.welmelio.upa.db.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welmelio.upa.db.core.DBHelper;

/**
 * Base of the data sources: open() gives getDB() the writable database until close().
 */
public abstract class GeneralDataSource {

    private final DBHelper mHelper;
    private SQLiteDatabase mDB;

    public GeneralDataSource(Context context) {
        mHelper = new DBHelper(context);
    }

    protected void open() {
        mDB = mHelper.getWritableDatabase();
    }

    protected void close() {
        // Closes the helper's open database, then drops the reference.
        mHelper.close();
        mDB = null;
    }

    protected SQLiteDatabase getDB() {
        return mDB;
    }

    public abstract boolean clear();

    public abstract boolean remove(String id);
}
