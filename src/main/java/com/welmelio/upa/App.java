package com.welmelio.upa;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welmelio.upa.push.NotificationManager;
import com.welmelio.upa.util.Common;

/**
 * Sets up once per process what the screens use: the storage, the image loader and push registration.
 */
public class App extends Application {

	private String mPushToken;

	@Override
	public void onCreate() {
		super.onCreate();
		Common.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		NotificationManager.get().registerGCMService(this);
	}

	public void setPushToken(String pushToken) {
		mPushToken = pushToken;
	}
}
