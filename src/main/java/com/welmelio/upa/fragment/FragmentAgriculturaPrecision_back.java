/*
 * Records a GPS track while the record toggle is on. Each fix is drawn on a Projectionview, which
 * is rotated by the heading, and the screen shows speed and an accumulated worked area. Location
 * updates are registered in onStart and removed in onStop, so nothing is tracked while the
 * fragment is stopped. onCreate must obtain the LocationManager before onStart uses it.
 */
package com.welmelio.upa.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.util.Constants;
import com.welmelio.upa.view.Projectionview;

public class FragmentAgriculturaPrecision_back extends Fragment implements View.OnClickListener {
	private LocationManager locationManager;
	private ToggleButton mToggleRecord;
	private Projectionview mMap;
	private Handler mHander = new Handler();
	private TextView mTvVelocidad,mTvArea;
	/**
	 * Previous recorded fix as latitude, longitude. Null means the next fix starts a new segment,
	 * and that fix adds no area.
	 */
	double[] lastLocation;
	/**
	 * Each segment adds its distance in metres times ancho; for example, 10 m with ancho 6 adds
	 * 60.
	 */
	float area=0;
	private float ancho=6;
	
	LocationListener locationListener =  new LocationListener() {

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
			if( mToggleRecord.isChecked() ) {
				// The map rotation is 360 minus the heading: a bearing of 90 rotates by 270, and a
				// bearing of 0 gives 360.
				float bearing = 360 - location.getBearing();
				final double latitude = location.getLatitude();
				final double longitude = location.getLongitude();
				mMap.addPoint(latitude, longitude);			
				mMap.rotate(bearing);
				// The text and lastLocation updates are posted to mHander, so they run later
				// through that Handler's looper rather than inside the callback.
				mHander.post( new Runnable() {
					
					@Override
					public void run() {
						// The first fix only allocates the array and stores the position; area
						// starts accumulating from the second fix.
						if(lastLocation==null) {
							lastLocation=new double[2];
						}else {
							// Accumulate worked area as travelled distance times working width
							float[] res= new float[2];
							Location.distanceBetween(lastLocation[0], lastLocation[1], latitude, longitude , res);
							area+=(res[0]*ancho);
							mTvArea.setText(""+area);
						}
						lastLocation[0]=latitude;
						lastLocation[1]=longitude;
						// m/s to km/h
						mTvVelocidad.setText( "" + location.getSpeed() * 3.6 );
					}
				});
				
			} else {
				// the distance travelled while paused is not worked area
				lastLocation = null;
			}
		}
	};
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = ( LocationManager ) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fragment_agricultura_precision, container, false);
		mMap = (Projectionview) vv.findViewById(R.id.map);
		mTvVelocidad = (TextView) vv.findViewById(R.id.velocidad);
		mTvArea= (TextView) vv.findViewById(R.id.area);
		mToggleRecord = (ToggleButton) vv.findViewById(R.id.record);
		vv.findViewById(R.id.zoomIn).setOnClickListener(this);
		vv.findViewById(R.id.zoomOut).setOnClickListener(this);
		
		mMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return vv;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A minimum distance of 0 means updates are limited only by
		// Constants.GPS_MIN_UPDATE_PERIOD.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,Constants.GPS_MIN_UPDATE_PERIOD, 0f, locationListener);
	}
	
	@Override
	public void onStop() {
		locationManager.removeUpdates(locationListener);
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.zoomIn: mMap.zoomIn();break;
			case R.id.zoomOut: mMap.zoomOut();break;
		}
	}

}
