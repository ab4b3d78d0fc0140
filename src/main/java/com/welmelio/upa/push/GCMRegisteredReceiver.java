/*
 * Receives the registration broadcast, stores the push token on the App object and tells a waiting
 * messenger that a token has arrived. The messenger is static, is set through
 * setNotificationMessenger, and is shared by every receiver instance the system creates. It must
 * therefore be set before the broadcast arrives for the notice to be delivered.
 */
package com.welmelio.upa.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.welmelio.upa.App;
import com.welmelio.upa.controller.SplashHandler;
import com.welmelio.upa.util.Common;

public class GCMRegisteredReceiver extends BroadcastReceiver {

	static private Messenger 		mMessenger;
	
	private static final String 	TAG 						= GCMRegisteredReceiver.class.getName();
	
	/**
	 * NotificationManager.notifyRegistrationId broadcasts with this action and extra key, so both
	 * must stay in step with it.
	 */
	public static String 			ACTION_REGISTERED			= "com.welmelio.upa.push.action.REGISTERED";
	public static String 			EXTRA_REGISTRATION_ID		= "com.welmelio.upa.push.BroadcastReceiver.EXTRA_REGISTRATION_ID";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_REGISTERED.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			
			Common.logDebug(TAG, "Push token received: " + registrationId);
			
			((App) context.getApplicationContext()).setPushToken(
					registrationId);
			// PUSH_REGISTERED tells the registered messenger that a token arrived; nothing is sent
			// while no messenger is set.
			sendMessage(SplashHandler.PUSH_REGISTERED);
		}		
	}

	private void sendMessage(int what) {
		if ( mMessenger != null ) {
			Message m = Message.obtain();
			m.what 	  = what;
			try {
				mMessenger.send(m);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setNotificationMessenger(Messenger messenger) {
		mMessenger = messenger;		
	}

}
