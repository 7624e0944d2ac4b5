/*
 * Receives Firebase Cloud Messaging callbacks and turns a message's notification payload into a
 * local notification that opens the main activity. A message with a notification body gets a large
 * icon, the app's channel (created on API 26 and up), and a high-priority builder, then is posted
 * under id 0. Each new notification therefore replaces the one before. Token refreshes are only
 * logged. Messages without a notification body show nothing here.
 */
package com.fenrevel.couldmining.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.session.Shiba_AppUtils;

public class Shiba_FirebaseMessagingNotification extends FirebaseMessagingService {

    private static final String TAG = Shiba_FirebaseMessagingNotification.class.getSimpleName();

    /**
     * Decoded anew for each message and kept between calls. When it is null the notification goes
     * out without a large icon.
     */
    private Bitmap icon;

    public Shiba_FirebaseMessagingNotification() {
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.i(TAG, "onNewToken: refreshedToken received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived: ");

        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_splash_screen);

        Log.d(TAG, "MessageData -> " + remoteMessage.getData());


        // Data-only messages and notifications without a body fall through and show nothing.
        if (remoteMessage != null && remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {


            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            Log.d(TAG, "Notification Message Title " + title);
            Log.d(TAG, "Notification Message Body: " + body);

            showNotification(title, body);
        }

    }


    private void showNotification(String title, String messageBody) {
        Log.e(TAG, "sendNotification()");

        try {


            NotificationCompat.Builder mBuilder = null;
            NotificationManager mNotificationManager = null;

            Intent intent = new Intent(this, Shiba_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must declare mutability, so that branch passes
            // FLAG_MUTABLE. Older versions use FLAG_UPDATE_CURRENT, which updates the extras of an
            // existing PendingIntent with request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_MUTABLE );
            }else {
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // A channel id on API 26 and up; null on older versions, where the builder does not
            // use it.
            String NOTIFICATION_CHANNEL_ID = createNotificationChannel(this);

            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setSmallIcon(R.drawable.logo_splash_screen)
                    .setColor(ContextCompat.getColor(this, R.color.app_color_light))
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);


            if (icon != null) {
                mBuilder.setLargeIcon(icon);
            }

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Reusing id 0 replaces any earlier notification from this service instead of stacking
            // a new one.
            mNotificationManager.notify(0, mBuilder.build());

        } catch (Exception e) {
            // Any failure is printed and reported to Crashlytics, not rethrown, so a message that
            // fails to show does not crash the service.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Create the NotificationChannel, but only on API 26+ because
     * the NotificationChannel class is new and not in the support library
     */
    public String createNotificationChannel(Context context) {

        // Creating a channel whose id already exists does not change its importance, so calling
        // this for every message is harmless. The channel id comes from a string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Shiba_AppUtils.isValidContext(context)) {
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Application_name",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationChannel.setDescription("Application_name Alert");
            notificationChannel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Log.i(TAG, "createNotificationChannel: " + NOTIFICATION_CHANNEL_ID);
            return NOTIFICATION_CHANNEL_ID;
        }
        // Returns null below API 26 or when isValidContext rejects the context.
        return null;
    }

}
