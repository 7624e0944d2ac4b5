/*
 * Robolectric tests of the notifications the app posts and of the device data that goes with an
 * FCM registration. The first test follows a start-mining click to the alarm it schedules, fires
 * that alarm and checks the notification the receiver posts. The second calls the messaging
 * service's onMessageReceived directly with built RemoteMessage objects. The third reads
 * Shiba_DeviceInfo both as its numbered text and as the Gson tree of the request it fills. Posted
 * notifications are read back from the shadow NotificationManager, and each notification test
 * checks that tapping opens the main screen.
 */
package com.fenrevel.couldmining.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.fcm.Shiba_DeviceInfo;
import com.fenrevel.couldmining.fcm.Shiba_FCMRegistrationRequest;
import com.fenrevel.couldmining.fcm.Shiba_FirebaseMessagingNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The day-ahead reminder, push messages and the device facts of the FCM registration. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndPushTest {
    /**
     * The Robolectric application, which the helpers use to reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> notifications() {
        // Returns every notification posted so far, which is what the size checks count.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void assertOpensMain(PendingIntent contentIntent) {
        // isActivity holds only for a PendingIntent made to start an activity, so tapping the
        // notification opens a screen.
        assertTrue(shadowOf(contentIntent).isActivity());
        assertEquals(Shiba_MainActivity.class.getName(), shadowOf(contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startMiningSetsTheDayAheadReminderWhoseBroadcastPostsSessionEnded() {
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        // Read before the click, so the gap to the trigger time has a known lower bound.
        long clicked = System.currentTimeMillis();
        main.findViewById(R.id.btnStartMining).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Peeking leaves the alarm scheduled, so it can still be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long ahead = alarm.getTriggerAtMs() - clicked;
        // The trigger time must fall between 24 hours and 24 hours plus one minute after the
        // click.
        assertTrue(ahead >= 24 * 3600000L && ahead < 24 * 3600000L + 60000L);
        // The alarm's PendingIntent wraps a broadcast addressed to Shiba_Reciever, carrying the
        // message text and the trigger time as extras.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(Shiba_Reciever.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Start Shiba Coin Mining Now \uD83D\uDE80", broadcast.getStringExtra("msg"));
        assertEquals(alarm.getTriggerAtMs(), broadcast.getLongExtra("time", 0L));

        // Firing the alarm sends its broadcast, and idling delivers it to the receiver, which
        // posts the notification.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // Exactly one notification is posted, and its text comes from the "msg" extra checked
        // above.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Your Shiba Coin Mining Session Ended \uD83E\uDD11", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Start Shiba Coin Mining Now \uD83D\uDE80", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpensMain(notification.contentIntent);
    }

    @Test
    public void pushWithABodyPostsItsTitleAndBodyAndDataOnlyPostsNone() {
        Shiba_FirebaseMessagingNotification service = Robolectric.buildService(Shiba_FirebaseMessagingNotification.class).create().get();
        // A data-only message has one data entry and no notification part, so nothing may be
        // posted.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("bonus", "2x"), null));
        assertEquals(0, notifications().size());

        // A message with an empty data map and a title and body must post exactly one
        // notification, with that title and body.
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(), new RemoteMessage.Notification("Speed bonus", "Mine twice as fast today")));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Speed bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Mine twice as fast today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpensMain(notification.contentIntent);
    }

    @Test
    public void deviceInfoListsItsFactsAndFillsTheRegistrationRequestUnderItsWireNames() {
        Shiba_DeviceInfo info = new Shiba_DeviceInfo(app);
        // substring(1) drops one leading character, so the split yields exactly the numbered
        // lines.
        String[] facts = info.getAllInfo().substring(1).split("\n");
        assertEquals(17, facts.length);
        for (int i = 0; i < facts.length; i++) {
            // Lines must be numbered in order from "1) ", so a missing or extra fact shifts every
            // later number.
            assertTrue(facts[i], facts[i].startsWith((i + 1) + ") "));
        }
        assertEquals("1) Platform:android", facts[0]);
        assertEquals("17) getAppVersion:2", facts[16]);

        Shiba_FCMRegistrationRequest request = new Shiba_FCMRegistrationRequest();
        // setDeviceInfoInRequest fills the request it is given and returns that same object.
        assertSame(request, info.setDeviceInfoInRequest(request));
        // excludeFieldsWithoutExposeAnnotation keeps only @Expose fields, so the keys are the
        // serialized wire names.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(request).getAsJsonObject();
        // Gson leaves out null fields: device_reg_id is the only one left for the caller.
        assertEquals(new HashSet<>(Arrays.asList("device_udid", "device_carrier", "device_country_code",
                "device_default_time_zone", "device_language", "device_library_version", "device_local_code",
                "device_model_name", "device_os_version", "device_platform", "device_registration_date",
                "device_resolution", "device_type", "device_vendor_name", "device_application_version")), json.keySet());
        assertEquals("android", json.get("device_platform").getAsString());
        assertEquals(Build.MODEL, json.get("device_model_name").getAsString());
        // The local code here is the literal "NA".
        assertEquals("NA", json.get("device_local_code").getAsString());
        assertEquals("phone", json.get("device_type").getAsString());
        assertTrue(json.get("device_resolution").getAsString().matches("\\d+x\\d+"));
        // The date must look like four-digit year, month and day, a T, then hours, minutes and
        // seconds, a space and a signed four-digit zone offset.
        assertTrue(json.get("device_registration_date").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));
    }
}
