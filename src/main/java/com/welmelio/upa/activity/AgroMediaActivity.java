/*
 * Shows one media screen inside this activity, picked by the integer extra "media_type". The news,
 * images and videos fragments get the whole extras bundle as their arguments, while the web case
 * opens a fixed page. onBackPressed then checks whether the chosen fragment is a WebFragment, so
 * that Back moves through the page history before it closes the activity.
 */
package com.welmelio.upa.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welmelio.upa.R;
import com.welmelio.upa.fragment.ImagenesFragment;
import com.welmelio.upa.fragment.NoticiasFragment;
import com.welmelio.upa.fragment.VideosFragment;
import com.welmelio.upa.fragment.WebFragment;
import com.welmelio.upa.util.Constants;

public class AgroMediaActivity extends AbsFragmentActivity {
	
	private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agro_seguros_media);
        
        Bundle args = getIntent().getExtras();
		// The same bundle is reused below as fragment arguments, so those fragments see every
		// extra the caller put in, not just media_type.
		int type = args.getInt("media_type");
		mContent = null;
		switch (type) {
		case Constants.MEDIA_TYPE_NOTICIAS:
			mContent = new NoticiasFragment();
			mContent.setArguments(args);
			break;
			
		case Constants.MEDIA_TYPE_IMAGENES:
			mContent = new ImagenesFragment();
			mContent.setArguments(args);
			break;
			
		case Constants.MEDIA_TYPE_VIDEO:
			mContent = new VideosFragment();
			mContent.setArguments(args);
			break;
			
		case Constants.MEDIA_TYPE_WEB:
			// WebFragment is built through its static get with a fixed address, so none of the
			// intent extras reach it.
			mContent = WebFragment.get("http://www.farmers-union.example");
			break;
		}
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment was in R.id.content, so only the chosen screen is
		// attached.
		trans.replace(R.id.content, mContent);
		trans.commit();
    }
    
    @Override
    public void onBackPressed() {
    	boolean backPress = false;
    	// Only a WebFragment with page history takes the Back press; every other case falls
    	// through to the default finish.
    	if (mContent instanceof WebFragment) {
    		WebFragment web = (WebFragment) mContent;
    		if (web.canGoBack()) {
    			web.goBack();
    			backPress = true;
    		}
    	}
    	if (!backPress) {
    		super.onBackPressed();
    	}
    }

}
