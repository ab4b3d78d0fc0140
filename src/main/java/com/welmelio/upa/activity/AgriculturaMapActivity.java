/*
 * Records a field pass like the raw-GPS screen, but takes fixes from the fused location provider
 * through GoogleApiClient. onStart connects, onConnected asks for high-accuracy fixes once a
 * location permission is held, onRequestPermissionsResult retries after a grant, and onStop
 * disconnects. Each fix updates the accuracy readout; while recording, fixes within
 * Constants.MIN_ACCURACY are drawn and add distance times ancho to the hectare total. mIsRecord,
 * lastLocation and area are shared by the toggle, the dialog results and the location callback.
 */
package com.welmelio.upa.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welmelio.upa.R;
import com.welmelio.upa.analytics.Analytics;
import com.welmelio.upa.fragment.YesNoAlert;
import com.welmelio.upa.util.Constants;
import com.welmelio.upa.view.Projectionview;

public class AgriculturaMapActivity extends AbsFragmentActivity implements View.OnClickListener,
																		   YesNoAlert.DialogResultYesNo,
																		   GoogleApiClient.ConnectionCallbacks,
																		   GoogleApiClient.OnConnectionFailedListener,
																			LocationListener
																			 {
	private static final int RQ_EXIT = 0;
	/**
	 * Tags the permission request so onRequestPermissionsResult can recognise its answer.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE = 99;
	private static final int RQ_PAUSE = 1;
	private Projectionview mMap;
	private TextView mTvVelocidad;
	private TextView mTvArea;
	private ToggleButton mToggleRecord;
	private LocationManager locationManager;
	float	area = 0;
	/**
	 * Area width in metres; no extra is read here, so it stays 6 while the drawn path uses 3.
	 */
	private float ancho=6;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Shows the accuracy of the latest fix in metres, whether or not the fix is counted.
	 */
	private TextView mtextView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agricultura_mapa);

		// The activity is its own connection and failure callback, so onConnected starts the
		// location subscription.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Analytics.getInstance().trackAgriculturaPrecision();

		mMap = (Projectionview) findViewById(R.id.map);
		mTvVelocidad = (TextView) findViewById(R.id.velocidad);
		mTvArea = (TextView) findViewById(R.id.area);
		mToggleRecord = (ToggleButton) findViewById(R.id.record);


			findViewById(R.id.zoomIn).setOnClickListener(this);
		findViewById(R.id.zoomOut).setOnClickListener(this);

		mMap.setFocusableInTouchMode(false);

		mToggleRecord.setOnCheckedChangeListener(mPauseListener);
		mtextView = (TextView) findViewById(R.id.text);
		Bundle extras = getIntent().getExtras();
		mMap.setPathWidth(3);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A successful connect calls onConnected, so updates are requested again after every
		// restart.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.zoomIn:
					mMap.zoomIn();
				break;
			case R.id.zoomOut:
					mMap.zoomOut();
				break;
		}
	}

	/**
	 * Asks for confirmation before leaving the screen.
	 */
	@Override
	public void finish() {
		// Every finish call, including back(View), only shows this dialog; closing happens in
		// onResult.
		YesNoAlert.get(getString(R.string.agricultura_detener_confirmacion),
				RQ_EXIT).show(getSupportFragmentManager(), "");
	}

	@Override
	public void onResult(int requestCode, boolean result) {
		switch (requestCode) {
			case RQ_EXIT:
				if (result) {
					super.finish();
				}
				break;
			case RQ_PAUSE:
				if (!result) {
					// Re-checking fires mPauseListener, which restores mIsRecord without another
					// dialog; lastLocation is kept, so the next step is measured from the fix
					// before the pause.
					mToggleRecord.setChecked(true);

				} else {
					mIsRecord = mToggleRecord.isChecked();
					// the distance travelled while paused is not worked area
					lastLocation = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Previous counted fix as {latitude, longitude}; null means the next accepted fix only sets
	 * the start point.
	 */
	double[] lastLocation;

	/**
	 * False until the toggle is first checked, since the listener is attached after the initial
	 * state is loaded.
	 */
	private boolean mIsRecord;

	private int rotation = 0;
	private Handler mHander = new Handler();

	private CompoundButton.OnCheckedChangeListener mPauseListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {

			if (!isChecked) {
				YesNoAlert
						.get(getString(R.string.agricultura_pausar_confirmacion),
								RQ_PAUSE)
						.show(AgriculturaMapActivity.this.getSupportFragmentManager(), "");
			}
			// Recording stops at once on uncheck, so fixes are dropped while the pause dialog is
			// open.
			mIsRecord = isChecked;

			mMap.disableTouchEvent(!isChecked);
		}
	};


	@Override
	public void onConnected(Bundle bundle) {
	LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// The interval is in milliseconds, so about one fix every 3 s.
		locationRequest.setInterval(3000);
		// On M and later, with no permission granted, updates are not requested here;
		// onRequestPermissionsResult requests them after the grant.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
			if(!checkLocationPermission()){
			return ;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,locationRequest,this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Either location permission granted lets onConnected request the updates it skipped.
		if (requestCode == MY_PERMISSION_REQUEST_CODE && mGoogleApiClient.isConnected())
			for (int result : grantResults)
				if (result == PackageManager.PERMISSION_GRANTED) {
					// onConnected does not read its Bundle, so null is passed; returning after the
					// first grant found avoids a second request.
					onConnected(null);
					return;
				}
	}

	/**
	 * A failed or suspended connection leaves recording without fixes; nothing is retried here.
	 */
	@Override
	public void onConnectionFailed( ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Returns true if a location permission is granted; otherwise requests the permissions and returns false.
	 */
	public boolean checkLocationPermission(){
		// With &&, the request is made only when both are denied, so one granted permission is
		// enough.
		if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED&&
				ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}
			,MY_PERMISSION_REQUEST_CODE);
			return false;
		}
		return true;
	}



	@Override
	public void onLocationChanged(Location location) {
		// Set before the recording and accuracy checks, so the readout also updates while paused.
		mtextView.setText(String.valueOf(location.getAccuracy()));
		if (!mIsRecord)
			return;

		// ignore fixes less accurate than 18 m
		if(location.getAccuracy()>Constants.MIN_ACCURACY) return;
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		// runOnUiThread runs the drawing at once when already on the main thread and posts it
		// otherwise.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 360 minus the heading, for example 90 becomes 270.
				float bearing = 360f - location.getBearing();
				mMap.addPoint(latitude, longitude);
				mMap.rotate(bearing);
			}
		});
		// The area step is queued on mHander, created with the activity on the main thread, so the
		// views and shared fields are changed there.
		mHander.post(new Runnable() {

			@Override
			public void run() {
				if (lastLocation == null) {
					lastLocation = new double[2];

				} else {
					float[] dis = new float[2];

					// Example: a 50 m step at width 6 adds 50 × 6 / 10000 = 0.03 ha.
					Location.distanceBetween(lastLocation[0],
							lastLocation[1], latitude, longitude, dis);

					// distance (m) times working width (m), in hectares
					area += dis[0] * ancho / 10000;
					mTvArea.setText(getString(R.string.agricultura_area_template,
							area));
				}
				lastLocation[0] = latitude;
				lastLocation[1] = longitude;
				// m/s to km/h
				mTvVelocidad.setText(getString(R.string.agricultura_velocidad_template,location.getSpeed()*3.6));
			}
		});
	}
}
