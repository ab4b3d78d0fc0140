/*
 * Turns an incoming broadcast's extras into a system notification that opens MessageDetailActivity
 * when tapped. onReceive reads the title, message and event id from the bundle, uses the app name
 * when the title is blank, and passes the values to createNotification. createNotification builds
 * an auto-cancelling, high-priority notification with expandable big text. It attaches a pending
 * intent that carries the values as extras and posts the notification under an id taken from the
 * clock.
 */
package com.welmelio.upa.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MessageDetailActivity;

public class CustomPushServiceNew extends BroadcastReceiver {

    /**
     * Bundle keys: the shown title comes from "header", the message body from "title" and the
     * event id from "eventId".
     */
    private static final String PUSH_TITLE = "header";
    private static final String PUSH_MESSAGE = "title";
    private static final String PUSH_TYPE = "eventId";
    
    private void createNotification(Context context, String title, String message, String type, Intent intent) {    	
    	android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
    		
        	// Big-text style lets the full message show when the notification is expanded, and
        	// auto-cancel removes the notification once it is tapped.
        	builder.setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
    		.setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH)
    	    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    		
    	} else {
    		builder .setContentTitle(title)
		    .setContentText(message)
		    .setSmallIcon(R.drawable.ic_launcher)
		    .setAutoCancel(true)
		    .setDefaults(Notification.DEFAULT_ALL)
		    .setPriority(Notification.PRIORITY_HIGH)
		    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    	}
		
    	Intent intent2 = new Intent(context, MessageDetailActivity.class);

    	intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    // The event id goes in under both "notification" and "position", and title and message are
	    // each sent under two keys; "extraNotif" is always the string "1".
	    intent2.putExtra("notification", type);
	    intent2.putExtra("message", message);		    
	    intent2.putExtra("position", type);
	    intent2.putExtra("extraTitle", title);
	    intent2.putExtra("extraMensaje", message);
	    intent2.putExtra("extraNotif", "1");
    	
    	// The request code comes from wall-clock millis, so each post keeps its own pending intent
    	// and FLAG_UPDATE_CURRENT does not give an earlier notification the later extras.
    	PendingIntent contentIntent = PendingIntent.getActivity(context,(int) System.currentTimeMillis(), intent2,
		        PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	builder.setContentIntent(contentIntent);
    	// The id is the current time in millis cast to int, so posts normally stack instead of
    	// replacing each other; two posts in the same millisecond would share an id, and the later
    	// one would replace the earlier.
    	mNotificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent_received) {
        // A null intent is ignored, and a missing or empty bundle below posts nothing.
        if (intent_received == null)
            return;

        Bundle bundle = intent_received.getExtras();

        if(bundle != null && !bundle.isEmpty()){
        	
            String pushTitle =  bundle.getString(PUSH_TITLE);        	

            //If pushTitle has no value, set a default value
            if (TextUtils.isEmpty(pushTitle))                
            	pushTitle = context.getString(R.string.app_name);
            
            
            // Message and event id are null when their keys are absent and are passed on
            // unchanged.
            String message = bundle.getString(PUSH_MESSAGE);
            String type = bundle.getString(PUSH_TYPE);

            createNotification(context, pushTitle, message, type, intent_received);
        }
    }
}
