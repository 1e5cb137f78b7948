/*
 * Schedules local notifications through AlarmManager and registers the notification channel they
 * use. CreateNotificationChannel must run first, because it sets m_ChannelID, which
 * CreateNotification passes to the builder. CreateNotification builds the Notification right away,
 * puts it in a broadcast Intent for AN_LocalNotifications_Publisher and sets an alarm that fires
 * that broadcast after the delay. The notification ID is the PendingIntent request code, so
 * CancelNotification can rebuild a matching PendingIntent and remove the pending alarm.
 */
package com.prilerio.umt.androidnative;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

public class AN_LocalNotifications extends ANFeature
{
    
    // CONSTANTS
    private static final String FEATURE_NAME = "LocalNotifications";
    /**
     * In Android's vibration pattern format the first value is a delay and later values alternate
     * on and off: wait 200 ms, vibrate 200 ms, pause 200 ms.
     */
    private static final long[] VIBRATION_PATTERN = {200, 200, 200};
    private static final int LED_COLOR = Color.WHITE;
    
    // REFERENCES   
    private String  m_ChannelID;
    /**
     * Non-null only after a channel was registered on API 26+; CreateNotificationChannel uses it
     * as its done-once flag.
     */
    private NotificationChannel m_Channel;
    
    public AN_LocalNotifications(int _mask) {
        super(_mask, FEATURE_NAME);
    }

    /**
     * Only an alarm that has not fired yet can be removed here; a notification already on screen
     * is not dismissed.
     */
    public void CancelNotification(int _notificationID) {
        // Get activity
        Context context = GetContext();
       
        // Rebuild the same broadcast Intent to the AN_LocalNotifications_Publisher
        Intent notificationIntent = new Intent(context,  AN_LocalNotifications_Publisher.class);
        // PendingIntent matching ignores extras, so an Intent to the same receiver with the same
        // request code finds the PendingIntent that CreateNotification scheduled.
        PendingIntent pi = PendingIntent.getBroadcast(context, _notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // Cancel the alarm!
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        
        // Log results
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "Canceled notification with ID " + _notificationID);
    }

    /**
     * Returns silently without scheduling when the small icon name resolves to no drawable; the
     * large icon is optional.
     */
    public void CreateNotification(int _notificationID, String _title, String _message, String _smallIconName, String _largeIconName, int _delaySeconds){
        // Get activity
        Context context = GetContext();
        
        // NOTIFICATION EXTRAS
            Resources res = context.getResources();

            // Small Icon
            int smallIcon = res.getIdentifier(_smallIconName, "drawable", context.getPackageName());
            // getIdentifier gives 0 when no drawable has this name, and that 0 is the value the
            // small-icon check below rejects.
            Log.d(UMT_AndroidNative.PLUGIN_TAG, "Found a smallIcon with id" + smallIcon);

            //Large Icon
            Bitmap largeIconBitmap = BitmapFactory.decodeResource(res, res.getIdentifier(_largeIconName, "drawable", context.getPackageName()));
            // decodeResource gives null when the resource cannot be decoded, and a null bitmap
            // just leaves the large icon out.
            Log.d(UMT_AndroidNative.PLUGIN_TAG, "Found a largeIcon with bitmap" + largeIconBitmap);

        // BUILD
            Log.d(UMT_AndroidNative.PLUGIN_TAG,"Trying to build a notification");

            // We define what kind of activity we want to launch if the user taps the notification.
            Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Request code 0 with no update flag, so every notification shares one PendingIntent
            // that reopens the app's launch activity.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);

            // Now we start building the notification.
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, m_ChannelID)
                .setContentTitle(_title)
                .setContentText(_message)
                .setContentIntent(contentPendingIntent)
                ;
            
            // Android versions lower thatn 8 don't have notification channels so we must set the vibration in a different way
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            {
                // On API 26+ the channel's vibration pattern applies, so the builder sets it only
                // on older versions.
                builder.setVibrate(VIBRATION_PATTERN);
            }
                

        // Add small and large icons (if valid)
            if(smallIcon != 0) {
                Log.d(UMT_AndroidNative.PLUGIN_TAG,"Adding small icon");
                builder.setSmallIcon(smallIcon);
            } else {
                Log.e(UMT_AndroidNative.PLUGIN_TAG,"No small icon found, notification FAILED");
                // Leaving here means no alarm is set, because a notification needs a small icon.
                return;
            }

            if(largeIconBitmap !=null  ) {
                Log.d(UMT_AndroidNative.PLUGIN_TAG,"Adding large icon");
                builder.setLargeIcon(largeIconBitmap);
            }

        Log.d(UMT_AndroidNative.PLUGIN_TAG,"Building...");
        // The notification is built now, so title, text and icons are fixed when scheduled, not
        // when the alarm fires.
        Notification notification = builder.build();
        Log.d(UMT_AndroidNative.PLUGIN_TAG," done!");

        Log.d(UMT_AndroidNative.PLUGIN_TAG," Intent creation...");
        Intent notificationIntent = new Intent(context, AN_LocalNotifications_Publisher.class);
        notificationIntent.putExtra(AN_LocalNotifications_Publisher.NOTIFICATION_ID, _notificationID);
        // The publisher reads these two extras back when the broadcast arrives.
        notificationIntent.putExtra(AN_LocalNotifications_Publisher.NOTIFICATION, notification);
        Log.d(UMT_AndroidNative.PLUGIN_TAG,"done!");

        Log.d(UMT_AndroidNative.PLUGIN_TAG,"Pending intent...");
        // FLAG_UPDATE_CURRENT makes a second call with the same ID replace the stored extras, so
        // the newer notification is the one delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Log.d(UMT_AndroidNative.PLUGIN_TAG,"done!");

        // Let's add the delay time
        long delayMillis = _delaySeconds * 1000L;
        // The 1000L keeps the multiplication in long arithmetic; with a 30-second delay the alarm
        // time is the current elapsed time plus 30000 ms.
        long futureMillis = SystemClock.elapsedRealtime() + delayMillis;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, sleep included, and wakes the device. Setting
        // an alarm with an equal PendingIntent replaces the earlier one.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureMillis, pendingIntent);

        // Log results
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "Scheduled a notification in " + _delaySeconds + " seconds");
    }
    
    
    /**
     * Only the first call that actually creates a channel counts; later calls keep the first ID,
     * name and settings.
     */
    public void CreateNotificationChannel(String _id, String _name, String _description)
    {
        boolean alreadyInitialized = m_Channel != null;
        
        // Below API 26 m_Channel stays null, so this guard never fires there and each call just
        // overwrites m_ChannelID.
        if(alreadyInitialized)
            return;
        
        // Stored on every API level because the builder needs the ID even where channels don't
        // exist.
        m_ChannelID = _id;
        
        // Android versions lower than 8 don't have notification channels
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager notificationManager = (NotificationManager) GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                
            // Lights, colour and vibration are set before registration, because the channel
            // carries them on API 26+.
            m_Channel = new NotificationChannel(_id, _name, importance);
            m_Channel.setDescription(_description);
            m_Channel.enableLights(true);
            m_Channel.setLightColor(LED_COLOR);
            m_Channel.enableVibration(true);
            m_Channel.setVibrationPattern(VIBRATION_PATTERN);
            

                                
            // Registers the channel
            notificationManager.createNotificationChannel(m_Channel);
            
        }
          
    }
    
    
}
