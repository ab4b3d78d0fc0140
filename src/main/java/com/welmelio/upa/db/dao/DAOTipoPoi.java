/*
 * POI type storage operations: list all, get by id, insert, remove by id and clear.
 */
package com.welmelio.upa.db.dao;

import com.welmelio.upa.model.TipoPoi;

import java.util.List;

public interface DAOTipoPoi {

    List<TipoPoi> getAll();

    List<TipoPoi> get(String id);

    boolean insert(TipoPoi tipo);

    boolean remove(String id);

    boolean clear();
}
