/*
 * Creates the default notification channel on Android 8.0 and later. Its name, description, light
 * and vibration settings come from a private SharedPreferences file, with built-in fallbacks when
 * the keys are absent. DsReceiver calls initDefaultChannels before building each notification and
 * passes NOTIFICATION_DEFAULT_CHANNEL as the builder's channel id.
 */
package org.cocos2dx.cpp.localpush;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class android8 {
    //每个NotificationChannel都有一个ID，在创建时设置。
    public static String NOTIFICATION_DEFAULT_CHANNEL = "com.spcomes.jquest_prem";

    public static final String JTFANTASY_COMMON_SP = "Jewles_Common_SharePrefs";
    public static final String NOTIFICATION_CHANNEL_NAME = "android_o_channel_name";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "android_o_channel_desription";
    public static final String NOTIFICATION_CHANNEL_LIGHT = "android_o_channel_light";
    public static final String NOTIFICATION_CHANNEL_VIBRATE = "android_o_channel_vibrate";

    /**
     * Returns the manager it was given; on a null manager or below API 26 it returns it unchanged
     * and creates nothing.
     */
    public static NotificationManager initDefaultChannels(Context context,NotificationManager notificationManager){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            SharedPreferences sp = context.getSharedPreferences(JTFANTASY_COMMON_SP,Context.MODE_PRIVATE);
            String name = sp.getString(NOTIFICATION_CHANNEL_NAME, "miscellaneous");
            String description = sp.getString(NOTIFICATION_CHANNEL_DESCRIPTION, "Default Channel Notification");
            boolean light = sp.getBoolean(NOTIFICATION_CHANNEL_LIGHT, true);
            boolean vibrate = sp.getBoolean(NOTIFICATION_CHANNEL_VIBRATE, true);
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_DEFAULT_CHANNEL,name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            mChannel.enableLights(light);
            mChannel.enableVibration(vibrate);
            // Calling this again with an existing id does not recreate the channel; only its name
            // and description may be updated.
            notificationManager.createNotificationChannel(mChannel);
        }
        return  notificationManager;
    }
}
