package com.spaghetti.fast.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SdkHelper {
    /**
     * PendingIntent.getBroadcast with FLAG_IMMUTABLE added where the platform has it: from API 31
     * a PendingIntent must name its mutability.
     */
    public static PendingIntent getPendingBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, immutable(flags));
    }

    /**
     * PendingIntent.getActivity with FLAG_IMMUTABLE added as in getPendingBroadcast.
     */
    public static PendingIntent getPendingActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, immutable(flags));
    }

    private static int immutable(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
