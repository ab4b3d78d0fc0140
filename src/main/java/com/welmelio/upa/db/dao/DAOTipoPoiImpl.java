/*
 * Implements DAOTipoPoi by passing each call to a TipoPoiDataSource that each instance creates
 * from the constructor's Context.
 */
package com.welmelio.upa.db.dao;

import android.content.Context;

import com.welmelio.upa.db.datasource.TipoPoiDataSource;
import com.welmelio.upa.model.TipoPoi;

import java.util.List;

// bridge components between DAO interface and implementation
public class DAOTipoPoiImpl implements DAOTipoPoi {

    private TipoPoiDataSource mDataSource;

    public DAOTipoPoiImpl(Context context) {
        mDataSource = new TipoPoiDataSource(context);
    }

    public List<TipoPoi> getAll() {
        return mDataSource.getTipoPoi(null);
    }

    public List<TipoPoi> get(String id) {
        // A null id returns null here instead of reaching getTipoPoi, which only getAll calls with
        // null.
        if (id != null) {
            return mDataSource.getTipoPoi(id);
        }
        return null;
    }

    public boolean insert(TipoPoi tipo) {
        return mDataSource.addTipoPoi(tipo);
    }

    public boolean remove(String id) {
        return mDataSource.remove(id);
    }

    @Override
    public boolean clear() {
        return mDataSource.clear();
    }
}
