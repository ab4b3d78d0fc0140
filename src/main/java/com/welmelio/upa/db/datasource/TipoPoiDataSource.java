/*
 * Stores and reads POI types, each with an id, a name and a url, using the same open, work and
 * close-in-finally pattern for every public method. Types are inserted with insert-or-ignore,
 * removed or looked up by type id, and turned back into objects by cursorToTipoPoi.
 */
package com.welmelio.upa.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmelio.upa.db.dao.DAO;
import com.welmelio.upa.model.TipoPoi;

import java.util.ArrayList;
import java.util.List;

public class TipoPoiDataSource extends GeneralDataSource implements DAO {

	public TipoPoiDataSource(Context context) {
		super(context);
	}

	@Override
	public boolean clear() {
		try{
			open();
			SQLiteDatabase db = getDB();
			
			// A null where clause empties the table; true is returned regardless.
			db.delete(TABLE_TIPO_POIS, null, null);
			
		}finally{
			
			close();
			
		}
		return true;
	}

	@Override
	public boolean remove(String id){
		
		// An id with no matching row deletes nothing and still returns true.
		String whereClause = COLUMN_TIPO_POI_ID + EQUALS + QUESTION_MARK;
		
		try{
			open();
			SQLiteDatabase db = getDB();
				
			db.delete(TABLE_TIPO_POIS, whereClause, new String[]{id});
			
		}finally{
			
			close();
			
		}
		
		return true;
		
	}

	public boolean addTipoPoi(TipoPoi poi) {
		
		SQLiteDatabase db;
		
		try{
			open();
			db = getDB();
						
			ContentValues values = new ContentValues();
			
			values.put(COLUMN_TIPO_POI_ID, poi.getIdTipoPoi());
			values.put(COLUMN_TIPO_POI_NOMBRE, poi.getNombre());
			values.put(COLUMN_TIPO_POI_URL, poi.getUrl());
						
			// An insert that breaks a table constraint, such as an existing id, is skipped and the
			// stored row is kept.
			db.insertWithOnConflict(TABLE_TIPO_POIS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			
		}finally{

			close();

		}
		
		return true;
	}

	public List<TipoPoi> getTipoPoi(String idTipoPoi) {
		
		List<TipoPoi> lstPoi = new ArrayList<TipoPoi>();
		SQLiteDatabase db;
		Cursor cursor = null;
		// A null id returns every type; otherwise only the matching one.
		String selection = idTipoPoi == null ? null : COLUMN_TIPO_POI_ID + EQUALS + QUESTION_MARK;
		String[] selectionArgs = idTipoPoi == null ? null : new String[] { idTipoPoi };
		TipoPoi poi;
		
		try {
			open();
			db = getDB();
			String tableName = TABLE_TIPO_POIS;
			cursor = db.query(tableName, null, selection, selectionArgs,
					null, null, null);

			while (cursor.moveToNext()) {

				poi = cursorToTipoPoi(cursor);
				
				lstPoi.add(poi);

			}

			// Returns null rather than an empty list when nothing matched.
			return lstPoi.size() > 0 ? lstPoi : null;

		} finally {

			closeCursor(cursor);
			close();

		}
		
	}

	private TipoPoi cursorToTipoPoi(Cursor cursor) {
		
		TipoPoi poi = new TipoPoi();
		
		poi.setIdTipoPoi(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO_POI_ID)));
		poi.setNombre(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO_POI_NOMBRE)));
		poi.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO_POI_URL)));
		
		return poi;
		
	}

	/**
	 * Null-safe, because the query can throw before the cursor is assigned.
	 */
	private void closeCursor(Cursor cursor) {

		if (cursor != null) {
			
			cursor.close();
			
		}
	}
}
