/*
 * Drives the Firebase messaging service and the activity lifecycle under Robolectric to check two
 * behaviours. First, a data message becomes one posted notification whose tap intent opens
 * MainActivity with the message's fields. Second, the application's observer hears about a return
 * from the background only when the whole app went to the background, not on a screen switch or
 * recreation. Posted notifications are read through the shadow of the application's
 * NotificationManager.
 */
package com.solrofen.iPlayerAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.solrofen.iPlayerAndroid.activity.HelpActivity;
import com.solrofen.iPlayerAndroid.activity.MainActivity;
import com.solrofen.iPlayerAndroid.activity.PlayerApplication;
import com.solrofen.iPlayerAndroid.common.AppObserver;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.ObserverID;
import com.solrofen.iPlayerAndroid.notification.MyFirebaseMessagingService;

import appslist.AppsListServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with its own service.
     * Robolectric clears posted notifications between tests, which is why every count starts from
     * zero.
     */
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Pairs its arguments as key, value, key, value into the data map. A later duplicate key
     * overwrites the earlier one, and an odd count throws ArrayIndexOutOfBoundsException on the
     * last key. Example: message("type", "2") gives the data {type=2}.
     */
    static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void aMessagePostsANotificationThatOpensMainActivity() {
        // Numeric fields arrive as strings in the data map and must come back as int extras on the
        // content intent, so "2" and "5" are read below as 2 and 5.
        service.onMessageReceived(message("message", "New videos", "type", "2", "couponId", "5"));
        assertEquals(1, notifications.size());
        assertEquals(1920, Constant.nHeight);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("iPlayer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent, and its shadow exposes the Intent it was built
        // from so the target class and extras can be checked.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromNotification", false));
        assertEquals(2, open.getIntExtra("type", 0));
        assertEquals(5, open.getIntExtra("couponId", 0));

        // A message with no "message" key must post nothing, so the count stays at 1.
        service.onMessageReceived(message("type", "2"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void theMessageIsPostedWhetherOrNotItsImageLoads() throws Exception {
        // A local server serves an empty temp file as the image. The first message must still be
        // posted even though that file is no valid picture.
        AppsListServer server = new AppsListServer(File.createTempFile("image", ".png"));
        service.onMessageReceived(message("message", "With image", "imageUrl", server.url()));
        assertEquals(1, notifications.size());
        // After stop the same URL no longer answers, so the second message checks that a failed
        // download still posts, bringing the total to 2.
        server.stop();
        service.onMessageReceived(message("message", "Image gone", "imageUrl", server.url()));
        assertEquals(2, notifications.size());
    }

    @Test
    public void nineMessagesInARowPostNineNotifications() {
        // Nine posts must leave nine entries, so each message needs its own notification id;
        // posting again under the same id would replace the earlier entry.
        for (int i = 0; i < 9; i++) {
            service.onMessageReceived(message("message", "Message " + i));
        }
        assertEquals(9, notifications.size());
    }

    @Test
    public void comingBackFromTheBackgroundNotifiesMainActivityButSwitchingScreensOrTurningDoesNot() {
        AppObserver observer = ((PlayerApplication) RuntimeEnvironment.getApplication()).getObserver();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity registers itself on setup, so the observer holds one entry before the test
        // adds its own lambda as the second.
        assertEquals(1, observer.countObservers());
        List<Object> seen = new ArrayList<>();
        observer.addObserver((o, value) -> seen.add(value));
        // Recreating the activity, as a rotation does, must neither notify nor add a second
        // registration, so the count stays at 2.
        main.recreate();
        assertTrue(seen.isEmpty());
        assertEquals(2, observer.countObservers());

        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        // HelpActivity is already started, so stopping MainActivity is a switch between screens
        // inside the app and must not notify.
        main.pause().stop();
        assertTrue(seen.isEmpty());
        // Stopping the last visible activity sends the app to the background. Restarting it is the
        // return that must notify exactly once, with nComeFromBackGround as the value.
        help.pause().stop();
        help.restart();
        assertEquals(1, seen.size());
        assertEquals(ObserverID.nComeFromBackGround, observer.getValue());
    }
}
