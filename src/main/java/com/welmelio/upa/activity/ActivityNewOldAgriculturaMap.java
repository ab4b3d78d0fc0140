/*
 * Records a field pass from raw GPS fixes. Each fix taken while recording is drawn on the
 * Projectionview, and the distance from the previous fix times the working width is added to a
 * hectare total, with the speed shown. Updates are requested in onStart and removed in onStop. The
 * record toggle drives mIsRecord: turning it off asks for confirmation, and onResult either
 * restores recording or clears lastLocation; leaving goes through the same onResult.
 */
package com.welmelio.upa.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welmelio.upa.R;
import com.welmelio.upa.analytics.Analytics;
import com.welmelio.upa.fragment.YesNoAlert;
import com.welmelio.upa.util.Constants;
import com.welmelio.upa.view.Projectionview;

public class ActivityNewOldAgriculturaMap extends AbsFragmentActivity implements View.OnClickListener, YesNoAlert.DialogResultYesNo {
	private static final int RQ_EXIT = 0;
	private static final int RQ_PAUSE = 1;
	private Projectionview mMap;
	private TextView mTvVelocidad;
	private TextView mTvArea;
	private ToggleButton mToggleRecord;
	private LocationManager locationManager;
	/**
	 * Worked area in hectares, grown by each counted step and never reset while the activity
	 * lives.
	 */
	float	area = 0;
	/**
	 * Working width in metres used for the area, from the extra "apero_size" that also sets the
	 * drawn path width.
	 */
	private float ancho=6;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agricultura_mapa);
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

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the key is absent.
		int ap = extras.getInt("apero_size");
		mMap.setPathWidth(ap);
		ancho = ap;

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
			// A minimum distance of 0 means fixes are limited only by the time period, not by
			// movement.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.GPS_MIN_UPDATE_PERIOD, 0, locationListener);
	}

	@Override
	public void onStop() {
			locationManager.removeUpdates(locationListener);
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
		// The activity closes only when onResult gets a yes for RQ_EXIT.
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
				// setChecked(true) fires mPauseListener again, which sets mIsRecord back to true
				// without a new dialog; lastLocation is kept, so the next step is measured from
				// the fix before the pause.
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
	 * Previous counted fix as {latitude, longitude}; null means the next fix only becomes the
	 * start point.
	 */
	double[] lastLocation;
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

			// Fixes are ignored while paused. A confirmed pause forgets lastLocation, so the first
			// fix after it only sets the new start point.
			if (!mIsRecord)
				return;


			// getBearing lies in [0, 360), so for example a heading of 90 becomes 270 and 0
			// becomes 360.
			float bearing = 360f - location.getBearing();
			final double latitude = location.getLatitude();
			final double longitude = location.getLongitude();
			mMap.addPoint(latitude, longitude);
			mMap.rotate(bearing);
			// mHander was created with the activity on the main thread, so the area and speed
			// update runs there after this callback returns.
			mHander.post(new Runnable() {

				@Override
				public void run() {
					if (lastLocation == null) {
						lastLocation = new double[2];

					} else {
						float[] dis = new float[2];

						// Example: a 50 m step at a width of 3 m adds 50 × 3 / 10000 = 0.015 ha.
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

	};
	/**
	 * False until the user checks the toggle, because the listener is attached after the view
	 * loads and the toggle's initial state never reaches it.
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
						.show(ActivityNewOldAgriculturaMap.this.getSupportFragmentManager(), "");
			}
			// Recording stops at once on uncheck, before the dialog is answered, so fixes arriving
			// while it is open are dropped.
			mIsRecord = isChecked;

			// Passes true while paused and false while recording.
			mMap.disableTouchEvent(!isChecked);
		}
	};


}
