/*
 * Checks local notifications under Robolectric: setup launches the game, initializes the plug-in
 * and registers a channel "game", then tests schedule through the feature and inspect the shadow
 * AlarmManager and NotificationManager, firing alarms themselves so no real time has to pass.
 */
package com.prilerio.umt.androidnative;

import static com.prilerio.umt.androidnative.UMT_AndroidNativeTest.idle;
import static com.prilerio.umt.androidnative.UMT_AndroidNativeTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.sdk.GameStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AN_LocalNotificationsTest {
    private Context context;
    private AN_LocalNotifications notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() throws ClassNotFoundException {
        context = GameStart.launch().get();
        UMT_AndroidNative.Initialize("AndroidNative");
        // The plug-in has no context until the main looper runs its attach, so the feature is
        // fetched only after idling.
        idle();
        notifications = UMT_AndroidNative.Instance.LocalNotifications();
        notifications.CreateNotificationChannel("game", "Game", "Game news");
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void onlyTheFirstChannelIsRegistered() {
        // A second channel with another id is ignored: only "game" and its description remain.
        notifications.CreateNotificationChannel("other", "Other", "Other news");
        assertEquals(1, notificationManager().getNotificationChannels().size());
        assertEquals("Game news", notificationManager().getNotificationChannel("game").getDescription());
    }

    @Test
    public void theAlarmPostsTheNotificationAfterTheDelay() {
        // Id 7 with a delay of 60 seconds, which the alarm expects as 60 × 1000 = 60000 ms after
        // the current elapsed realtime.
        notifications.CreateNotification(7, "Title", "Text", "app_icon", "app_icon", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Robolectric's clock does not move on its own, so the elapsed realtime read here equals
        // the one used when scheduling.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
        assertTrue(shadowOf(alarm.operation).isImmutable());
        alarms.fireAlarm(alarm);
        // Idling lets the broadcast from the fired alarm reach its receiver, which posts the
        // notification under id 7.
        idle();

        Notification posted = shadowOf(notificationManager()).getNotification(7);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("game", posted.getChannelId());
        // The small icon named "app_icon" must resolve to the drawable of that name in the app's
        // package.
        assertEquals(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()),
                posted.getSmallIcon().getResId());
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
    }

    @Test
    public void theSameIdReplacesAndCancelRemovesTheAlarm() {
        notifications.CreateNotification(7, "First", "Text", "app_icon", "app_icon", 60);
        // Scheduling id 7 twice leaves one alarm, and cancelling that id removes it.
        notifications.CreateNotification(7, "Second", "Text", "app_icon", "app_icon", 30);
        assertEquals(1, alarms.getScheduledAlarms().size());

        notifications.CancelNotification(7);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anUnknownSmallIconIsAnError() {
        notifications.CreateNotification(8, "Title", "Text", "no_such_icon", "no_such_icon", 60);
        // An icon name with no drawable is logged as an error and schedules nothing.
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "No small icon found, notification FAILED"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
