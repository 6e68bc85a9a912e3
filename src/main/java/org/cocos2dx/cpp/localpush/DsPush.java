package org.cocos2dx.cpp.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.spaghetti.fast.utils.SdkHelper;

public class DsPush {
    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to DsReceiver after timeInterval_seconds. The
     * value eventId is both the request code and the event id, so a second call with the same eventId replaces
     * the pending alarm. Negative delays are ignored. For example, 60 gives now + 60000 ms.
     */
    public static void setNormalClientPushEvent(Context context, long timeInterval_seconds, String contentText, int eventId) {
        if (timeInterval_seconds < 0) {
            return;
        }
        Intent intent = new Intent("com.spcomes.jquest_prem.pushservice.CLIENT_PUSH_RECEIVE");
        intent.setClass(context, DsReceiver.class);
        intent.putExtra("contentText",contentText);
        intent.putExtra("eventId", eventId);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this request code, so the new
        // text and eventId extras take effect.
        PendingIntent pendingIntent = SdkHelper.getPendingBroadcast(context, eventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+timeInterval_seconds*1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+timeInterval_seconds*1000, pendingIntent);
        }
    }

    /**
     * Same action, target class and request code as the scheduling call, so this PendingIntent
     * matches the scheduled one. Extras play no part in that match.
     */
    public static void cancelClientPushEvent(Context context,int eventId){
        Intent intent = new Intent("com.spcomes.jquest_prem.pushservice.CLIENT_PUSH_RECEIVE");
        intent.setClass(context, DsReceiver.class);
        PendingIntent pendingIntent = SdkHelper.getPendingBroadcast(context, eventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
