/*
 * Shows current conditions and a five-day forecast for a place. onStart reads the place from the
 * "localization" extra. When that extra is the my-location string, it connects the Google API
 * client and asks the fused location provider for one high-accuracy fix. It turns that fix into an
 * address by Common.getAddress or, failing that, by GeoUtils reverse geocoding.
 * obtainWeatherFromWeb then sends two GET requests for JSON, one parsed to Weather and one to
 * WeatherForecast, whose listeners fill the top panel and the forecast row separately. When
 * reverse geocoding yields no address, a toast is shown and the activity closes.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.connection.manager.ConnectionListener;
import com.welmelio.connection.manager.HttpConnection;
import com.welmelio.upa.R;
import com.welmelio.upa.geo.GeoUtils;
import com.welmelio.upa.model.weather.ForecastDay;
import com.welmelio.upa.model.weather.Weather;
import com.welmelio.upa.model.weather.WeatherForecast;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import java.util.List;
import java.util.Map;

public class WeatherActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GeoUtils.OnLocationReverseListener {

    private Activity mContext;
    private ImageView mWeatherIcon, mWeatherIcon1, mWeatherIcon2, mWeatherIcon3, mWeatherIcon4, mWeatherIcon5;
    private LinearLayout linWeather, linProgress;
    private TextView textForTemperature, textForCondition, textForHumidity, textForWind, textForRain, textTemp1, textTemp2, textTemp3, textTemp4, textTemp5, textWeather1, textWeather2, textWeather3, textWeather4, textWeather5;
    private TextView txtCity, txtToday;

    private LocationManager locationManager;
    private GoogleApiClient mGoogleApiClient;
    private Weather mWeather;
    private WeatherForecast mWeatherF;
    private GeoUtils mGeoUtils;
    private LocationRequest mLocationRequest;
    /**
     * Handles the current-conditions reply; only onConnectionComplete and onConnectionError act,
     * the other callbacks are left empty.
     */
    private ConnectionListener mWListener = new ConnectionListener() {
        @Override
        public void onConnectionStart(String s) {

        }

        @Override
        public void onConnectionHeader(String s, Map<String, List<String>> map) {

        }

        @Override
        public void onConnectionComplete(String s, Object o) {

            mWeather = (Weather) o;

            // The weather panel is made visible only when conditions came back; otherwise only the
            // city line changes, to the no-data text.
            if ((mWeather != null) && (mWeather.getcurrentConditions() != null)) {
                linWeather.setVisibility(View.VISIBLE);
                txtToday.setText(getString(R.string.today));
                txtCity.setText(mWeather.getcurrentConditions().getLocation().getCity());
                ImageLoader.getInstance().displayImage(mWeather.getcurrentConditions().getIconUrl(), mWeatherIcon);
                textForTemperature.setText(mWeather.getcurrentConditions().getTempC() + "\u00ba");
                textForCondition.setText(mWeather.getcurrentConditions().getWeather());
                textForHumidity.setText(mWeather.getcurrentConditions().getHumidity());
                // Values are shown as returned with a unit suffix appended, so a wind value of 12
                // shows as "12 Kph" and a precipitation of 0.5 as "0.5 mm".
                textForWind.setText(mWeather.getcurrentConditions().getWindKPH() + " Kph");
                textForRain.setText(mWeather.getcurrentConditions().getPrecip() + " mm");
            } else {
                txtCity.setText(getString(R.string.no_loc_weather));
            }
            // Hidden on both outcomes of a completed reply, so the progress view goes away whether
            // or not conditions were present.
            linProgress.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionResponse(String s, int i) {

        }

        @Override
        public void onConnectionError(String s, Exception e, int i) {
            // A failed request shows the no-data text like an empty reply.
            txtCity.setText(getString(R.string.no_loc_weather));
            linProgress.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionFinish(String s) {

        }
    };

    /**
     * Handles the forecast reply; it writes only to the five forecast slots and never to the
     * current-conditions panel, so the two requests can finish in either order.
     */
    private ConnectionListener mWFListener = new ConnectionListener() {
        @Override
        public void onConnectionStart(String s) {

        }

        @Override
        public void onConnectionHeader(String s, Map<String, List<String>> map) {

        }

        @Override
        public void onConnectionComplete(String s, Object o) {

            mWeatherF = (WeatherForecast) o;
            if ((mWeatherF != null) && (mWeatherF.getForecast() != null)) {
                // Entries 1 to 5 of the list fill slots 1 to 5; entry 0 is not shown.
                List<ForecastDay> listForecast = mWeatherF.getForecast().getSimple().getForecastday();
                if ((listForecast != null) && (listForecast.size() > 0)) {
                    //Weather Forecast 1
                    ImageLoader.getInstance().displayImage(listForecast.get(1).getIconUrl(), mWeatherIcon1);
                    // The weekday is cut to its first two characters plus a dot, so "Lunes"
                    // becomes "Lu.".
                    textWeather1.setText(listForecast.get(1).getDay().getWeekDay().substring(0, 2) + ".");
                    // Low and high Celsius values are joined with a dash, low first, each followed
                    // by the degree mark.
                    textTemp1.setText(listForecast.get(1).getLow().getCelsius() + "\u00ba - " + mWeatherF.getForecast().getSimple().getForecastday().get(1).getHigh().getCelsius() + "\u00ba");

                    //Weather Forecast 2
                    ImageLoader.getInstance().displayImage(listForecast.get(2).getIconUrl(), mWeatherIcon2);
                    textWeather2.setText(listForecast.get(2).getDay().getWeekDay().substring(0, 2) + ".");
                    textTemp2.setText(listForecast.get(2).getLow().getCelsius() + "\u00ba - " + mWeatherF.getForecast().getSimple().getForecastday().get(2).getHigh().getCelsius() + "\u00ba");

                    //Weather Forecast 3
                    ImageLoader.getInstance().displayImage(listForecast.get(3).getIconUrl(), mWeatherIcon3);
                    textWeather3.setText(listForecast.get(3).getDay().getWeekDay().substring(0, 2) + ".");
                    textTemp3.setText(listForecast.get(3).getLow().getCelsius() + "\u00ba - " + mWeatherF.getForecast().getSimple().getForecastday().get(3).getHigh().getCelsius() + "\u00ba");

                    //Weather Forecast 4
                    ImageLoader.getInstance().displayImage(listForecast.get(4).getIconUrl(), mWeatherIcon4);
                    textWeather4.setText(listForecast.get(4).getDay().getWeekDay().substring(0, 2) + ".");
                    textTemp4.setText(listForecast.get(4).getLow().getCelsius() + "\u00ba - " + mWeatherF.getForecast().getSimple().getForecastday().get(4).getHigh().getCelsius() + "\u00ba");

                    //Weather Forecast 5
                    ImageLoader.getInstance().displayImage(listForecast.get(5).getIconUrl(), mWeatherIcon5);
                    textWeather5.setText(listForecast.get(5).getDay().getWeekDay().substring(0, 2) + ".");
                    textTemp5.setText(listForecast.get(5).getLow().getCelsius() + "\u00ba - " + mWeatherF.getForecast().getSimple().getForecastday().get(5).getHigh().getCelsius() + "\u00ba");

                    // The progress view is hidden here only when the forecast list has entries; a
                    // forecast with no days leaves hiding it to the conditions reply.
                    linProgress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onConnectionResponse(String s, int i) {

        }

        @Override
        public void onConnectionError(String s, Exception e, int i) {

        }

        @Override
        public void onConnectionFinish(String s) {

        }
    };

    /**
     * Builds the location client but does not connect it; connecting waits for onStart and happens
     * only when the user's own location is asked for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mContext = this;
        mGeoUtils = new GeoUtils(this);
        // Views are looked up before any request can start, since both listeners write to these
        // fields.
        initViews();


    }

    /**
     * Runs on each start, so returning to the activity fetches the weather again or asks for a new
     * fix.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The extra must be present and non-null; a place name is used as it is, while the
        // my-location string from resources triggers a location lookup instead.
        String localization = (String) getIntent().getExtras().get("localization");

        if (!localization.equals(getString(R.string.my_loc))) {
            obtainWeatherFromWeb(localization);
        } else {
            mGoogleApiClient.connect();
        }

    }

    /**
     * Pairs with the connect in onStart, so the client is connected only while the activity is
     * started.
     */
    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }


    /**
     * Binds every view field; the five forecast slots each follow the same icon, weekday and
     * temperature pattern.
     */
    public void initViews() {
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        linProgress = (LinearLayout) findViewById(R.id.progress);
        textForTemperature = (TextView) findViewById(R.id.textForTemperature);
        textForCondition = (TextView) findViewById(R.id.textForCondition);
        textForHumidity = (TextView) findViewById(R.id.textForHumidity);
        textForWind = (TextView) findViewById(R.id.textForWind);
        textForRain = (TextView) findViewById(R.id.textForRain);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtToday = (TextView) findViewById(R.id.textToday);
        linWeather = (LinearLayout) findViewById(R.id.weather);

        mWeatherIcon1 = (ImageView) findViewById(R.id.weather1);
        textWeather1 = (TextView) findViewById(R.id.txtWeather1);
        textTemp1 = (TextView) findViewById(R.id.txtTemp1);

        mWeatherIcon2 = (ImageView) findViewById(R.id.weather2);
        textWeather2 = (TextView) findViewById(R.id.txtWeather2);
        textTemp2 = (TextView) findViewById(R.id.txtTemp2);

        mWeatherIcon3 = (ImageView) findViewById(R.id.weather3);
        textWeather3 = (TextView) findViewById(R.id.txtWeather3);
        textTemp3 = (TextView) findViewById(R.id.txtTemp3);

        mWeatherIcon4 = (ImageView) findViewById(R.id.weather4);
        textWeather4 = (TextView) findViewById(R.id.txtWeather4);
        textTemp4 = (TextView) findViewById(R.id.txtTemp4);

        mWeatherIcon5 = (ImageView) findViewById(R.id.weather5);
        textWeather5 = (TextView) findViewById(R.id.txtWeather5);
        textTemp5 = (TextView) findViewById(R.id.txtTemp5);
    }

    /**
     * Receives the single fix asked for in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {
        String addressStr = Common.getAddress(location, mContext);

        // Uses the geocoded address when there is one; an empty result, or a place without a
        // locality (null), falls back to asynchronous reverse geocoding, which replies in onResult.
        if (addressStr != null && addressStr.length() > 0) {
            obtainWeatherFromWeb(addressStr);
        } else {
            // Reverse geocoding
            mGeoUtils.reverseLocation(location, null, this);
        }
    }

    @Override
    public void onError(Exception e, Object o) {

    }

    /**
     * Asks for one high-accuracy fix; setNumUpdates(1) ends the request after the first location,
     * so onLocationChanged runs once per connection, with the interval bounds taken from
     * GPS_MAX_UPDATE_PERIOD and GPS_MIN_UPDATE_PERIOD.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(Constants.GPS_MAX_UPDATE_PERIOD);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(Constants.GPS_MIN_UPDATE_PERIOD);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Starts both weather requests for the given place name; a blank or whitespace-only name sends
     * nothing and leaves the progress view showing.
     */
    public void obtainWeatherFromWeb(String localization) {
        if (!localization.trim().equals("")) {
            final String key = "YOUR_WUNDERGROUND_API_KEY";
            String currentItem = "conditions";
            String forecastItem = "forecast10day";
            // Both URLs ask for Spanish-language text and look the place up within Spain.
            String langSP="lang:SP";

            //Weather
            String urlWeather =  "http://api.wunderground.com/api/"+key+"/"+ currentItem +"/"+ langSP +"/q/Spain/"+ localization.replace(" ", "%20") + ".json";
            HttpConnection con = new HttpConnection(this, null, urlWeather, HttpConnection.ResponseFormat.JSON, mWListener);
            con.setMethod(HttpConnection.Method.GET);
            // The class passed here matches the cast to Weather in mWListener.
            con.request(Weather.class);

            //Weather Forecast
            String urlWeatherF =  "http://api.wunderground.com/api/"+key+"/"+ forecastItem +"/"+ langSP +"/q/Spain/"+ localization.replace(" ", "%20") + ".json";
            // A second, separate connection with its own listener; the two replies do not depend
            // on each other.
            con = new HttpConnection(this, null, urlWeatherF, HttpConnection.ResponseFormat.JSON, mWFListener);
            con.setMethod(HttpConnection.Method.GET);
            con.request(WeatherForecast.class);

        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Replies to the reverseLocation call made in onLocationChanged when direct geocoding gave no
     * address.
     */
    @Override
    public void onResult(String addressStr, Object data) {
        // Empty reverse-geocode result, or a place without a locality (null): the user is told and
        // the activity closes, because there is no place to fetch weather for.
        if (addressStr != null && addressStr.length() > 0) {
            obtainWeatherFromWeb(addressStr);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_geocode), Toast.LENGTH_SHORT).show();
            mContext.finish();
        }
    }

    /**
     * Closes the activity; it takes a View so it can serve as a click handler.
     */
    public void back(View v)
    {
        mContext.finish();
    }
}
