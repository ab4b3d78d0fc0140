/*
 * Manages GCM registration and local notifications through one lazily created instance.
 * registerGCMService reads a registration id from private preferences. The id counts as valid only
 * for the app version that saved it and only before its seven-day expiry. If no valid id exists,
 * it registers in the background and saves the result; either way, the token is then broadcast to
 * GCMRegisteredReceiver. Separately, generateNotification posts a notification that opens
 * MessageDetailActivity unless muted, registerForNotification relays received and read broadcasts
 * to a listener, and notificationRead sends a what-2 message to a messenger.
 */
package com.welmelio.upa.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welmelio.upa.R;
import com.welmelio.upa.activity.MessageDetailActivity;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import java.io.IOException;
import java.sql.Timestamp;

public class NotificationManager {

	private static final String 			PROPERTY_REG_ID 				= "NotificationManager:registrationId";
    private static final String 			PROPERTY_APP_VERSION 			= "NotificationManager:registerAppVersion";
    private static final String 			PROPERTY_ON_SERVER_EXPIRATION_TIME = null;
    /**
     * Default lifespan (7 days) of a registration until it is considered
     * expired.
     */
    private static final long 				REGISTRATION_EXPIRY_TIME_MS 	= 7 * 24 * 3600 * 1000;
	
    public static final String 				EXTRA_BADGE		= "com.welmelio.upa.push.NotificationManager.EXTRA_BADGE";
	
	private static NotificationManager		mInstance;

	public static final String 				ACTION_PUSH_RECEIVED			= 								
				"com.welmelio.upa.push.NotificationManager.action.PUSH_RECEIVED";
	
	public static final String 				ACTION_PUSH_READED			= 								
			"com.welmelio.upa.push.NotificationManager.action.PUSH_READED";
	
	private static final String 			TAG = NotificationManager.class.getName();
	private GoogleCloudMessaging 			mGCMInstance;
	
	private Messenger 						mMessenger;
	
	private String 							mLastNotificationType;
	
	
	private boolean							mMute					= false;
	
	/**
	 * The first call creates the instance, and every later call returns that same object; the
	 * private constructor leaves this as the only way to obtain one.
	 */
	public static NotificationManager get() {
		if ( mInstance == null ) {
			mInstance = new NotificationManager();
		}		
		return mInstance;
	}
	
	private NotificationManager() {
		
	}
	
	/**
	 * Returns -1 when no pending count has been stored.
	 */
	public int getPendingNotification() {
		return Common.getStorage().getInt(Constants.STORAGE_PENDING_NOTIFICATION, -1);
	}
	
	public interface NotificationListener {
		void showNotification(int count);
		void deleteNotification();
	}
		
