/*
 * Offers a place search for points of interest and keeps the local POI tables in step with the
 * server. onCreateView requests the server's POI version. When that version differs from the
 * stored "versionPoi", a dialog offers to download the list. Accepting the dialog starts the list
 * request. Its listener refills the type and POI tables, saves each type's icon, then records the
 * version from mData and sets the "poi" flag. A search opens the map only when the text is
 * non-empty, "geoloc" is 1 and that flag exists.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.framework.library.util.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionPOIList;
import com.welmelio.upa.connection.ConnectionPOIVersion;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.db.dao.DAOPois;
import com.welmelio.upa.db.dao.DAOTipoPoi;
import com.welmelio.upa.model.Poi;
import com.welmelio.upa.model.ResponsePOIList;
import com.welmelio.upa.model.ResponsePOIVersion;
import com.welmelio.upa.model.TipoPoi;
import com.welmelio.upa.util.Common;

public class Opc1RightFragment extends Fragment {
	
	/**
	 * onAttach casts the host to MainActivity, so attaching to any other activity throws
	 * ClassCastException.
	 */
	private MainActivity mActivity;
	private EditText mEditLoc;
	private ImageButton mBtnLocalice;
	private Button mBtnSearch;
	private Dialog mDialog;
	
	private DAOPois mDaoPoi;
	private DAOTipoPoi mDaoTipo;
	
	private ConnectionPOIList mConnPOIList;
	private ConnectionPOIVersion mConnPOIVersion;
	
	/**
	 * Kept from the version response so that the list listener can store that version after the
	 * download.
	 */
	private ResponsePOIVersion mData;
	private ResponsePOIList mDataList;
	
	private View.OnClickListener mMyLocListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Puts in the my_loc text, which the search listener recognises and passes on
			// unchanged.
			mEditLoc.setText(getString(R.string.my_loc));
			mEditLoc.clearFocus();
			Functions.hideKeyBoard(mActivity, mEditLoc);
			
		}
	};
	
	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {			
			if (mEditLoc.getText().toString().length() > 0) {
				// A missing "geoloc" value reads as -1, so anything other than 1 shows the
				// geolocation dialog (type 2) instead of searching.
				if (Common.getStorage().getInt("geoloc", -1) != 1) showDialogFragment(2);
				else {
					Bundle b = new Bundle();
					// A typed place gets ", Spain" appended, so "Madrid" is sent as "Madrid,
					// Spain".
					if (mEditLoc.getText().toString().equals(getString(R.string.my_loc)))
						b.putString("localization", mEditLoc.getText().toString());
					else b.putString("localization", mEditLoc.getText().toString() + ", Spain");
					// The "poi" flag is set only after a completed list download; without it the
					// search shows an error toast.
					if (Common.getStorage().getString("poi", null) != null) FlowController.startActivity(mActivity, FlowController.Activities.map, false, b, false);
					else Toast.makeText(mActivity, getResources().getString(R.string.error_pois), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private AbstractConnection.UPAConnectionListener mConnPOIVersionListener = new AbstractConnection.UPAConnectionListener() {
		
		@Override
		public void onConnectionFail() {
		}
		
		@Override
		public void onConnectionComplete(Object result) {
			mData = (ResponsePOIVersion)result;
			// A missing stored version reads as 0, so on a first run any server version other than
			// 0 prompts. A stored 3 against a server 4 also prompts.
			if (Common.getStorage().getInt("versionPoi", 0) != mData.getVersion()) showDialogFragment(1);
		}
	};
	
	private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Only btnAccept starts the download; cancelling leaves the stored version unchanged,
			// so the prompt returns the next time the view is created.
			switch (view.getId()) {
			case R.id.btnAccept:				
				mConnPOIList = new ConnectionPOIList(mActivity, null, mConnPOIListListener);
				mConnPOIList.request();
				mDialog.dismiss();
				break;
			case R.id.btnCancel:
				mDialog.dismiss();
				break;
			case R.id.btnAcceptG:
				mDialog.dismiss();
				break;
			default:
				break;
			}
			
		}
	};	
	
	private AbstractConnection.UPAConnectionListener mConnPOIListListener = new AbstractConnection.UPAConnectionListener() {
		
		@Override
		public void onConnectionFail() {
			
		}
		
		@Override
		public void onConnectionComplete(Object result) {
			mDataList = (ResponsePOIList)result;
			if (mDataList != null) {
				// Each table is refilled only when its clear() returns true; otherwise its old
				// rows stay and no new rows are inserted.
				if (mDaoTipo.clear()) {
					for (final TipoPoi tipoPoi : mDataList.getTiposPoi()) {
						mDaoTipo.insert(tipoPoi); 
						// Icons load asynchronously, so these callbacks can run after this
						// listener has returned and the version has been stored.
						ImageLoader.getInstance().loadImage(tipoPoi.getUrl(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The icon is saved under the type's name, so that name serves as
								// its storage key.
								boolean is_ok = Common.storeImage(loadedImage, tipoPoi.getNombre(), mActivity);
								if (!is_ok) Toast.makeText(mActivity, getString(R.string.conn_ko), Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}
				}
				if (mDaoPoi.clear()) {
					for (Poi poi : mDataList.getPois()) {
						mDaoPoi.insert(poi);
					}
				}
				// Runs whenever the response is non-null, whatever the clear() calls returned.
				Common.getStorage().remove("versionPoi");
				Common.getStorage().putInt("versionPoi", mData.getVersion());
				Common.getStorage().putString("poi", "poi_downloaded");
			}
			
		}
	};	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_opc1_right, container,false);
		// The version request starts before the DAOs are assigned. They are needed only after the
		// user accepts the dialog, by which time both are set.
		mConnPOIVersion = new ConnectionPOIVersion(mActivity, null, mConnPOIVersionListener);
		mConnPOIVersion.request();
		mDaoTipo = DAOFactory.instance.getDAOTipoPoi(mActivity);
		mDaoPoi = DAOFactory.instance.getDAOPois(mActivity);
		mEditLoc = (EditText)view.findViewById(R.id.txtCity);
		mBtnLocalice = (ImageButton)view.findViewById(R.id.btnLocalice);		
		mBtnLocalice.setOnClickListener(mMyLocListener);
		mBtnSearch = (Button)view.findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(mSearchListener);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	// Type 1 asks to download the new POI version; any other type shows the geolocation notice
	public void showDialogFragment(int type) {
		mDialog = new Dialog(mActivity);
		// requestFeature has to come before setContentView, which is called further down in this
		// method.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	// The dialog cannot be cancelled, so only its buttons close it, through
    	// mDialogClickListener.
    	mDialog.setCancelable(false);
    	if (type == 1) {
    		mDialog.setContentView(R.layout.version_poi_dialog_layout);
    		Button btn;
        	btn = (Button)mDialog.findViewById(R.id.btnAccept);
        	btn.setOnClickListener(mDialogClickListener);    	
        	btn = (Button)mDialog.findViewById(R.id.btnCancel);
        	btn.setOnClickListener(mDialogClickListener);
    	}
    	else {
    		mDialog.setContentView(R.layout.geoloc_dialog_layout);
    		Button btn;
        	btn = (Button)mDialog.findViewById(R.id.btnAcceptG);
        	btn.setOnClickListener(mDialogClickListener);
    	}    	
    	mDialog.show();
    }
}
