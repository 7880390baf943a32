/*
 * Firebase messaging service that turns each data message carrying a title and a body into a
 * Notification model and a system notification, then tells the rest of the app with a broadcast.
 * It also passes each refreshed FCM token to the session helper and announces the change. The
 * notification channel is registered when the service is created, before any message can be shown.
 * The backup and migration services use the same channel id.
 */
package com.evtenor.lawyeroffice.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.model.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseFCM extends FirebaseMessagingService {
    public static final String NOTIFICATION_CHANNEL_ID = "lawyer_office_default_channel_id";

    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannel();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Only the data payload is read; a message whose title or body is missing or empty is
        // dropped before anything is stored or shown.
        Map<String, String> data = message.getData();

        Notification notificationModel = new Notification();
        notificationModel._title = data.get("title");
        notificationModel._body = data.get("body");

        if (notificationModel._title == null || notificationModel._title.isEmpty() || notificationModel._body == null || notificationModel._body.isEmpty())
            return;

        // createOrUpdate is called before the notification is posted and before the broadcast, so
        // whatever it does has finished when receivers hear ACTION_FCM_RECEIVED.
        notificationModel.createOrUpdate();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationModel._title)
                .setContentText(notificationModel._body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message is posted under the same fixed id, so a new one replaces the one still
        // shown instead of stacking.
        notificationManager.notify(1122, builder.build());

        Intent intent = new Intent("ACTION_FCM_RECEIVED");
        sendBroadcast(intent);
    }

    @Override
    public void onSendError(@NonNull String messageId, @NonNull Exception exception) {
        super.onSendError(messageId, exception);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is handed to the session helper before the broadcast goes out, and setPackage
        // limits delivery to this app's package.
        App.get().getSessionHelper().setFcmToken(token);
        Log.e("## FCM TOKEN", "Token refreshed");

        Intent intent = new Intent("ACTION_FCM_TOKEN_CHANGED");
        intent.setPackage("com.evtenor.lawyeroffice");
        sendBroadcast(intent);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Lawyeroffice Channel", importance);
            channel.setDescription("Lawyeroffice Channel");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
