/*
 * Robolectric tests of FirebaseFCM. A data message with both title and body is stored as a
 * Notification row, posted to the notification manager and announced by an ACTION_FCM_RECEIVED
 * broadcast. A message without a body adds neither a row nor a broadcast. A new token is kept in
 * the session helper and announced by ACTION_FCM_TOKEN_CHANGED.
 */
package com.evtenor.lawyeroffice.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.Notification;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseFCMTest {

    /**
     * The application shadow records the broadcast intents sent from the app, in order, so index 0
     * is the first one.
     */
    private List<Intent> broadcasts() {
        return shadowOf(App.get()).getBroadcastIntents();
    }

    @Test
    public void dataMessageIsStoredShownAndBroadcast() {
        new Notification().init();
        FirebaseFCM fcm = Robolectric.buildService(FirebaseFCM.class).create().get();

        // RemoteMessage.Builder needs a destination address; the title and body travel as data
        // keys.
        fcm.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", "جلسة").addData("body", "غدا").build());
        List<Notification> stored = new Notification().where("");
        assertEquals(1, stored.size());
        assertEquals("جلسة", stored.get(0)._title);
        assertEquals("غدا", stored.get(0)._body);
        NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification carries the message title in its title extra.
        assertEquals("جلسة", shadowOf(manager).getAllNotifications().get(0).extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("ACTION_FCM_RECEIVED", broadcasts().get(0).getAction());

        // without a body the message is dropped
        fcm.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", "جلسة").build());
        assertEquals(1, new Notification().where("").size());
        // Both counts stay at one, so the message without a body neither adds a row nor sends a
        // second broadcast.
        assertEquals(1, broadcasts().size());
    }

    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.buildService(FirebaseFCM.class).create().get().onNewToken("token-1");
        assertEquals("token-1", App.get().getSessionHelper().getFcmToken());
        assertEquals("ACTION_FCM_TOKEN_CHANGED", broadcasts().get(0).getAction());
    }
}
