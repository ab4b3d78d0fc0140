/*
 * Static helpers shared across the app: dialog show and dismiss guards, a preferences-backed
 * Storage handle, date parsing and formatting, PNG save and load, point-of-interest clustering,
 * geocoding and weather URL lookup. The only shared state is mStorage, which stays null until
 * initialize(context) runs, plus the public usuario and pass fields. Geocoding works in two ways.
 * getLocation and getAddress(Location) use the platform Geocoder. getLocationInfo and
 * getFullLocationInfo fetch geocoding JSON over HTTP, and callers then pass that object to
 * getLatLong, getAddress(JSONObject) or getVillage to pull out fields.
 */
package com.welmelio.upa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;
import com.welmelio.upa.R;
import com.welmelio.upa.model.CityURL;
import com.welmelio.upa.model.Poi;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {

    /**
     * StorageManager component instance
     */
    private static Storage mStorage;
    /**
     * Usuario de la aplicacion
     */
  	public static String  usuario;
    /**
	 * Pasword de la aplicacion
	 */
	public static String  pass;

    /**
     * Calls show only when the dialog is non-null and not already visible, so repeated calls do
     * nothing. Any exception from show is swallowed, and the caller gets no signal that the dialog
     * failed to appear.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) { }
        }
    }

    /**
     * Mirror of showDialog: dismisses only a non-null dialog that is currently showing, and
     * swallows any exception from dismiss.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null until initialize has been called at least once.
     */
    public static Storage getStorage() {
        return mStorage;
    }

    /**
     * Must run before any getStorage call. Each call replaces the held instance with the storage
     * opened under the Constants.PREFS name.
     */
    public static void initialize(Context context){

        mStorage = StorageManager.instance.getStorage(context, Constants.PREFS, true);
    }

    public static void logError(String tag, String error) {
    }

    public static void logDebug(String tag, String debug) {
    }

    /**
     * Reads the string as "yyyy-MM-dd HH:mm" wall time in GMT, not the device zone. Returns null
     * when parsing fails. Each call builds its own formatter, so threads share no formatter state.
     */
    public static Date stringToDate(String date) {

        SimpleDateFormat df = new SimpleDateFormat(Constants.SRV_TIME_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Builds "Day, N Month YYYY" from long display names in the default locale, upper-casing only
     * the first letter of each name. For example, a Spanish-locale Monday the 5th of March yields
     * "Lunes, 5 Marzo" followed by the year.
     */
    public static String formatFecha(Calendar fecha){

        Locale locale = Locale.getDefault();

        String day = fecha.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        String month = fecha.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);

        String firstLD = day.substring(0, 1).toUpperCase();
        day = firstLD + day.substring(1);

        firstLD = month.substring(0, 1).toUpperCase();
        month = firstLD + month.substring(1);

        return day + ", " + fecha.get(Calendar.DAY_OF_MONTH) + " " + month + " " + fecha.get(Calendar.YEAR);
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // A read-only mount reports a different state from MEDIA_MOUNTED, so it returns false
        // here.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * The return value of mkdirs is ignored. The File is returned whether it was just created,
     * already existed or could not be created.
     */
    public static File getAlbumStorageDir(Context context, String albumName) {
        // Get the app's own pictures directory on external storage.
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), albumName);
        file.mkdirs();
        return file;
    }

    /**
     * Writes a PNG to external storage under SAVE_DIRECTORY as filename + ".png". If any step
     * throws, it writes the same name into the activity's internal files dir instead. Returns
     * false only when both attempts throw. The quality argument of 100 has no effect on PNG, which
     * is lossless.
     */
    public static boolean storeImage(Bitmap imageData, String filename, Activity activity) {

        String iconsStoragePath = Environment.getExternalStorageDirectory() + Constants.SAVE_DIRECTORY;
        File sdIconStorageDir = new File(iconsStoragePath);

        //create storage directories, if they don't exist
        sdIconStorageDir.mkdirs();

        try {
            String filePath = sdIconStorageDir.toString() + "/" + filename + ".png";
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();

        } catch (Exception e) {
            // Fallback location. getImage reads from the same two places in the same order, so a
            // file saved here can still be found.
            try {

                File file = new File(activity.getFilesDir(), filename + ".png");
                file.createNewFile();

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                imageData.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                return true;
            } catch (Exception exception) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tries the external SAVE_DIRECTORY copy first. decodeFile returns null for a missing or
     * unreadable file, and in that case the internal files dir copy is tried. Returns null when
     * neither decodes.
     */
    public static Bitmap getImage(String filename, Activity activity) {

        String iconsStoragePath = Environment.getExternalStorageDirectory() + Constants.SAVE_DIRECTORY;

        File sdIconStorageDir = new File(iconsStoragePath);
        Bitmap b = null;
        try {

            b = BitmapFactory.decodeFile(sdIconStorageDir.toString() + "/" + filename + ".png");
            if(b == null){
                File file = new File(activity.getFilesDir(), filename + ".png");
                b = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(e.toString(), e.getMessage());
        }

        return b;
    }


    /**
     * Joins POI names with a comma and no spaces. Names A, B, C give "A,B,C", and an empty list
     * gives "".
     */
    public static String getClusteredNames(List<Poi> pOI){

        String res = "";
        for (int i = 0; i < pOI.size(); i++) {
            if(i != 0)
                res += "," + pOI.get(i).getNombre();
            else
                res += pOI.get(i).getNombre();
        }

        return res;
    }

    /**
     * Copies the raw Set into a list, so the name order follows the set's iterator. Every element
     * must be a Poi, or the copy's reads fail with a ClassCastException.
     */
    public static String getClusteredNames(Set pOI){

        List<Poi> list = new ArrayList<Poi>(pOI);

        String res = "";
        for (int i = 0; i < list.size(); i++) {
            if(i != 0)
                res += "," + list.get(i).getNombre();
            else
                res += list.get(i).getNombre();
        }

        return res;
    }

    /**
     * Plain arithmetic mean of latitudes and longitudes. Points (40, -3) and (42, -5) give (41,
     * -4). An empty list divides 0.0 by 0 and gives NaN for both coordinates.
     */
    public static LatLng centroid(List<Poi> pOI){
        double sLat = 0.0;
        double sLon = 0.0;
        for(int i = 0; i < pOI.size(); i++ ){
            sLat += pOI.get(i).getLatitud();
            sLon += pOI.get(i).getLongitud();
        }
        return new LatLng(sLat/pOI.size(), sLon/pOI.size());
    }

    /**
     * Same mean as the List overload. Elements of the raw Set must be Poi, and an empty set gives
     * NaN coordinates.
     */
    public static LatLng centroid(Set pOI){

        List<Poi> list = new ArrayList<Poi>(pOI);

        double sLat = 0.0;
        double sLon = 0.0;
        for(int i = 0; i < list.size(); i++ ){
            sLat += list.get(i).getLatitud();
            sLon += list.get(i).getLongitud();
        }
        return new LatLng(sLat/list.size(), sLon/list.size());
    }

    /**
     * Gets UDID of the device
     *
     * @param context context
     * @return String
     */
    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Forward-geocodes with up to 5 candidates and keeps only the first. A null result returns
     * null. An empty list makes get(0) throw, and that exception, like any other, is caught and
     * returns null.
     */
    public static LatLng getLocation(String address, Context context){
        LatLng latLng = null;

        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;

        try {
            addresses = geocoder.getFromLocationName(address, 5);
            if(addresses == null)
                return null;

            Address location = addresses.get(0);
            location.getLatitude();
            location.getLongitude();

            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception e) {
            latLng = null;
        }

        return latLng;
    }

    /**
     * Reverse-geocodes to a single result and returns its locality, which may itself be null.
     * Returns "" when the list is empty or after a logged IOException or IllegalArgumentException.
     * Other exceptions are not caught here.
     */
    public static String getAddress(Location mobLocation, Context context ) {

        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(mobLocation.getLatitude(),
                    mobLocation.getLongitude(), 1);
            if (!addresses.isEmpty())
                return addresses.get(0).getLocality();
        } catch (IOException e) {
            Log.e("LocationSampleActivity",
                    "IO Exception in getFromLocation()");
        } catch (IllegalArgumentException e2) {
            // Error message to post in the log
            String errorString = "Illegal arguments "
                    + Double.toString(mobLocation.getLatitude()) + " , "
                    + Double.toString(mobLocation.getLongitude())
                    + " passed to address service";
            Log.e("LocationSampleActivity", errorString);
        }

        return "";
    }

    /**
     * URL-encodes the address, so "Calle Mayor 1" becomes "Calle+Mayor+1", and appends the fixed
     * ",spain&sensor=false" suffix before sending a POST. The body is read as UTF-8, one char at a
     * time. An IOException is swallowed and leaves whatever was read so far. If that text is not
     * valid JSON, the JSONException is caught and an empty JSONObject is returned rather than
     * null.
     */
    public static JSONObject getLocationInfo(String address) {

        StringBuilder stringBuilder = new StringBuilder();
        try {

            address = URLEncoder.encode(address, "UTF-8");

            HttpPost httppost = new HttpPost(Constants.GOOGLE_API_URL + Constants.ADDRESS_GOOGLE_API_1 + address
                    + Constants.ADDRESS_GOOGLE_API_2);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();


            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (IOException e) {
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Swaps commas for dots first, so a comma-decimal value such as "40,41" becomes "40.41". That
     * keeps the comma placed between latitude and longitude as the only separator in
     * "latlng=lat,lon". Fetching and parsing then work exactly as in getLocationInfo, including
     * the empty-object result on failure.
     */
    public static JSONObject getFullLocationInfo(String latitude, String longitud) {

        StringBuilder stringBuilder = new StringBuilder();
        try {

            latitude = latitude.replace(Constants.COMMA, Constants.DOT);
            longitud = longitud.replace(Constants.COMMA, Constants.DOT);

            HttpPost httppost = new HttpPost(Constants.GOOGLE_API_URL + Constants.LATLNG_GOOGLE_API_1 + latitude + "," + longitud + Constants.LATLNG_GOOGLE_API_2);

            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();


            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (IOException e) {
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reads results[0].geometry.location.lng and .lat. A missing key or an empty results array
     * makes org.json throw JSONException, and the method returns null. This covers the empty
     * object that the fetch methods return on failure.
     */
    public static LatLng getLatLong(JSONObject jsonObject) {

        Double lon = (double) 0;
        Double lat = (double) 0;

        try {

            lon = ((JSONArray) jsonObject.get(
                    "results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject(
                            "location")
                    .getDouble("lng");

            lat = ((JSONArray) jsonObject.get(
                    "results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject(
                            "location")
                    .getDouble("lat");

        } catch (JSONException e) {
            return null;
        }

        return new LatLng(lat, lon);
    }

    /**
     * Returns results[0].formatted_address, or null on JSONException, for example a missing
     * "results" key or an empty array.
     */
    public static String getAddress(JSONObject jsonObject) {


        String address = "";
        try {

            address = ((JSONArray) jsonObject.get(
                    "results")).getJSONObject(0)
                    .getString("formatted_address");

        } catch (JSONException e) {
            return null;
        }

        return address;
    }

    /**
     * Scans results[0].address_components and returns a component name, taking long_name before
     * short_name. The per-component type scan runs only when the result object itself has a
     * "types" key. Returns null when nothing matches or on a JSONException.
     */
    public static String getVillage(JSONObject jsonObject) {

        String foundAdress = null;
        try {

            JSONObject jsonObjectResult = ((JSONArray) jsonObject.get("results")).getJSONObject(0);
            if (jsonObjectResult.has("address_components")) {
                JSONArray jsonAddressComponentsArray = jsonObjectResult.getJSONArray("address_components");

                for (int i = 0; i < jsonAddressComponentsArray.length(); i++) {

                    JSONObject jsonAddressComponentObject = jsonAddressComponentsArray.getJSONObject(i);
                    if (jsonObjectResult.has("types")) {

                        JSONArray jsonTypesArray = jsonAddressComponentObject.getJSONArray("types");

                        for (int j = 0; j < jsonTypesArray.length(); j++) {
                            // Only the first locality found is kept, because of the null check on
                            // foundAdress.
                            if ("locality".equals(jsonTypesArray.getString(j))) {
                                if (foundAdress == null) {

                                    if (jsonAddressComponentObject.has("long_name")) {
                                        foundAdress = jsonAddressComponentObject.getString("long_name");
                                    } else if (jsonAddressComponentObject.has("short_name")) {
                                        foundAdress = jsonAddressComponentObject.getString("short_name");
                                    }
                                }

                            }
                            // Sublocality has no null check, so it overwrites an earlier locality,
                            // and the last sublocality seen wins. With components [locality "X",
                            // sublocality "Y"] the result is "Y".
                            if ("sublocality".equals(jsonTypesArray.getString(j))) {
                                if (jsonAddressComponentObject.has("long_name")) {
                                    foundAdress = jsonAddressComponentObject.getString("long_name");
                                } else if (jsonAddressComponentObject.has("short_name")) {
                                    foundAdress = jsonAddressComponentObject.getString("short_name");
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }
        if (foundAdress == null)
            return null;

        return foundAdress;
    }

    /**
     * Parses the raw localidades_concordancia JSON on every call and looks for the CityURL whose
     * idCity equals idx. If several match, the last one wins. A match with idUrl 123 yields
     * PROV_WEATHER_URL + "123.html", and no match yields PROV_WEATHER_URL + ".html".
     */
    public static String weatherURL(Context context, int idx) {


        String result = Constants.PROV_WEATHER_URL;
        String localidad = "";
        Type listType = new TypeToken<List<CityURL>>() {
        }.getType();
        Gson json = new Gson();

        List<CityURL> cityUrl = json.fromJson(new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(R.raw.localidades_concordancia))),
                listType);

        for (CityURL city : cityUrl) {
            
            if (city.getIdCity() == idx) {
                localidad = String.valueOf(city.getIdUrl());
            }
        }

        return result + localidad + ".html";
    }

}
