/*
 * Opens the app's SQLite database, named by DAO.DATABASE at version 1. On first creation it builds
 * the messages, tipo_pois and pois tables from the SQL fragment constants it inherits by
 * implementing DAO.
 */
package com.welmelio.upa.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmelio.upa.db.dao.DAO;

public class DBHelper extends SQLiteOpenHelper implements DAO {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        String CREATE_MESSAGES = CREATE_TABLE + IF_NOT_EXISTS + TABLE_MESSAGES + OPEN_BRACKET +
                COLUMN_MESSAGE_ID + TEXT + PRIMARY_KEY + COMMA +
                COLUMN_MESSAGE_TITLE + TEXT + COMMA +
                COLUMN_MESSAGE_TEXT + TEXT + COMMA +
                COLUMN_MESSAGE_DATE + TEXT + COMMA +
                COLUMN_MESSAGE_READ + TEXT +
                CLOSE_BRACKET + SEMICOLON;
        // The fragments join into SQL like " create table  if not exists messages ( id text
        // primary key , titulo text , ..."; the doubled spaces do no harm, and if not exists turns
        // a rerun into a no-op.
        db.execSQL(CREATE_MESSAGES);

        String CREATE_TIPO_POI = CREATE_TABLE + IF_NOT_EXISTS + TABLE_TIPO_POIS + OPEN_BRACKET +
                COLUMN_TIPO_POI_ID + TEXT + PRIMARY_KEY + COMMA +
                COLUMN_TIPO_POI_NOMBRE + TEXT + COMMA +
                COLUMN_TIPO_POI_URL + TEXT +
                CLOSE_BRACKET + SEMICOLON;
        db.execSQL(CREATE_TIPO_POI);

        // Unlike the other two tables, pois has an integer autoincrement key and literal id and
        // nombre columns. It reuses the idTipoPoi column name from tipo_pois and stores the
        // coordinates and their sines and cosines as text.
        String CREATE_POIS = CREATE_TABLE + IF_NOT_EXISTS + TABLE_POIS + OPEN_BRACKET +
                "id" + INTEGER + PRIMARY_KEY + AUTOINCREMENT + COMMA +
                "nombre" + TEXT + COMMA +
                COLUMN_POI_DIR + TEXT + COMMA +
                COLUMN_TIPO_POI_ID + TEXT + COMMA +
                COLUMN_POI_LAT + TEXT + COMMA +
                COLUMN_POI_LON + TEXT + COMMA +
                COLUMN_POI_SIN_LAT + TEXT + COMMA +
                COLUMN_POI_SIN_LON + TEXT + COMMA +
                COLUMN_POI_COS_LAT + TEXT + COMMA +
                COLUMN_POI_COS_LON + TEXT +
                CLOSE_BRACKET + SEMICOLON;
        db.execSQL(CREATE_POIS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
