/*
 * Stores and reads points of interest. Each row holds a type id, a name, an address, a latitude
 * and longitude, and sine and cosine values for both coordinates, all supplied by the caller. Each
 * public method opens the database, works on it and closes it in a finally block. Rows go in with
 * insert-or-ignore and come back through cursorToPoi, either all of them or only those of one type
 * id.
 */
package com.welmelio.upa.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmelio.upa.db.dao.DAO;
import com.welmelio.upa.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiDataSource extends GeneralDataSource implements DAO {

	public PoiDataSource(Context context) {
		super(context);
	}

	@Override
	public boolean clear() {
		try{
			open();
			SQLiteDatabase db = getDB();

			// A null where clause removes every POI; true is returned regardless.
			db.delete(TABLE_POIS, null, null);

		}finally{

			close();

		}
		return true;
	}

	public boolean remove(String id){

		// Matches on a column named literally "id", not on the type id column that getPoi filters
		// by.
		String whereClause = "id" + EQUALS + QUESTION_MARK;
		
		try{
			open();
			SQLiteDatabase db = getDB();

			db.delete(TABLE_POIS, whereClause, new String[]{id});

		}finally{

			close();

		}

		return true;

	}

	public boolean addPoi(Poi poi) {
		
		SQLiteDatabase db = null;
		
		try{
			open();
			db = getDB();
						
			ContentValues values = new ContentValues();
			
			values.put(COLUMN_TIPO_POI_ID, poi.getIdTipoPoi());
			// The name column is given by the literal "nombre", which cursorToPoi reads back under
			// the same name.
			values.put("nombre", poi.getNombre());
			values.put(COLUMN_POI_DIR, poi.getDireccion());
			values.put(COLUMN_POI_LAT, poi.getLatitud());
            values.put(COLUMN_POI_LON, poi.getLongitud());
			values.put(COLUMN_POI_SIN_LAT, poi.getSinLatitud());
			values.put(COLUMN_POI_SIN_LON, poi.getSinLongitud());
            values.put(COLUMN_POI_COS_LAT, poi.getCosLatitud());
            values.put(COLUMN_POI_COS_LON, poi.getCosLongitud());
			
			// A row that breaks a table constraint is skipped without error, and the method still
			// returns true.
			db.insertWithOnConflict(TABLE_POIS, null, values, SQLiteDatabase.CONFLICT_IGNORE);

		}finally{

			close();

		}

		return true;
	}

    public List<Poi> getPoi(String idTipoPoi) {

		List<Poi> lstPoi = new ArrayList<Poi>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// A null type id selects every POI.
		String selection = idTipoPoi == null ? null : COLUMN_TIPO_POI_ID + EQUALS + QUESTION_MARK;
		String[] selectionArgs = idTipoPoi == null ? null : new String[] { idTipoPoi };
		Poi poi;

		try {
			open();
			db = getDB();
			String tableName = TABLE_POIS;
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);

			while (cursor.moveToNext()) {

				poi = cursorToPoi(cursor);
				
				lstPoi.add(poi);

			}

			// No matching rows gives null, not an empty list.
			return lstPoi.size() > 0 ? lstPoi : null;

		} finally {

			closeCursor(cursor);
			close();

		}

	}

	private Poi cursorToPoi(Cursor cursor) {

		Poi poi = new Poi();

		poi.setIdTipoPoi(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO_POI_ID)));
		poi.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		poi.setDireccion(cursor.getString(cursor.getColumnIndex(COLUMN_POI_DIR)));
		// Coordinates are read as strings and parsed with Double.valueOf, so a null or non-numeric
		// value in either column throws here. Sine and cosine values stay strings.
		poi.setLatitud(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_POI_LAT))));
        poi.setLongitud(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_POI_LON))));
		poi.setSinLatitud(cursor.getString(cursor.getColumnIndex(COLUMN_POI_SIN_LAT)));
		poi.setSinLongitud(cursor.getString(cursor.getColumnIndex(COLUMN_POI_SIN_LON)));
        poi.setCosLatitud(cursor.getString(cursor.getColumnIndex(COLUMN_POI_COS_LAT)));
        poi.setCosLongitud(cursor.getString(cursor.getColumnIndex(COLUMN_POI_COS_LON)));

		return poi;

	}

	/**
	 * Null-safe, because the query in getPoi can throw before the cursor is assigned.
	 */
	private void closeCursor(Cursor cursor) {

		if (cursor != null) {

			cursor.close();

		}
	}
}
