/*
 * Settings screen with five check boxes: four mirror integer flags in Common.getStorage(), and the
 * fifth mirrors whether a login is held in Common.usuario and Common.pass. The geoloc, energy and
 * background toggles write their flag at once. The notifications toggle sends a request through
 * ConnectionNotifications, and its flag is stored only when the reply has status "1". Unchecking
 * the session box asks for confirmation in a two-button dialog; confirming clears the credentials
 * and then shows a one-button notice. Checking the session box opens row 2 of the menu list in
 * RightListFragment.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.callback.DialogClickListener;
import com.welmelio.upa.callback.RequestableFragment;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionNotifications;
import com.welmelio.upa.dialog.AlertDialogFragment;
import com.welmelio.upa.model.ResponseStatus;
import com.welmelio.upa.util.Common;

public class Opc5RightFragment extends Fragment implements DialogClickListener
{
	/**
	 * Kept from onCreateView so that onResume can bind the boxes again on every resume.
	 */
	private View contentView;
	/**
	 * Set in onAttach; onCreateView already needs it to build the connection, because attach comes
	 * before view creation in the fragment lifecycle.
	 */
	private MainActivity mActivity;
	private CheckBox mCheckNotif;
	private CheckBox mCheckGeo;
	private CheckBox mCheckEnergy;
	private CheckBox mCheckBack;
	private CheckBox mCheckSesion;
	/**
	 * Built once per view creation with the device UDID as identifier, and reused by every
	 * notifications toggle, which sets the activation value before each request.
	 */
	private ConnectionNotifications mConnNotifications;
	private ResponseStatus mData;
	private AlertDialogFragment mAlert;
	
	private static final String TAG_ALERT = "ALERT";
	/**
	 * Request codes given to the dialog, so that onClick can tell which dialog a button belongs
	 * to.
	 */
	private static final int RQ_ALERT_CHOOSE = 0;
	private static final int RQ_ALERT_INFO = 1;
	
	/**
	 * Values for showAlert that choose the notice dialog (one button) or the confirmation dialog
	 * (two buttons).
	 */
	private final int ONE_BUTTON = 1;
	private final int TWO_BUTTONS = 2;
	private boolean toogle = true;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		contentView = inflater.inflate( R.layout.fragment_opc5_right, container, false );
		
		// Notifications are enabled by default on first run
		if( Common.getStorage().getInt("notifications", -1) ==  -1 )
			Common.getStorage().putInt("notifications", 1 );
		
		mConnNotifications = new ConnectionNotifications( mActivity, null, mConnNotifListener );
		mConnNotifications.setIdentificador( Common.getUDID( mActivity ) );
		
		return contentView;
	}
	
	@Override
	public void onAttach( Activity activity ){
		super.onAttach( activity );
		mActivity = ( MainActivity ) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the boxes pick up storage or credential changes made while the
		// screen was away.
		initViews( contentView );
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	public void initViews( View view ) {
		
		mCheckNotif = ( CheckBox ) view.findViewById( R.id.check_notif );
		mCheckGeo = ( CheckBox ) view.findViewById( R.id.check_geo );
		mCheckEnergy = ( CheckBox ) view.findViewById( R.id.check_energy );
		mCheckBack = ( CheckBox ) view.findViewById( R.id.check_back );
		mCheckSesion = ( CheckBox ) view.findViewById( R.id.check_sesion );
		// The listeners of an earlier resume are dropped until the boxes show the stored flags.
		mCheckNotif.setOnCheckedChangeListener( null );
		mCheckGeo.setOnCheckedChangeListener( null );
		mCheckEnergy.setOnCheckedChangeListener( null );
		mCheckBack.setOnCheckedChangeListener( null );
				
		// Any non-zero stored value counts as checked, and a missing key reads as 0, so the box
		// starts unchecked; only notifications defaults to 1, set in onCreateView.
		if( Common.getStorage().getInt("notifications", 0) == 0 )
			mCheckNotif.setChecked( false );
		else
			mCheckNotif.setChecked( true );
		
		if( Common.getStorage().getInt("geoloc", 0) == 0 )
			mCheckGeo.setChecked( false );
		else
			mCheckGeo.setChecked( true );
		
		if( Common.getStorage().getInt("energy", 0) == 0 )
			mCheckEnergy.setChecked( false );
		else
			mCheckEnergy.setChecked( true );
		
		if( Common.getStorage().getInt("background", 0) == 0 )
			mCheckBack.setChecked( false );
		else
			mCheckBack.setChecked( true );
		
		// The session box follows the in-memory credentials, not the stored usuApp and passApp
		// keys.
		if (Common.usuario != null && Common.pass != null) {
			mCheckSesion.setChecked(true);
		} else {
			mCheckSesion.setChecked(false);
		}
		
		// Attached only after the setChecked calls above, so restoring state does not send a
		// request or rewrite storage.
		mCheckNotif.setOnCheckedChangeListener( mNotifCheckedChangeListener );
		mCheckGeo.setOnCheckedChangeListener( mGeoCheckedChangeListener );
		mCheckEnergy.setOnCheckedChangeListener( mEnergyCheckedChangeListener );
		mCheckBack.setOnCheckedChangeListener( mBackCheckedChangeListener );
		
		// A click listener fires only on user taps, and by then the box has already toggled, so
		// "not checked" means the user has just unchecked it.
		mCheckSesion.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!mCheckSesion.isChecked()) {
					showAlert(TWO_BUTTONS);
				} else {
					// Open the Campo Seguro item (position 2) of the right menu
					final ListView lv = ((RightListFragment) getTargetFragment()).getList();
					lv.performItemClick(lv.getAdapter().getView(2, null, null), 2, lv.getAdapter().getItemId(2));
				}
			}
		});

	}
	
	private CompoundButton.OnCheckedChangeListener mNotifCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged( CompoundButton button, boolean checked ) {
			
			
			// The box state is not stored here; the notifications flag changes only when
			// mConnNotifListener gets a successful reply.
			if( checked )
				mConnNotifications.setActivacion( "1" );
			else
				mConnNotifications.setActivacion( "0" );
			
			mConnNotifications.request();
			
		}
	};
	
	/**
	 * Removes the key and writes 1 or 0 to match the box; initViews reads it back on the next
	 * resume.
	 */
	private CompoundButton.OnCheckedChangeListener mGeoCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged( CompoundButton button, boolean checked ) {
			
			Common.getStorage().remove("geoloc");
			
			if( checked )
				Common.getStorage().putInt("geoloc", 1 );
			else
				Common.getStorage().putInt("geoloc", 0 );	
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mEnergyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged( CompoundButton button, boolean checked ) {
			
			Common.getStorage().remove("energy");
			
			if( checked )
				Common.getStorage().putInt("energy", 1 );
			else
				Common.getStorage().putInt("energy", 0 );
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mBackCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged( CompoundButton button, boolean checked ) {

			Common.getStorage().remove("background");
			
			if( checked )
				Common.getStorage().putInt("background", 1 );
			else
				Common.getStorage().putInt("background", 0 );
		}
	};
	
	/**
	 * On a reply with status "1" it stores the state the box has at reply time, not the value that
	 * was sent. On any other status, including null, it shows a toast and storage keeps its old
	 * value. A failed connection does nothing.
	 */
	private AbstractConnection.UPAConnectionListener mConnNotifListener = new AbstractConnection.UPAConnectionListener() {
		
		@Override
		public void onConnectionFail() {
			
		}
		
		@Override
		public void onConnectionComplete(Object result) {
			
			mData = ( ResponseStatus ) result;
			
			// Checking for null first sends a missing status to the toast branch instead of
			// throwing.
			if(  mData.getStatus() != null && mData.getStatus().equals( "1" ) ) {
				
				Common.getStorage().remove( "notifications" );
				
				if(  mCheckNotif.isChecked() )
					Common.getStorage().putInt( "notifications", 1 );
				else
					Common.getStorage().putInt( "notifications", 0 );
				
			} else {
				
				Toast.makeText( mActivity, getString( R.string.conn_ko ), Toast.LENGTH_SHORT ).show();
			}
		}
	};
	
	/**
	 * Both dialogs share TAG_ALERT and have this fragment as target, so their buttons call back
	 * into onClick. ONE_BUTTON uses RQ_ALERT_INFO and TWO_BUTTONS uses RQ_ALERT_CHOOSE; any other
	 * value shows nothing.
	 */
	public void showAlert( int buttons ) {

		switch (buttons) {
			case ONE_BUTTON:
				mAlert = AlertDialogFragment.get( getFragmentManager(), TAG_ALERT)
							.setPossitiveButton(getString(R.string.possitive), RQ_ALERT_INFO);
				mAlert.setTargetFragment(this, RQ_ALERT_INFO);
				mAlert.setMessage(getString(R.string.campo_seguro_sesion_cerrada)).show(getFragmentManager(), TAG_ALERT);
				break;
	
			case TWO_BUTTONS:
				mAlert = AlertDialogFragment.get( getFragmentManager(), TAG_ALERT)
							.setPossitiveButton(getString(R.string.possitive), RQ_ALERT_CHOOSE)
							.setNegativeButton(getString(R.string.negative), RQ_ALERT_CHOOSE);
				mAlert.setTargetFragment(this, RQ_ALERT_CHOOSE);
				mAlert.setMessage(getString(R.string.campo_seguro_cerrar_sesión)).show(getFragmentManager(), TAG_ALERT);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onClick(RequestableFragment rf, View view) {
		
		// Only the confirmation dialog is handled; a click in the notice dialog (RQ_ALERT_INFO)
		// has no effect.
		if (rf.getRequestCode() == RQ_ALERT_CHOOSE) {
			if (view.getId() == R.id.possitive) {
				// Clears both the in-memory credentials and their stored copies, so the session
				// box stays unchecked on later resumes too.
				Common.usuario = null;
				Common.pass = null;
				
				Common.getStorage().remove( "usuApp" );
				Common.getStorage().remove( "passApp" );
				
				// The notice dialog is posted 300 ms later on the current thread's looper, not
				// shown straight from this callback.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
				  @Override
				  public void run() {
				    showAlert(ONE_BUTTON);
				  }
				}, 300);
				
			}
			if (view.getId() == R.id.negative) {
				// Cancelling puts back the check that the tap removed; setChecked does not fire
				// the click listener, so no new dialog opens.
				mCheckSesion.setChecked(true);
			}
		}

	}
}
