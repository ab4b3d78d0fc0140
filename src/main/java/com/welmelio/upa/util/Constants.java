/*
 * Central store of string keys, URLs, numeric settings and patterns. It holds request parameter
 * names, Intent extra keys, storage and preference keys, geocoding URL fragments, regexes, display
 * units and timing values. Common reads PREFS, SRV_TIME_FORMAT, SAVE_DIRECTORY, COMMA, DOT, the
 * geocoding fragments and PROV_WEATHER_URL.
 */
package com.welmelio.upa.util;

public class Constants {

    /**
     * Parameter names sent in requests. Their spelling and case must match what the server
     * expects.
     */
    public static final String PARAM_UDID = "UDid";
    public static final String PARAM_TOKEN = "PushToken";
    public static final String IDENTIFICADOR = "Identificador";
    public static final String PARAM_USER_TOKEN = "userToken";
    public static final String TOKEN = "Token";
    public static final String CUADERNO_AGRICOLA_URL = "http://www.farmunion.example/camposeguro/servicios-camposeguro/cuaderno-explotacion/";
    public static final String LIBRO_GANADERO_URL = "http://www.farmunion.example/camposeguro/area-privada/libro-ganadero-privada/";
    public static final String SALUD_URL = "http://www.farmunion.example/camposeguro/area-privada/salud-explotacion/";
    public static final String COMUNIDAD_URL = "http://www.farmunion.example/camposeguro/area-privada2/";
    public static final String WEBVIEW_URL = "webview_url";
    public static final String ADDRES_ALTA_NUEVA= "http://www.farmunion.example/camposeguro/uControlador/index.php?nodo=66";
    public static final String ADDRES_BUSCA_SEGURO= "http://www.farmunion.example/camposeguro/uControlador/index.php?nodo=59";
    public static final String ADDRES_AREA_PRIVADA_WEB =  "http://www.farmunion.example/camposeguro/uControlador/index.php?nodo=8";
    public static final String ADDRES_LOCALIZACION =  "https://www.google.com/maps/d/embed?mid=z5VVdpwoVUTI.kc-gllLRQyQs";
    public static final String ADDRES_CAMPO_SEGURO =  "http://www.farmunion.example/camposeguro/";
    public static final String ADDRES_MINISTERIO =  "http://www.enesa.es/";
    public static final String ADDRESS_LOGIN = "http://www.farmunion.example/farmunion/webServices/cliente.php" ;
    
    /**
     * Intent extra keys. A sender and a receiver must use the same constant.
     */
    public static final String EXTRA_DETALLE_ID = "position";
    public static final String EXTRA_DRAW = "EXTRA_DRAW";
    public static final String EXTRA_TYPE_NOTIFICATION = "notification";
    public static final String EXTRA_NOTIF = "extraNotif";
    public static final String EXTRA_MESSAGE = "extraMensaje";
    public static final String EXTRA_TITLE = "extraTitle";
    public static final String EXTRA_NOTIF_MESS = "message";
    public static final String EXTRA_LOC = "localization";
    public static final String KEY_USUARIO = "usuApp";
    public static final String KEY_PASS = "passApp";
    public static final String ACTIVACION = "Activacion";
    
    
    
    /**
     * Media type codes 0 to 3, one for each content kind.
     */
    public static final int MEDIA_TYPE_NOTICIAS = 0;
    public static final int MEDIA_TYPE_IMAGENES = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_WEB = 3;
    
    public static final String EXTRA_ELEMENT = "notice";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    /**
     * Same value, "position", as EXTRA_DETALLE_ID, so both names read and write the same Intent
     * extra.
     */
    public static final String EXTRA_POSICION_DETALLE = "position";
    public static final String EXTRA_APERO_SIZE = "apero_size";

    /* Storage */
    public static final String NOTIFICACIONES_PENDIENTES = "notificacionesPendientes";
    /**
     * Keys for values held in the Storage component.
     */
    public static final String STORAGE_PENDING_NOTIFICATION = "pending_notification";
    
    // json
    public static final String POI = "poi";
    public static final String MESSAGES = "messages";
    public static final String NOTIFICATIONS = "notifications";
    public static final String VIDEOS = "videos";
    public static final String NOTICES = "notices";
    public static final String VERSION_POI = "versionPoi";

    // share prefer
    public static final String PREFS = "preferences";
    /**
     * PREFS is the storage name that Common.initialize opens.
     */
    public static final String POI_DOWNLOADED = "poi_downloaded";

    public static final String HTTP = "http://";

    public static final String RES_IMAGE1 = "res_image1";
    public static final String RES_IMAGE2 = "res_image2";
    public static final String RES_IMAGE3 = "res_image3";
    
    /**
     * Minimum and maximum GPS update periods are both 1000.
     */
    public static final long GPS_MIN_UPDATE_PERIOD = 1000;
    public static final long GPS_MAX_UPDATE_PERIOD = 1000;

