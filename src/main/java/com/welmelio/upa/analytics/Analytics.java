/*
 * Wraps FlurryAgent behind a single enum instance. onStartSession and onStopSession open and close
 * a session for a Context, and each track method logs one named event from Events.
 */
package com.welmelio.upa.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public enum Analytics {
	instance;

	private static final String API_KEY = "YOUR_FLURRY_API_KEY";

	public static Analytics getInstance() {
		return instance;
	}

	public void onStartSession(Context mContext) {
		FlurryAgent.onStartSession(mContext, API_KEY);
	}

	public void onStopSession(Context mContext) {
		FlurryAgent.onEndSession(mContext);
	}

	/** EVENTOS **/
	
	public void trackInicio(){
		FlurryAgent.logEvent(Events.EVENT_INICIO);
	}

	public void trackAgriculturaPrecision(){
		FlurryAgent.logEvent(Events.EVENT_AGRICULTURA);
	}
	
	public void trackSiniestro(){
		FlurryAgent.logEvent(Events.EVENT_SINIESTRO);
	}
}
