/*
 * Checks the local-push path under Robolectric. It covers scheduling through DsPush into the
 * shadow alarm manager and cancelling by event id. It also covers delivering an alarm broadcast to
 * DsReceiver, the notification that follows and the activity its tap starts. The last test builds
 * the default channel from shared preferences. Broadcasts run only after the main looper is idled,
 * which is why delivery tests idle it before asserting.
 */
package org.cocos2dx.cpp.localpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.spcomes.jquest_prem.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    /**
     * JUnit builds a new instance for each test method, so these fields are read again for every
     * test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Reads the earliest alarm only, so callers use it when exactly one alarm remains.
     */
    private Intent alarmIntent() {
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void scheduleReplacesSameIdAndIgnoresNegativeDelay() {
        // The before and after times bracket the scheduling calls. The trigger, set 120 000 ms
        // after some instant between them, must therefore lie in [before + 120 000, after + 120
        // 000].
        long before = System.currentTimeMillis();
        DsPush.setNormalClientPushEvent(context, 60, "first", 7);
        DsPush.setNormalClientPushEvent(context, 120, "second", 7);
        // A negative delay is expected to schedule nothing, which keeps the alarm count at 1.
        DsPush.setNormalClientPushEvent(context, -1, "never", 8);
        long after = System.currentTimeMillis();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 120000 && alarm.getTriggerAtMs() <= after + 120000);
        assertEquals(DsReceiver.class.getName(), alarmIntent().getComponent().getClassName());
        assertEquals("second", alarmIntent().getStringExtra("contentText"));
        assertEquals(7, alarmIntent().getIntExtra("eventId", -1));
    }

    @Test
    public void cancelRemovesOnlyThatId() {
        DsPush.setNormalClientPushEvent(context, 60, "a", 1);
        DsPush.setNormalClientPushEvent(context, 60, "b", 2);
        DsPush.cancelClientPushEvent(context, 1);

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2, alarmIntent().getIntExtra("eventId", -1));
    }

    @Test
    public void deliveredAlarmPostsNotificationThatOpensTheGame() throws Exception {
        DsPush.setNormalClientPushEvent(context, 60, "Energy is full", 5);
        // Sending only queues the broadcast, and idling the main looper runs the receiver.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The delivered alarm must have left the schedule, so it does not fire a second time.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Whatever wake lock the receiver took last must be released by the time delivery ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification notification = shadowOf(notifications).getNotification(5);
        assertEquals("Energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(android8.NOTIFICATION_DEFAULT_CHANNEL, notification.getChannelId());
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertNotEquals(0, notification.defaults & Notification.DEFAULT_SOUND);

        notification.contentIntent.send();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void broadcastWithoutEventIdPostsAsZero() {
        // This intent carries no eventId, so the receiver is expected to fall back to 0 and post
        // under id 0.
        context.sendBroadcast(new Intent(context, DsReceiver.class).putExtra("contentText", "no id"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("no id", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void channelTakesPreferencesAndKeepsDefaultsForUnsetKeys() {
        // commit writes synchronously, so initDefaultChannels sees both values.
        context.getSharedPreferences(android8.JTFANTASY_COMMON_SP, 0).edit()
                .putString(android8.NOTIFICATION_CHANNEL_NAME, "Game news")
                .putBoolean(android8.NOTIFICATION_CHANNEL_VIBRATE, false).commit();

        assertSame(notifications, android8.initDefaultChannels(context, notifications));
        NotificationChannel channel = notifications.getNotificationChannel(android8.NOTIFICATION_DEFAULT_CHANNEL);
        assertEquals("Game news", channel.getName());
        // Keys not written to the preferences keep their defaults: this description, and lights
        // turned on.
        assertEquals("Default Channel Notification", channel.getDescription());
        assertTrue(channel.shouldShowLights());
        assertFalse(channel.shouldVibrate());
        // A null manager is handed back as null, and the same manager comes back when one is
        // given.
        assertNull(android8.initDefaultChannels(context, null));
    }
}
