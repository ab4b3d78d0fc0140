/*
 * Lets the user pick a province and then a city, either from popup menus filled from bundled JSON
 * lists or by reverse-geocoding the last known device location, and then opens a weather page for
 * the chosen city id. The two pickers and the locate button all write the shared fields provINE,
 * cityId, provSelected and citySelected, and the search button reads them. A Play services
 * location client is built in onCreateView, connected in onStart and disconnected in onStop. Its
 * onConnected callback stores the last fix, which the locate button uses later. The login prompt
 * is made visible only while a stored credential is missing, and onActivityResult hides it.
 */
package com.welmelio.upa.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.framework.library.view.QButton;
import com.framework.library.view.QTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelio.upa.R;
import com.welmelio.upa.activity.CuadernoActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.model.City;
import com.welmelio.upa.model.Province;
import com.welmelio.upa.util.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment receives the Play services callbacks itself. onConnectionSuspended,
 * onConnectionFailed and onLocationChanged are empty, so only onConnected ever stores a location.
 */
public class Opc2RightFragment extends Fragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

	private QButton btnLogin, mBtnCity, mBtnProv;
	private QTextView btnNewUser;
	private ImageButton mBtnLocalice;
	private Button mBtnSearch;

	private MainActivity mActivity;
	private Location mLastLocation;
	private GoogleApiClient mGoogleApiClient;

	private Dialog mDialog;

	/**
	 * provSelected gates the city menu. citySelected tells the province menu that there is a
	 * chosen city to clear.
	 */
	private boolean provSelected, citySelected;
	/**
	 * -1 means nothing chosen. While provINE is -1 the city menu lists every city, and the search
	 * opens the weather page only once cityId is no longer -1.
	 */
	private int provINE = -1, cityId = -1;

	/**
	 * Request codes that tell the permission request and the login activity apart.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE = 99;
	private static final int LOGIN_RQ = 98;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_opc2_right,
				container, false);

		mBtnCity = (QButton) rootView.findViewById(R.id.selectCity);
		mBtnCity.setOnClickListener(mMyCityListener);
		// Stays disabled until a province is picked, because the province menu is what enables it.
		mBtnCity.setEnabled(false);

		mBtnProv = (QButton) rootView.findViewById(R.id.selectProv);
		mBtnProv.setOnClickListener(mMyProvListener);

		mBtnLocalice = (ImageButton) rootView.findViewById(R.id.btnLocalice);
		mBtnLocalice.setOnClickListener(mMyLocListener);

		mBtnSearch = (Button) rootView.findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(mSearchListener);

		btnNewUser = (QTextView) rootView.findViewById(R.id.NewUserText);
		btnLogin = (QButton) rootView.findViewById(R.id.btnNewUser);

		// The prompt is made visible here only when either credential is missing; otherwise its
		// visibility is whatever the layout sets.
		if (Common.usuario == null || Common.pass == null) {
			btnLogin.setVisibility(View.VISIBLE);
			btnNewUser.setVisibility(View.VISIBLE);
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						CuadernoActivity.class);
				intent.putExtra("isForResult", true);
				getActivity().startActivityForResult(intent, LOGIN_RQ);
			}
		});

		LocationManager locationManager = (LocationManager) getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Only the GPS provider is checked. If it is off, the user is offered the location
		// settings screen, but setup carries on either way.
		if (!gpsEnabled) {
			showAlertMessage();
		}

		// Built here but connected only in onStart, so its callbacks arrive after the view and
		// buttons exist.
		mGoogleApiClient = new GoogleApiClient.Builder(getContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connecting on every start runs onConnected, and so the last-location read, again each
		// time the fragment becomes visible.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle bundle) {

		boolean success = false;

		// From API 23 permissions are granted at run time. checkLocationPermission returns true
		// when it had to request them, so success means at least one location permission is
		// already held. Below 23 permissions come at install and the read goes ahead.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			success = !checkLocationPermission();
		}

		if (android.os.Build.VERSION.SDK_INT < 23 || success) {
			// Can be null when no fix is cached, in which case the locate button does nothing. If
			// a permission request was just made, the location is read only on a later connect,
			// such as the next onStart.
			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	/*** Button's listeners ***/
	private View.OnClickListener mMyCityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing happens until a province has been picked.
			if (provSelected) {
				PopupMenu menu = new PopupMenu(getActivity(), mBtnCity);

				Type type = new TypeToken<List<City>>() {
				}.getType();
				Gson gson = new Gson();

				// The full city list is parsed again from the raw JSON on every click.
				InputStream is = getActivity().getResources().openRawResource(
						R.raw.localidades);
				final ArrayList<City> cities = gson.fromJson(
						new BufferedReader(new InputStreamReader(is)), type);

				for (City city : cities) {
					// Only cities of the chosen province code are listed. If the province matched
					// no code, provINE stays -1 and every city is shown.
					if (provINE != -1) {
						if (city.getProvinceINE() == provINE) {
							// Every item gets id 1, so a choice can only be recovered from its
							// title.
							menu.getMenu().add(0, 1, 0,
									city.getLocalidad());
						}
					} else {
						menu.getMenu().add(0, 1, 0,
								city.getLocalidad());
					}
				}

				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						for (City tmp : cities) {
							if (tmp.getLocalidad() == item.toString()) {
								provINE = tmp.getProvinceINE();
								cityId = tmp.getId();
							}
						}
						citySelected = true;
						mBtnCity.setText(item.toString());
					
							// Returning false reports the click as not consumed here.
							return false;
					}
				});
				menu.show();
			}
		}
	};

	private View.OnClickListener mMyProvListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PopupMenu menu = new PopupMenu(getActivity(), mBtnProv);

			Type type = new TypeToken<List<Province>>() {
			}.getType();
			Gson gson = new Gson();

			InputStream is = getActivity().getResources().openRawResource(
					R.raw.provincias);
			final ArrayList<Province> provinces = gson.fromJson(
					new BufferedReader(new InputStreamReader(is)), type);

			for (Province province : provinces) {
				menu.getMenu()
						.add(0, 1, 0, province.getProvincia());
			}

			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Changing province blanks the city button and clears its flag, so the user
					// has to choose a city again.
					if (citySelected) {
						mBtnCity.setText("");
						citySelected = false;
					}
					for (Province tmp : provinces) {
						if (tmp.getProvincia() == item.toString()) {
							provINE = tmp.getProvinceINE();
						}
					}
					provSelected = true;
					mBtnProv.setText(item.toString());
					// Picking a province is what unlocks the city menu.
					mBtnCity.setEnabled(true);
					return false;
				}
			});
			menu.show();
		}
	};

	private View.OnClickListener mMyLocListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a fix from onConnected, the button does nothing.
			if (mLastLocation != null) {
				Geocoder gcd = new Geocoder(getContext());
				List<Address> address;
				try {
					// Asks for at most one address. Geocoder throws IOException when the lookup
					// fails, and the catch below shows the same toast as an empty result.
					address = gcd.getFromLocation(mLastLocation.getLatitude(),
							mLastLocation.getLongitude(), 1);
					// No place known there (at sea, no data): nothing to fill.
					if (address.isEmpty()) {
						Toast.makeText(getContext(), R.string.error_geocode, Toast.LENGTH_SHORT).show();
						return;
					}

					// The sub-admin area and the locality are shown as the geocoder returns them,
					// even when they match no bundled entry.
					mBtnProv.setText(address.get(0).getSubAdminArea());
					mBtnCity.setText(address.get(0).getLocality());

					Type type = new TypeToken<List<Province>>(){}.getType();
					Gson gson = new Gson();
					InputStream is = getActivity().getResources().openRawResource(R.raw.provincias);
					ArrayList<Province>provinces = gson.fromJson(new BufferedReader(new InputStreamReader(is)), type);
					// Names are compared exactly, and with duplicates the last match wins.
					for (Province pr : provinces) {
						if (TextUtils.equals(pr.getProvincia(), address.get(0).getSubAdminArea())) {
							provINE = pr.getProvinceINE();
						}
					}

					type = new TypeToken<List<City>>(){}.getType();
					is = getActivity().getResources().openRawResource(R.raw.localidades);
					final ArrayList<City> cities = gson.fromJson(new BufferedReader(new InputStreamReader(is)), type);

					// A city match sets cityId and overrides provINE with that city's own province
					// code. With no match, cityId keeps its earlier value, which is -1 if no city
					// was ever chosen.
					for (City cy : cities) {
						if (cy.getLocalidad().equals(address.get(0).getLocality())) {
							provINE = cy.getProvinceINE();
							cityId = cy.getId();
						}
					}

					// Both flags are set even when nothing matched. The search still needs a
					// cityId to open the weather page.
					provSelected = true;
					citySelected = true;

				} catch (IOException e) {
					Toast.makeText(getContext(), R.string.error_geocode, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty city button means there is nothing to search.
			if (mBtnCity.getText().toString().length() > 0) {
				boolean geoloc;
				// A missing key reads as -1.
				int value = Common.getStorage().getInt("geoloc", -1);

				// geoloc is true only when the city text is the my_loc label and the stored value
				// is not 1. For example, my_loc with a stored -1 gives true and shows the dialog.
				// A stored 1 gives false and falls through to the cityId check.
				geoloc = mBtnCity.getText().toString()
						.equals(getString(R.string.my_loc)) && (value != 1);

				// When cityId is still -1, the dialog is shown instead. This happens, for example,
				// when a geocoded locality matched no bundled city.
				if (!geoloc && cityId != -1) {
					Bundle bundle = new Bundle();
					bundle.putString("webview_url",
							Common.weatherURL(getContext(), cityId));
					FlowController.startActivity(mActivity,
							FlowController.Activities.weatherNew, false,
							bundle, false);
				} else {
					showDialogFragment();
				}
			}
		}
	};

	private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The dialog is not cancelable, so this accept button is the only way to close it.
			if (view.getId() == R.id.btnAcceptG) {
				mDialog.dismiss();
			}
		}
	};

	/*** Rest ***/
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	/**
	 * Offers to open the system location settings; "No" only closes the dialog.
	 * setCancelable(false) keeps back and outside touches from dismissing it.
	 */
	private void showAlertMessage() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
		final String message = "Your GPS seems to be disabled, do you want to enable it?";

		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface d, int id) {
						startActivity(new Intent(action));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface d, int id) {
						d.cancel();
					}
				});

		builder.create().show();
	}

	/**
	 * Requests the location permissions when neither is granted.
	 * Returns true if the request had to be made.
	 */
	public boolean checkLocationPermission() {
		boolean show = false;
		if (ActivityCompat.checkSelfPermission(getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(getContext(),
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// The request goes through the activity, so the answer arrives in the activity's
			// onRequestPermissionsResult with MY_PERMISSION_REQUEST_CODE, not in this fragment.
			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION },
					MY_PERMISSION_REQUEST_CODE);
			show = true;
		}
		return show;
	}

	/**
	 * Builds a new full-screen, untitled, transparent, non-cancelable dialog from
	 * geoloc_dialog_layout on each call. It is kept in mDialog so the accept listener can dismiss
	 * it.
	 */
	public void showDialogFragment() {
		mDialog = new Dialog(mActivity);
		// requestFeature has to come before setContentView; Window throws if it is called after
		// content is set.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A color of 0 is fully transparent, so only the layout's own background shows.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.geoloc_dialog_layout);
		Button btnAccept = (Button) mDialog.findViewById(R.id.btnAcceptG);
		btnAccept.setOnClickListener(mDialogClickListener);
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login prompt is hidden for any request code and result code.
		btnLogin.setVisibility(View.GONE);
		btnNewUser.setVisibility(View.GONE);
	}

}