	/**
	 * The returned receiver stays registered on the given context until the caller passes it to
	 * unregisterReceiver.
	 */
	public BroadcastReceiver registerForNotification(Context context, 
			NotificationListener listener) {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(NotificationManager.ACTION_PUSH_READED);
		filter.addAction(NotificationManager.ACTION_PUSH_RECEIVED);
		
		BroadcastReceiver br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action 	= intent.getAction();
				if (ACTION_PUSH_RECEIVED.equals(action)) {
					// A received broadcast without a badge extra is reported as a count of 1.
					int count = intent.getIntExtra(EXTRA_BADGE, 1);
					listener.showNotification(count);
				} else if (ACTION_PUSH_READED.equals(action)) {
					listener.deleteNotification();
				}
			}
			
		};
		
		context.registerReceiver(br, filter);
		
		return br;
	}

	public String getNotificationType() {
		return mLastNotificationType;
	}
	
	public void setMessenger(Messenger messenger) {
		mMessenger = messenger;
	}
	
	/**
	 * Sends a message with what 2 to the messenger stored by setMessenger; nothing happens when
	 * none is set, and a RemoteException is only printed.
	 */
	public void notificationRead(String notificationType) {
		if (mMessenger != null) {
			try {
				Message msg 	 	= Message.obtain();
				msg.what 		 	= 2;
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the same what-2 message, but to the given messenger instead of the stored one.
	 */
	public void notificationRead(String notificationType, Messenger messenger) {
		if (messenger != null) {
			try {
				Message msg 	 	= Message.obtain();
				msg.what 		 	= 2;
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void registerGCMService( Context context ) {
		
		String regid = getRegistrationId(context);
		
		try {

			// An empty id means none is stored or the stored one is stale, so a fresh registration
			// starts; otherwise the stored token is broadcast right away.
			if ( regid.equals("") ) {
				// No hay registrationId, hay que regitrar el servicio
				registerBackground(context);
			} else {
				notifyRegistrationId(context, regid);
			}

		} catch (Exception e) {
			// Exceptions raised inside the try are logged and not rethrown.
			Common.logError(TAG, e.getMessage());
		}
		
	}

	private void notifyRegistrationId(Context context, String token) {
		Intent intentReceiver	= new Intent(GCMRegisteredReceiver.ACTION_REGISTERED);
		intentReceiver.putExtra(GCMRegisteredReceiver.EXTRA_REGISTRATION_ID, token);
		// setPackage limits delivery to receivers in this app's own package.
		intentReceiver.setPackage(context.getPackageName());
		context.sendBroadcast(intentReceiver);
	}
	
	public void muteNotification(boolean mute) {
		mMute 	= mute;
	}
	
    /**
     * Registration runs off the main thread; a failure leaves msg empty and nothing is broadcast
     * after the task ends.
     */
    private void registerBackground(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                	// The GCM client is created once and kept for later registrations.
                	if ( mGCMInstance == null ) {
                		mGCMInstance = GoogleCloudMessaging.getInstance(context);
                	}
                    // register makes a blocking network call, which is why it runs in
                    // doInBackground; an IOException skips saving the id.
                    String regid = mGCMInstance.register(CommonUtilities.SENDER_ID);
                    msg = regid;
                    
                    Common.logDebug(TAG, "Device registered, registration id=" + regid);

                    // Persist the regID - no need to register again.
                    setRegistrationId(context, regid);
                } catch (IOException ex) {
                    Common.logDebug(TAG, "Error :" + ex.getMessage());
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	// An empty result means registration failed, so no token is broadcast.
            	if (!msg.equals(""))
            		notifyRegistrationId(context, msg);
            }
        }.execute(null, null, null);
    }	   
    
    public void generateNotification(Context context, String title, String message, String tipoNotif, String eventoId) {
    	
    	// While muted, nothing is posted and nothing is logged.
    	if (mMute) return;
    	
    	Common.logDebug(TAG, "A notification was generated.");
    	
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(tipoNotif+" "+title)                
                .setContentText(message)                
                .setDefaults(Notification.DEFAULT_ALL)
                .setLights(Color.RED, 500, 500);

            // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(context, MessageDetailActivity.class);
        notifyIntent.putExtra("notification", eventoId);
        
        notifyIntent.putExtra("message", message);
        notifyIntent.putExtra("position", eventoId);

                // Creates the PendingIntent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MessageDetailActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(notifyIntent);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so a tap
        // always carries the newest extras.
        PendingIntent notifyPendingIntent =
                stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_CANCEL_CURRENT
                );
        mBuilder.setContentIntent(notifyPendingIntent);

            // Sets an ID for the notification
        int mNotificationId = 0;

                // Gets an instance of the NotificationManager service
        android.app.NotificationManager mNotifyMgr = 
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0 used below, each new notification replaces the one posted before it;
        // auto-cancel dismisses it when it is tapped.
        mBuilder.setAutoCancel(true);
                // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }	
	
	private SharedPreferences getGCMPreferences(Context context) {
	    // The preferences file is named after the class's simple name and is private to the app.
	    return context.getSharedPreferences(this.getClass().getSimpleName(),
	            Context.MODE_PRIVATE);
	}
	
	private int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        // versionCode is what ties a stored registration id to the build that saved it.
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
    private boolean isRegistrationExpired(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // checks if the information is not stale
        long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        // A missing expiry reads as -1, which is always in the past, so the registration counts as
        // expired.
        return System.currentTimeMillis() > expirationTime;
    }	
	
	private void setRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Common.logDebug(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    
        // Expiry is now plus 7 × 24 × 3600 × 1000 = 604,800,000 ms; that product still fits in the
        // int arithmetic of the constant.
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
        
        Common.logDebug(TAG, "Setting registration expiry time to " +
                new Timestamp(expirationTime));
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);	    
	    // commit writes synchronously; here it runs on the background registration thread.
	    editor.commit();
	}	
	
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // A missing id reads as empty, the same value returned for every invalid case below.
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0) {
	        Common.logDebug(TAG, "Registration not found.");
	        return "";
	    }
	    // a stored id is only valid for the app version it was saved with
	    // and until it expires
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    // A missing stored version defaults to Integer.MIN_VALUE, which never equals a real
	    // versionCode and so forces a new registration.
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
	    	
	    	Common.logDebug(TAG, "App version changed or registration expired.");
	    	
	        return "";
	    }
	    return registrationId;
	}
}
