/*
 * Holds shared string constants for the push code: intent action and extra names, the sender id
 * passed to GCM registration, and a log tag.
 */
package com.welmelio.upa.push;

public final class CommonUtilities {
	
	public static final String EXTRA_REGISTRATION_ID = "com.welmelio.upa.REGISTRATION_ID";
	
	public static final String EXTRA_NEED_UPDATE = "com.welmelio.upa.NEED_UPDATE";

	public static final String ACTION_REGISTERED = "com.welmelio.upa.REGISTERED";
	
	static final String SERVER_URL = null;

	public static final String SENDER_ID = "40675960339";

	static final String TAG = "GCMUpa";
}
