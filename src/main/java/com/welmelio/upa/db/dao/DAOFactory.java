package com.welmelio.upa.db.dao;

import android.content.Context;

/**
 * A single-element enum serves as the singleton.
 */
public enum DAOFactory {

    // use a single enum value to make this a singleton
    instance;

    // NOT an enum value, so it won't be a singleton
    public DAOMessages getDAOMessages(Context context) {
        // Every call builds a new DAO and data source; nothing is cached.
        return new DAOMessagesImpl(context);
    }

    // NOT an enum value, so it won't be a singleton
    public DAOTipoPoi getDAOTipoPoi(Context context) {
        return new DAOTipoPoiImpl(context);
    }

    // Pois
    // NOT an enum value, so it won't be a singleton
    public DAOPois getDAOPois(Context context) {
        return new DAOPoisImpl(context);
    }
}
