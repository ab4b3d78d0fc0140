/*
 * Shows the POIs stored on the device on a Google map, clustered per POI type, along with a list
 * sorted by distance that a checkbox swaps in for the map. Startup runs in this order: onCreate
 * builds a location client and loads the POI types, then the map is requested asynchronously.
 * onMapReady checks the location permission, configures the map and centres it on the
 * "localization" extra, then rebuilds and connects the client. onConnected asks for a single
 * location fix. onLocationChanged builds one clusterer per type and fills the list through filter.
 * loadFilter narrows that list to chosen type ids.
 */
package com.welmelio.upa.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.welmelio.upa.R;
import com.welmelio.upa.adapter.MapAdapter;
import com.welmelio.upa.adapter.Opc1RightAdapter;
import com.welmelio.upa.db.dao.DAOPoisImpl;
import com.welmelio.upa.db.dao.DAOTipoPoiImpl;
import com.welmelio.upa.fragment.FragmentDialogFilter;
import com.welmelio.upa.geo.GeoUtils;
import com.welmelio.upa.model.Poi;
import com.welmelio.upa.model.TipoPoi;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import io.nlopez.clusterer.Cluster;
import io.nlopez.clusterer.Clusterer;
import io.nlopez.clusterer.OnPaintingClusterListener;
import io.nlopez.clusterer.OnPaintingClusterableMarkerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback, GeoUtils.OnAddressReverseListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code that onRequestPermissionsResult matches before resuming the map setup.
     */
    private final static int MY_PERMISSION_REQUEST_CODE = 99;
    private GoogleMap mGoogleMap;
    private FragmentDialogFilter mDialogF;
    private CheckBox mCheck;
    private Activity mContext;
    private Opc1RightAdapter mAdapter;
    private ListView mList;
    private GeoUtils mGeoUtils;
    /**
     * locExtra is the point the camera was centred on from the intent extra. myLocation is the
     * last device fix, and it stays null until onLocationChanged runs.
     */
    private LatLng locExtra, myLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * mItems holds every POI of every type loaded at the last fix. loadFilter always filters from
     * this full list, so successive filters do not stack.
     */
    private List<Poi> mItems;
    private List<TipoPoi> mItemsTipo;
    private LinearLayout mLinearLayout;
    private DAOPoisImpl mDaoPoiImpl;
    private DAOTipoPoiImpl mDaoTipoPoiImpl;
    /**
     * Set when the user asked for their own location before any fix existed, so that the first fix
     * moves the camera there.
     */
    private boolean goMyLoc = false;
    private Dialog mDialog;
    private TextView mNoData;
    private SupportMapFragment mapFragment;
    private ClusterManager mClusterManager;

    /**
     * One clusterer per POI type id. The entries are replaced on every fix, and types with no
     * stored POIs get no entry.
     */
    private HashMap<String, Clusterer<Poi>> mClusterers = new HashMap<String, Clusterer<Poi>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mContext = this;

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        initViews();
    }

    private void initViews() {
        mGeoUtils = new GeoUtils(this);

        mList = findViewById(R.id.listPois);

        // Starts empty, so a filter applied before the first fix produces an empty list.
        mItems = new ArrayList<>();

        mLinearLayout = findViewById(R.id.progress);

        // Obtenemos los POI's almacenados en el dispositivo
        mDaoPoiImpl = new DAOPoisImpl(mContext);

        mDaoTipoPoiImpl = new DAOTipoPoiImpl(mContext);
        mItemsTipo = mDaoTipoPoiImpl.getAll();

        mNoData = (TextView) findViewById(R.id.no_data);

        // Request para obtener la ubicación del usuario
        mLocationRequest = LocationRequest.create();
        // Together with setNumUpdates(1), each connected client delivers at most one high-accuracy
        // fix and then stops updating.
        mLocationRequest.setInterval(Constants.GPS_MAX_UPDATE_PERIOD);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(Constants.GPS_MIN_UPDATE_PERIOD);

        mCheck = findViewById(R.id.menuRightList);

        mCheck.setOnCheckedChangeListener(mCheckChangeListener);

        mDialogF = new FragmentDialogFilter();
        mDialogF.setCancelable(false);

        // Revisamos si el GPS está encendido
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only prompts the user. The map loads whether or not GPS is on, and the provider is not
        // checked again after returning from settings.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showAlertMessage();
        }

        // Iniciamos el mapa
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mClusterManager = new ClusterManager<>(mContext, mGoogleMap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects whichever client mGoogleApiClient currently holds. After onMapReady has run,
        // that is the rebuilt client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        boolean access = false;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // When neither permission is held, this starts the request and returns false, and the
            // map setup below waits for onRequestPermissionsResult.
            access = checkLocationPermission();
        }

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || access) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

            Bundle b = getIntent().getExtras();

            // The intent must carry extras, since b is used without a null check. The value is
            // either the my-location label or a location text.
            String localization = (String) b.get("localization");

            // For the my-location label the camera moves only once a fix arrives. If myLocation is
            // already set, the camera is left where it is.
            if (localization != null && localization.equals(getString(R.string.my_loc))) {
                if (myLocation == null) {
                    goMyLoc = true;
                }
            } else {
                // Common.getLocation is tried first. When it yields no point, the text is
                // reverse-geocoded and the answer arrives in onResult or onError.
                locExtra = Common.getLocation(localization, this);

                if (locExtra == null) {
                    mGeoUtils.reverseAddress(localization, null, this);
                } else {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(locExtra)
                            .zoom(15)
                            .build();


                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);

                    mGoogleMap.animateCamera(update);
                }
            }

            // Disconnects the client built in onCreate and replaces it with a new one that it
            // connects; onStop then disconnects the new one.
            mGoogleApiClient.disconnect();
            buildGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Devuelve true si ya se tiene permiso de ubicación; si no, lo solicita.
     */
    public boolean checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CODE);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either location permission granted lets onMapReady finish the setup it skipped.
        if (requestCode == MY_PERMISSION_REQUEST_CODE && mGoogleMap != null)
            for (int result : grantResults)
                if (result == PackageManager.PERMISSION_GRANTED) {
                    onMapReady(mGoogleMap);
                    return;
                }
    }

    /**
     * Builds a client with the same API and callbacks as the one in onCreate. It is synchronized
     * on this activity instance.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only the client onMapReady connects (map shown, permission held) asks for the fix.
        if (mGoogleMap != null && mGoogleApiClient.isConnected() && checkLocationPermission())
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Función para construir el cuadro de diálogo
     */
    private void showAlertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Opens the system location settings screen. The activity stays underneath and
                    // keeps its state.
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Listeners
    private CheckBox.OnCheckedChangeListener mCheckChangeListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mapFragment.getView() != null) {
                if (isChecked) {
                    mapFragment.getView().setVisibility(View.GONE);

                    mNoData.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.VISIBLE);
                } else {
                    mapFragment.getView().setVisibility(View.VISIBLE);

                    mNoData.setVisibility(View.GONE);
                    mList.setVisibility(View.GONE);
                }
            }
        }
    };

    public void filter(View v) {
        showDialogFragment();
    }

    public void accept(View v) {
        finish();
    }

    public void animateToMe(View view) {
        // Does nothing until the first fix has set myLocation.
        if (myLocation != null)
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myLocation.latitude, myLocation.longitude), 15));
    }

    @Override
    public void onResult(LatLng latLng, Object userData) {
        if (latLng != null) {
            locExtra = latLng;

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(locExtra)
                    .zoom(15)
                    .build();


            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);

            mGoogleMap.animateCamera(update);
        }
    }

    @Override
    public void onError(Exception error, Object userData) {

        mDialog = new Dialog(mContext);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setContentView(R.layout.map_error_loc);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();

        Button btnAccept = mDialog.findViewById(R.id.btnAcceptE);
        btnAccept.setOnClickListener(mDialogClickListener);
    }

    /*Dialogs*/
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnAcceptE) {
                mContext.finish();
            }
        }
    };

    public void back(View view) {
        mContext.finish();
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (goMyLoc) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 15));
        }

        mItems = new ArrayList<>();

        for (final TipoPoi tipo : mItemsTipo) {
            Clusterer<Poi> cluster = new Clusterer<>(mContext, mGoogleMap);

            List<Poi> poi = mDaoPoiImpl.get(tipo.getIdTipoPoi());

            // Types whose DAO lookup returns null are skipped: they get no clusterer and
            // contribute no items.
            if (poi != null) {
                mItems.addAll(poi);

                cluster.addAll(poi);

                mClusterers.put(tipo.getIdTipoPoi(), cluster);

                // The type's icon is loaded once per type and captured by the marker callback
                // below, so every single marker of that type shares it.
                final Bitmap bMap = Common.getImage(tipo.getNombre(), mContext);

                cluster.setOnPaintingMarkerListener(new OnPaintingClusterableMarkerListener() {

                    @Override
                    public void onMarkerCreated(Marker marker, Object representation) {
                    }

                    @Override
                    public MarkerOptions onCreateMarkerOptions(Object representation) {
                        Poi r = (Poi) representation;

                        return new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(bMap))
                                .title(r.getNombre()).snippet(r.getDireccion())
                                .position(new LatLng(r.getLatitud(), r.getLongitud()));
                    }
                });

                cluster.setOnPaintingClusterListener(new OnPaintingClusterListener() {

                    @Override
                    public void onMarkerCreated(Marker marker, Cluster cluster) {

                    }

                    @Override
                    public MarkerOptions onCreateClusterMarkerOptions(Cluster cluster) {
                        // A cluster marker sits at the centroid of its members, and its title is
                        // the member count followed by the type name. For example, 3 POIs of type
                        // "X" give the title "3 X", with their combined names as the snippet.
                        String s = Common.getClusteredNames(cluster.getMarkers());

                        LatLng a = Common.centroid(cluster.getMarkers());

                        return new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cluster))
                                .title(cluster.getMarkers().size() + " " + tipo.getNombre()).snippet(s)
                                .position(a);
                    }
                });

                mGoogleMap.setInfoWindowAdapter(new MapAdapter(getLayoutInflater()));

                // Draws the markers now instead of waiting for a camera change.
                cluster.forceUpdate();
            }
        }

        // Fills the list with every loaded POI, unfiltered.
        filter(mItems);
    }

    /**
     * Muestra el fragment de los filtros
     */
    public void showDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mDialogF.show(ft, getString(R.string.app_name));
    }

    /**
     * Recibe un array con los ids de los tipos de POIs a mostrar.
     */
    public void loadFilter(ArrayList<Integer> ids) {
        List<Poi> items = new ArrayList<>();
        for (Poi poi : mItems) {
            if (ids.contains(Integer.valueOf(poi.getIdTipoPoi()))) items.add(poi);
        }
        filter(items);
    }

    /**
     * Interface para actualizar los datos
     */
    public interface ConsultasDataListener {
        void update();
    }

    /**
     * Writes each item's straight-line distance in metres from myLocation into the item as text,
     * then orders the items with Poi's own compareTo. An empty list skips the distance step but
     * still sets the adapter and hides the progress view.
     */
    private void filter(List<Poi> items) {
        if (items.isEmpty()) {
            mNoData.setText(R.string.opc1r_no_items);
        } else {
            mNoData.setText("");
            for (Poi item : items) {
                // distanceBetween puts the distance in res[0]. The other two slots receive
                // bearings.
                float res[] = new float[3];

                Location.distanceBetween(myLocation.latitude,
                        myLocation.longitude, item.getLatitud(),
                        item.getLongitud(), res);
                item.setDistancia(String.valueOf(res[0]));
            }
        }
        Collections.sort(items);
        mAdapter = new Opc1RightAdapter(mContext, items);
        mList.setAdapter(mAdapter);
        mLinearLayout.setVisibility(View.GONE);
    }
}
