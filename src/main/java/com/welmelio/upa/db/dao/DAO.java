/*
 * Holds the database file name, the table and column names of the three tables, and padded SQL
 * keyword fragments that DBHelper joins into statements. A class that implements the interface can
 * use all of these without qualifying them.
 */
package com.welmelio.upa.db.dao;

public interface DAO {

    String DATABASE = "upa_database.db";

    String TABLE_MESSAGES = "messages";
    // table messages columns
    String COLUMN_MESSAGE_ID = "id";
    String COLUMN_MESSAGE_TITLE = "titulo";
    String COLUMN_MESSAGE_TEXT = "texto";
    String COLUMN_MESSAGE_DATE = "fecha";
    String COLUMN_MESSAGE_READ = "leido";

    String TABLE_TIPO_POIS = "tipo_pois";
    // table tipo_poi columns
    String COLUMN_TIPO_POI_ID = "idTipoPoi";
    String COLUMN_TIPO_POI_NOMBRE = "nombre";
    String COLUMN_TIPO_POI_URL = "url";

    String TABLE_POIS = "pois";
    // table pois columns
    String COLUMN_POI_DIR = "direccion";
    String COLUMN_POI_LAT = "latitud";
    String COLUMN_POI_LON = "longitud";
    String COLUMN_POI_SIN_LAT = "sinLat";
    String COLUMN_POI_SIN_LON = "sinLon";
    String COLUMN_POI_COS_LAT = "cosLat";
    String COLUMN_POI_COS_LON = "cosLon";

    /**
     * Most fragments carry leading and trailing spaces so that joining them never fuses tokens;
     * for example, TEXT + COMMA gives " text , ". COMMA and SEMICOLON are padded only after.
     */
    String APOSTROPHE = "'";
    String CREATE_TABLE = " create table ";
    String IF_NOT_EXISTS = " if not exists ";
    String INSERT_OR_REPLACE = " INSERT OR REPLACE INTO ";
    String VALUES = " values ";
    String INSERT = " insert ";
    String SELECT = " select ";
    String INTO = " into ";
    String FROM = " from ";
    String WHERE = " where ";
    String COMMA = ", ";
    String EQUALS = " = ";
    String TEXT = " text ";
    String INTEGER = " integer ";
    String PRIMARY_KEY = " primary key ";
    String AUTOINCREMENT = " autoincrement ";
    String OPEN_BRACKET = " ( ";
    String CLOSE_BRACKET = " ) ";
    String BLOB = " blob ";
    String FLOAT = " float ";
    String QUESTION_MARK = " ? ";
    String SEMICOLON = "; ";
    String NOT = " not ";
    String AS = " as ";
    String AND = " and ";
}