    /**
     * Computed in int arithmetic as 86,400,000, which is below the int limit, and then widened to
     * long.
     */
    public static long UPDATE_PERIOD = 1000*60*60*24; //Una vez al dia

    /**
     * Evaluates to 60,000. The timeout below evaluates to 10,000.
     */
    public static long UPDATE_POSITION_TIME = 1000 * 60;
    public static long UPDATE_POSITION_TIME_OUT = 1000 * 10;

    /**
     * Evaluates to 18.
     */
    public static final int MIN_ACCURACY = 20 - 2;

    public static final String URL_SPACE = "%20";
    /**
     * Used by getFullLocationInfo to turn comma decimals into dot decimals.
     */
    public static final char DOT = '.';
    public static final char COMMA = ',';
    
    /**
     * A request is GOOGLE_API_URL, then a part-1 fragment, then the value, then the matching
     * part-2 fragment, for example "address=<encoded>,spain&sensor=false" or
     * "latlng=<lat>,<lon>&sensor=false".
     */
    public static final String GOOGLE_API_URL = "http://maps.google.com/maps/api/geocode/json?";
    public static final String ADDRESS_GOOGLE_API_1 = "address=";
    public static final String ADDRESS_GOOGLE_API_2 = ",spain&sensor=false";
    
    public static final String LATLNG_GOOGLE_API_1 = "latlng=";
    public static final String LATLNG_GOOGLE_API_2 = "&sensor=false";
    
    public static final String USERAGENT = "User-Agent";
    /**
     * Connection status flags stored as the strings "0" and "1", not as booleans.
     */
    public static final String CONN_KO = "0";
    public static final String CONN_OK = "1";

    /* Serve time formats */
    public static final String SRV_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * SRV_TIME_FORMAT is the pattern that stringToDate parses in GMT.
     */
    public static final String SPW_LANGUAGE = "SP";
    public static final String SPACE = " "; 
    
    /**
     * Menu width values for each screen density class.
     */
    public static final int MENU_WITH_XHDPI = 250;
    public static final int MENU_WITH_XXHDPI = 350;
    public static final int MENU_WITH_HIGH = 179;
    public static final int MENU_WITH_DEFAULT = 130;
    public static final int MENU_WITH_LOW = 75;
    
    
    public static final String MAIL_REGEX = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
    public static final String PHONE_REGEX = "\\+?[0-9]{9,13}";
    public static final String MAIL_NEW_LINE = "\n";

    /* Settings */
    public static final String SETTING_VIBRATE = "vibration";
    
    /* Share file */
    public static final String SAVE_DIRECTORY = "/FarmUnion/myImages/";
    /**
     * SAVE_DIRECTORY above is appended directly to the external storage root path in storeImage
     * and getImage.
     */
    public static final String SAVE = "energy";
    public static final String FILTER = "filter";
    
    /* News Carrusel */
    public static final String BACK = "background";
    /**
     * Keys for the news carousel background and its image URL.
     */
    public static final String BACK_URL = "imageBackgroungUrl";
    public static final String CARRUSEL = "carrusel";
    
    public static final String GEOLOC = "geoloc";
    
    /* Metric */
    public static final String KPH = " Kph";
    /**
     * Unit suffixes carry a leading space so they can be appended directly to a number.
     */
    public static final String KM = " km";
    public static final String M = " m";
    public static final String MM = " mm";
    public static final String CELSIUS_AMPLY = "º - ";
    public static final String CELSIUS = "º";

    /* Weather */
    public static final String WEATHER_URL = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY/conditions/";
    /**
     * Forecast and current-conditions bases. CONSTANTS_WEATHER_URL and WEATHER_LANGUAGE_PARAM are
     * path pieces for these requests.
     */
    public static final String WEATHER_FORECAST = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY/forecast10day/";
    public static final String WEATHER_LANGUAGE_PARAM = "lang:";
    public static final String LOG_WEATHER_URL = "http://www.farmunion.example/farmunion/SAM/widget/";
    public static final String CONSTANTS_WEATHER_URL = "/q/Spain/";
    /**
     * Base that weatherURL joins with a city id and ".html".
     */
    public static final String PROV_WEATHER_URL = "http://www.weatherpages.example/farmunion/";
    public static final String VIDEOS_WEBVIEW_URL = "https://www.youtube.com/channel/UCq7J0T3lTjZ41apVOiduJvQ";
    
    /**
     * HELP_URL and UPA_URL hold only host and path, with no scheme, unlike the neighbouring URLs.
     */
    public static final String HELP_URL =  "backdev.appmaker.example:8033/web/ayuda.html";

    public static final String UPA_URL = "www.farmunion.example";
    
    /**
     * Splash timing values: 2000, 4000 and a minimum delay of 8000.
     */
    public static long SPLASH_2_TIME = 2000;
    public static long SPLASH_3_TIME = 4000;
    public static long SPLASH_MIN_DELAY = 8000; 

    public static final String EXTRA_MEDIA_TYPE = "media_type";

    /**
     * Default page count.
     */
    public static final int NUM_PAGES_DEFAULT = 3;

}
