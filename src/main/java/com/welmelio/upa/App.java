package com.welmelio.upa;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welmelio.upa.util.Common;

/**
 * Sets up once per process what the screens use: the storage and the image loader.
 */
public class App extends Application {

	private String mPushToken;

	@Override
	public void onCreate() {
		super.onCreate();
		Common.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setPushToken(String pushToken) {
		mPushToken = pushToken;
	}
}
