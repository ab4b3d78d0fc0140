/*
 * POI storage operations: list, get by id, insert, remove by id and clear.
 */
package com.welmelio.upa.db.dao;

import com.welmelio.upa.model.Poi;

import java.util.List;

public interface DAOPois {

    List<Poi> getAll();

    List<Poi> get(String id);

    boolean insert(Poi poi);

    boolean remove(String id);

    boolean clear();
}
