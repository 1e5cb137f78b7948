/*
 * Posts a notification when its scheduled broadcast arrives: the Notification and its id come as
 * intent extras, and the system NotificationManager shows it under that id.
 */
package com.prilerio.umt.androidnative;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarm that AN_LocalNotifications scheduled and posts the Notification it carries.
 */
public class AN_LocalNotifications_Publisher extends BroadcastReceiver
{
    // EXTRAS
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Without the id extra the post uses 0, and posting again under an id that is already
        // showing replaces that notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);

        Log.d(UMT_AndroidNative.PLUGIN_TAG, "Published notification with ID " + id);
    }
}
