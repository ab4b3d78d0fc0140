/*
 * Base activity that applies OrientationHelper.setOrientation, sends volume keys to the music
 * stream, and wraps each start-stop span in an Analytics session. back(View) calls finish, so
 * subclass overrides of finish also run for it.
 */
package com.welmelio.upa.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.analytics.Analytics;

public class AbsFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationHelper.setOrientation(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onStart() {
		Analytics.getInstance().onStartSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Analytics.getInstance().onStopSession(this);
		super.onStop();
	}
	
	public void back(View view){
		finish();
	}
}
