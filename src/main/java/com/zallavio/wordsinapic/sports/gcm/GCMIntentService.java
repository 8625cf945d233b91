/*
 * Handles push messaging callbacks. A message whose extras contain "message" is parsed as JSON
 * with "title" and "message" fields, and a notification is posted that opens SplashActivity. The
 * game sound setting decides whether it plays a sound. Registration ids are saved to, or removed
 * from, the current installation only when one exists. Errors are ignored.
 */
package com.zallavio.wordsinapic.sports.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.zallavio.qiiwidb.ZallavioInstallation;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.activities.SplashActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() { 
    	super("330356836007");
	} 
	
	@Override
	protected void onError(Context context, String errorId) {
		
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
	    // Any failure, such as null extras, bad JSON or a missing field, is caught and ignored, so
	    // no notification is posted.
	    try {
	    	WordsInAPic wordsInAPic = (WordsInAPic) getApplicationContext();
	    	
	    	Bundle messageData = intent.getExtras();
	    	if(messageData.containsKey("message")) {
	    		JSONObject message = new JSONObject(messageData.getString("message"));
	    		
	    		final String title = message.getString("title");
	    		final String text = message.getString("message");
	    		boolean sounds = wordsInAPic.getGameSounds(GCMIntentService.this);
				
	    		createNotification(title, text, sounds);
	    	}	 	    		
        }
        catch (Exception e) {}
	}
	
	@Override
	protected void onRegistered(Context context, String regId) {
		if(ZallavioInstallation.getCurrentInstallation() != null)
			ZallavioInstallation.getCurrentInstallation().saveGCMId(regId);
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
		if(ZallavioInstallation.getCurrentInstallation() != null)
			ZallavioInstallation.getCurrentInstallation().removeGCMId(regId);
	} 

	private void createNotification(final String title, final String text, boolean sounds) {
		Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
		
		// Uses the message text both as the ticker text and as the body set below.
		Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		
		// Sound follows the game sound setting, lights are always on, and auto cancel removes the
		// notification when it is tapped.
		if (sounds) {
		    notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Context context = getApplicationContext();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(context, title, text, contentIntent);
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The id is random from 0 to 10000, so successive notifications usually get different ids
		// and do not replace each other. For example, 0.12345 × 10000 = 1234.5 rounds to 1235. Two
		// messages can still get the same id.
		mNotificationManager.notify((int) Math.round(Math.random() * 10000), notification);
	}
}
