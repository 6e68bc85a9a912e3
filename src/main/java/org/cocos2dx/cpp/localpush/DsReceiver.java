/*
 * Handles the alarm broadcast that DsPush schedules: it reads the event id and text, cancels the
 * alarm under that id, then posts a notification that reopens the app's launch activity.
 * generateNotification holds a wake lock for its whole body, and the finally block releases it
 * even when building or posting fails. The event id is both the PendingIntent request code and the
 * notification id, so a later event with the same id replaces the shown notification.
 */
package org.cocos2dx.cpp.localpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.spaghetti.fast.utils.SdkHelper;
import com.spcomes.jquest_prem.R;

public class DsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, so cancelling and notifying then use id 0.
		int eventID=intent.getIntExtra("eventId",0);
		String contentString=intent.getStringExtra("contentText");
		// Rebuilds the same action, component and request code as the scheduled alarm, so
		// AlarmManager matches it and clears it.
		DsPush.cancelClientPushEvent(context,eventID);
		generateNotification(context,contentString,eventID);
	}

    @SuppressLint("InvalidWakeLockTag")
	public static void generateNotification(Context context, String contentText, int eventID) {
    	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	// ACQUIRE_CAUSES_WAKEUP makes acquiring this lock turn the screen on.
    	PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
    	wakeLock.acquire();
    	try {
        	PackageManager packageManager = context.getPackageManager();
		
    		String packageName = context.getPackageName();
    		int iconId = R.drawable.push_icon;

        	NotificationCompat.Builder nfyBuilder;
        	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        	// From API 26 a notification must name a channel, so the channel is created before the
        	// builder is given its id.
        	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				notificationManager = android8.initDefaultChannels(context, notificationManager);
        		nfyBuilder = new NotificationCompat.Builder(context, android8.NOTIFICATION_DEFAULT_CHANNEL);
			}else{
        		nfyBuilder = new NotificationCompat.Builder(context);
			}

        	nfyBuilder
    				.setSmallIcon(iconId)
    				.setContentText(contentText)
    				.setPriority(100)
    				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    				.setAutoCancel(true);
        	
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        	// CLEAR_TOP with SINGLE_TOP brings an existing launch activity to the front instead of
        	// stacking a new one.
        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        	PendingIntent contentIntent = SdkHelper.getPendingActivity(context, eventID, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        	nfyBuilder.setContentIntent(contentIntent);
        	
        	Notification nfy = nfyBuilder.build();
        	nfy.flags |= Notification.FLAG_AUTO_CANCEL;
			nfy.defaults |= Notification.DEFAULT_SOUND;
			notificationManager.notify(eventID, nfy);

		} catch (Exception e) {
			// Failures are only printed, and no notification is posted.
			e.printStackTrace();
		} finally {
			wakeLock.release();
		}
	}
}
