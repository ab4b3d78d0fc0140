/*
 * Collects the string keys used to look up fields in parsed JSON responses. They cover weather
 * forecasts, address lookups and the app's news, media, message, place, animal and document data.
 * Values are case-sensitive JSON keys, so several constants share a value or differ only in case
 * and must not be merged or retyped.
 */
package com.welmelio.upa.model;

public class JsonProperties {
	
	/**
	 * Forecast path keys; forecast and simpleforecast match the keys mapped on WeatherForecast and
	 * Forecast.
	 */
	public static final String FORECAST = "forecast";
	public static final String SIMPLE_FORECAST = "simpleforecast";
	public static final String FORECASTDAY = "forecastday";
	public static final String HIGH = "high";
	public static final String LOW = "low";
	public static final String FORMATTED_ADDRESS = "formatted_address";
	public static final String LOCALITY = "locality";
	public static final String ADDRES_COMPONENTS = "address_components";
	public static final String SHORT_NAME = "short_name";
	/**
	 * DAY holds "date" while DATE below holds "fecha", so pick the constant by its JSON key, not
	 * by its name.
	 */
	public static final String DAY = "date";
	public static final String WEEK_DAY = "weekday";
	/**
	 * Matches the key on Weather.currentConditions.
	 */
	public static final String CURRENT_CONDITIONS = "current_observation";
	public static final String ICON_URL = "icon_url";
	public static final String VIDEOS = "videos";
	public static final String IMAGES = "imagenes";
	/**
	 * TYPES is the English "types", unlike ANIMALES_TIPO "tipos".
	 */
	public static final String TYPES = "types";
	public static final String IMAGE = "imagen";
	public static final String VIDEO = "video";
	public static final String MESSAGES = "mensajes";
	public static final String CELSIUS = "celsius";
	/**
	 * TITLE_WF is the English "title" key; TITLE further down is "titulo".
	 */
	public static final String TITLE_WF = "title";
	public static final String TXT_FORECAST = "txt_forecast";
	public static final String RESULTS = "results";
	public static final String ID_NOTICE = "idNoticia";
	public static final String DESC_NOTICE = "descripcion";
	public static final String TITLE_MENSAJE = "tituloMensaje";
	public static final String TEXT_MENSAJE = "textMensaje";
	public static final String FECHA_MENSAJE = "fechaMensaje";
	public static final String ID_MENSAJE = "idMensaje";
	public static final String ID_TIPO_POI = "idTipoPoi";
	public static final String ID_CULTIVO = "idCultivo";
	public static final String CULTIVOS = "Cultivos";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String LOCATION = "location";
	public static final String GEOMETRY = "geometry";
	public static final String NOTICIAS = "noticias";
	public static final String NEW = "noticia";
	public static final String DATE = "fecha";
	public static final String TITLE = "titulo";
	public static final String URL = "url";
	public static final String STATUS = "status";
	/**
	 * Same key as ResponseResumen.resumen.
	 */
	public static final String RESUMEN = "resumen";
	public static final String ID_VIDEO = "idVideo";
	public static final String URL_VIDEO = "urlVideo";
	public static final String ID_IMAGEN = "idImagen";
	public static final String URL_IMAGEN = "urlImagen";
	public static final String ID_PROVINCIA = "idProvincia";
	public static final String PROVINCIAS = "Provincias";
	public static final String NOTIFICATIONS = "notificar";
	public static final String POIS = "pois";
	public static final String ID_TOMADOR = "idTomador";
	public static final String TOMADORES = "Tomadores";
	/**
	 * NOMBRE and ANIMALES_NOMBRE share the value "nombre".
	 */
	public static final String NOMBRE = "nombre";
	public static final String DIRECCION = "direccion";
	public static final String TIPO_POI = "tipospois";
	/**
	 * VERSION_POI is lowercase "version" while VERSION at the end is "Version"; the case must
	 * match the response.
	 */
	public static final String VERSION_POI = "version";
	public static final String SUBLOCALITY = "sublocality";
	public static final String LONG_NAME = "long_name";
	public static final String PHONE = "Telefono";
	public static final String EMAIL = "Email";
	public static final String ID_SINIESTRO = "idSiniestro";
	public static final String SIN_LATITUD = "sinLatitud";
	public static final String SIN_LONGITUD = "sinLongitud";
	public static final String COS_LATITUD = "cosLatitud";
	public static final String COS_LONGITUD = "cosLongitud";
	public static final String SINIESTROS = "Siniestros";
	public static final String LATITUD = "latitud";
	public static final String LONGITUD = "longitud";
	public static final String ANIMALES_ESPECIE = "especie";
	public static final String ANIMALES_TIPO = "tipos";
	public static final String ANIMALES_NOMBRE = "nombre";
	public static final String ANIMALES_CRIAS = "crias";
	
	/**
	 * Document list keys; DOCUMENTOS_ID is the bare key "id".
	 */
	public static final String DOCUMENTOS = "documentos";
	public static final String DOCUMENTOS_NOMBRE = "textDocumento";
	public static final String DOCUMENTOS_URL = "urlDocumento";
	public static final String DOCUMENTOS_ID = "id";
	public static final String VERSION = "Version";

}
