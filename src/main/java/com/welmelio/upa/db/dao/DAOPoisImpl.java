/*
 * Implements DAOPois by passing each call to a PoiDataSource built from the Context given to the
 * constructor.
 */
package com.welmelio.upa.db.dao;

import android.content.Context;

import com.welmelio.upa.db.datasource.PoiDataSource;
import com.welmelio.upa.model.Poi;

import java.util.List;

// bridge components between DAO interface and implementation
public class DAOPoisImpl implements DAOPois {

    private PoiDataSource mDataSource;

    public DAOPoisImpl(Context context) {
        mDataSource = new PoiDataSource(context);
    }

    public List<Poi> getAll() {
        return mDataSource.getPoi(null);
    }

    public List<Poi> get(String id) {
        // A null id returns null without reaching the data source; getAll is the only caller that
        // passes null to getPoi.
        if (id != null) {
            return mDataSource.getPoi(id);
        }
        return null;
    }

    public boolean insert(Poi poi) {
        return mDataSource.addPoi(poi);
    }

    public boolean remove(String id) {
        return mDataSource.remove(id);
    }

    @Override
    public boolean clear() {
        return mDataSource.clear();
    }
}
