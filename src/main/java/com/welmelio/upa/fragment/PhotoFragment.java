/*
 * Shows one photo from a Uri. Tapping the image opens it in an external image viewer, and the
 * delete button passes the Uri to a DeletePhotoSiniestro callback. setUri and setDelete must both
 * be called before the view is created: without a Uri no view is built, and without a callback the
 * delete button has nothing to call.
 */
package com.welmelio.upa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.callback.DeletePhotoSiniestro;

public class PhotoFragment extends Fragment {
	
	private Uri mPhotoUri;
	private DeletePhotoSiniestro mDeletePhoto;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}
	
	public void setDelete( DeletePhotoSiniestro deletePhoto ) {
		mDeletePhoto = deletePhoto;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = null;
		// With no Uri set, onCreateView returns null and the fragment has no view.
		if( mPhotoUri != null  ) {
			// Inflated without a parent, so the root's layout parameters do not come from the
			// container.
			view = inflater.inflate(R.layout.layout_adapter_photo_siniestro, null, false);
			view.setVisibility( View.VISIBLE );
			
			ImageView photo = ( ImageView ) view.findViewById( R.id.image );
			ImageButton delete = ( ImageButton ) view.findViewById( R.id.delete );
			
			// Universal Image Loader must be initialised before displayImage is called; the image
			// is loaded asynchronously from the Uri string.
			ImageLoader.getInstance().displayImage(mPhotoUri.toString(), photo);
			
			photo.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					Intent viewImage = new Intent(Intent.ACTION_VIEW);
					viewImage.setDataAndType( mPhotoUri, "image/*" );
					startActivity( viewImage );
				}
			});
			
			delete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Only reports the Uri; removing the photo or this fragment is up to the
					// callback.
					mDeletePhoto.onDeletePhoto(mPhotoUri);
				}
			});
		}
		return view;
	}
	
	public void setUri(Uri newUri) {
		this.mPhotoUri = newUri;
	}
	
	public Uri getUri() {
		return mPhotoUri;
	}

}
