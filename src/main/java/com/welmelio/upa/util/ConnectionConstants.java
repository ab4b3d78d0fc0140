/*
 * Endpoint addresses: two absolute news URLs, and service paths that are each prefixed with
 * URL_HEAD. URL_HEAD_ARRAY pairs a production and a development host by index.
 */
package com.welmelio.upa.util;

/**
 * Connection constants
 */
public class ConnectionConstants {


    public static final String AGRO_NOTICES = "http://www.farmunion.example/farmunion/webServices/noticiasCampoSeguroWSNew.php";
    public static final String NOTICES = "http://www.farmunion.example/farmunion/webServices/noticiasUpaWSNew.php";
	

	private static final String HEAD_PRODUCCION = "http://api.fieldservice.example/";
	private static final String HEAD_DESARROLLO = "http://dev.appmaker.example:8031/";

	public static final int URL_HEAD_IDX_PRODUCCION = 0;
	public static final int URL_HEAD_IDX_DESARROLLO = 1;
	
	private static final String[] URL_HEAD_ARRAY = {HEAD_PRODUCCION, HEAD_DESARROLLO};
	/**
	 * Index 1 selects HEAD_DESARROLLO in URL_HEAD_ARRAY.
	 */
	private static final int URL_CURRENT_IDX = URL_HEAD_IDX_DESARROLLO;
	
	/**
	 * Not final, so the concatenations below run at class initialisation using URL_HEAD's value
	 * then, which is "". For example, VIDEOS equals "api/servicevideo/Get". Assigning URL_HEAD
	 * later does not change any of these finals.
	 */
	public static String URL_HEAD = "";
	
    public static final String INI_REGISTER = URL_HEAD + "api/serviceconfig/RegistroDispositivo";
    public static final String VIDEOS = URL_HEAD + "api/servicevideo/Get";
    public static final String IMAGES = URL_HEAD + "api/serviceimagen/Get";
    public static final String IMAGES_CARRUSEL = URL_HEAD + "api/serviceimagen/GetCarrusel";
    public static final String MESSAGES = URL_HEAD + "api/servicebuzon/Get";
    public static final String POI_VERSION = URL_HEAD + "api/servicepoi/GetVersion";
    public static final String POI_LIST = URL_HEAD + "api/servicePoi/Get";
    public static final String NOTIFICATIONS = URL_HEAD + "api/serviceconfig/ActivateNotification";

    public static final String AGRO_VIDEOS = URL_HEAD + "api/servicevideo/GetAgroseguro";
    public static final String AGRO_IMAGES = URL_HEAD + "api/serviceimagen/GetAgroseguro";
	
    public static final String AGRO_DOCS = URL_HEAD + "api/servicedocumento/Get";
    public static final String AGRO_ESPECIES = URL_HEAD + "api/serviceespecie/Get";
    public static final String AGRO_RESUMEN = URL_HEAD + "api/serviceresumen/Get";
    public static final String AGRO_SINIESTRO = URL_HEAD + "api/servicesiniestro/Get";
}
