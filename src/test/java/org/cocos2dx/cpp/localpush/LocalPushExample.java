/*
 * Drives the push helper as the game would and prints the result instead of asserting it. It
 * schedules three alarms, reschedules id 1 and cancels id 2, then lists what the shadow alarm
 * manager still holds. It fires the earliest alarm and idles the main looper so the receiver posts
 * its notification. Finally it prints each posted notification and the activity that tapping it
 * starts.
 */
package org.cocos2dx.cpp.localpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Plays the game's part end to end: mvn -q test -Dtest=LocalPushExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushExample {
    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DsPush.setNormalClientPushEvent(context, 600, "Your energy is full", 1);
        // Reusing id 1 replaces the 600 s alarm, as LocalPushTest checks, so after id 2 is
        // cancelled one alarm should print, about 60 s away.
        DsPush.setNormalClientPushEvent(context, 60, "Your energy is full!", 1);
        DsPush.setNormalClientPushEvent(context, 3600, "Your daily reward is waiting", 2);
        DsPush.cancelClientPushEvent(context, 2);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Adding 500 before dividing rounds to the nearest second: 59 999 ms left gives (59
            // 999 + 500) / 1000 = 60.
            System.out.printf("scheduled: id %d, \"%s\", in %d s%n", intent.getIntExtra("eventId", 0),
                    intent.getStringExtra("contentText"), (alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000);
        }
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        for (StatusBarNotification posted : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.printf("posted: id %d, \"%s\", channel %s%n", posted.getId(),
                    posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT), posted.getNotification().getChannelId());
            posted.getNotification().contentIntent.send();
            // getNextStartedActivity removes the activity from the started queue, so each tap's
            // activity is read exactly once.
            System.out.println("tap opens: " + shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
