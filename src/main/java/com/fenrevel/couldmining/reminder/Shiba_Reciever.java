/*
 * Receives a broadcast carrying a "msg" string extra and turns it into a high-priority
 * notification that opens the main activity when tapped. onReceive pulls the message out and hands
 * it to setNotification. On Android O and later, setNotification first registers the reminder
 * channel, then builds the notification with the app icon and accent colour. It posts the
 * notification under an id taken from the clock. Any exception in either step is printed and
 * reported to Crashlytics instead of propagating, so a failed reminder is simply dropped.
 */
package com.fenrevel.couldmining.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;

import java.util.Objects;

/**
 * broad cast receiver class to receive alarm and create notification
 */
public class Shiba_Reciever extends BroadcastReceiver {
    /**
     * @param context is caller
     * @param intent  message and time
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null "msg" extra is not rejected here; it just becomes the ticker and body text.
        try {
            String msg = intent.getStringExtra("msg");
            intent.getLongExtra("time", 0);
            setNotification(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * method to generate notification
     *
     * @param context
     * @param msg
     */
    private void setNotification(Context context, String msg) {
        try {
            Intent intent = new Intent(context, Shiba_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Casting the millisecond clock to int keeps its low 32 bits, so reminders posted at
            // different moments normally get distinct ids and stack up rather than replacing each
            // other.
            int mNotificationId = (int) System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This id must match the one passed to the builder below, because on O and later a
                // notification whose channel does not exist is not shown. Re-creating an existing
                // channel on each broadcast does not reset settings the user changed.
                String CHANNEL_ID = "com.fenrevel.couldmining_reminder";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        "Reminder", importance);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
            }
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher_round);
            NotificationCompat.Builder builder = new NotificationCompat
                    .Builder(context, "com.fenrevel.couldmining_reminder")
                    .setTicker(msg).setContentTitle("Your Shiba Coin Mining Session Ended \uD83E\uDD11")
                    .setContentText(msg)
                    .setLargeIcon(icon)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true);
            // getNotificationIcon also applies the accent colour to the builder as a side effect,
            // so it has to run before build().
            builder.setSmallIcon(getNotificationIcon(context, builder));

            // Wrapping the intent in a task stack gives the notification's activity a back stack,
            // and CLEAR_TOP closes any activities sitting above an existing main activity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);

            PendingIntent pendingIntent;

            // Android S and later require an explicit mutability flag on every PendingIntent.
            // Request code 0 with the same intent makes all these notifications resolve to one
            // shared PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder.setContentIntent(pendingIntent);
            Objects.requireNonNull(notificationManager).notify(mNotificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * @param context
     * @param notificationBuilder gets the app accent color on Lollipop and newer
     * @return notification icon
     */
    private int getNotificationIcon(Context context, NotificationCompat.Builder notificationBuilder) {
        // The colour is set only on Lollipop and later; the returned icon is the same on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(context.getResources().getColor(R.color.app_color_light));
            return R.mipmap.ic_launcher;
        }
        return R.mipmap.ic_launcher;
    }

}
