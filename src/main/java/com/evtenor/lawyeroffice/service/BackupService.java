/*
 * Foreground service that runs DataFactory.migrateFrom9x while showing an ongoing notification. A
 * START intent registers the notification channel and enters the foreground with an indeterminate
 * progress notification that opens MigrationActivity when tapped. It then runs the migration on a
 * new thread, whose progress listener turns each callback into a local broadcast. A STOP intent
 * removes the notification and ends the service.
 */
package com.evtenor.lawyeroffice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.MigrationActivity;
import com.evtenor.lawyeroffice.interfaces.IProgressListener;

public class BackupService extends Service {
    /**
     * Action strings of the local broadcasts; receivers read STAGE, DONE, TOTAL and PROGRESS from
     * updates and MESSAGE from the other two.
     */
    public static final String MIGRATION_PROGRESS_UPDATE = "MIGRATION_PROGRESS_UPDATE";
    public static final String MIGRATION_PROGRESS_FINISH = "MIGRATION_PROGRESS_FINISH";
    public static final String MIGRATION_PROGRESS_MESSAGE = "MIGRATION_PROGRESS_MESSAGE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the system killed the service brings a null intent, with no action to
        // act on, so the service ends.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Only the exact action strings START and STOP are handled; any other action skips both
        // branches and leaves the service running.
        switch (intent.getAction()){
            case "START":
                createNotificationChannel();
                Intent notificationIntent = new Intent(BackupService.this, MigrationActivity.class);
                // FLAG_IMMUTABLE is added only on API 23 and above, where it exists;
                // FLAG_UPDATE_CURRENT reuses a matching pending intent instead of making a new
                // one.
                PendingIntent pendingIntent = PendingIntent.getActivity(BackupService.this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                // setProgress(-1, -1, true) shows an indeterminate bar, because the notification
                // is never updated with counts. setAutoCancel(false) keeps it showing after a tap.
                Notification notification = new NotificationCompat.Builder(BackupService.this, FirebaseFCM.NOTIFICATION_CHANNEL_ID)
                        .setContentTitle("النسخ الاحتياطى")
                        .setContentText("يتم الان نقل البيانات. انتظر من فضلك...")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setProgress(-1, -1, true)
                        .setAutoCancel(false)
                        .build();
                // Entering the foreground before the work starts makes the system much less likely
                // to kill the process during a long migration.
                startForeground(1337, notification);
                doWork();
                break;
            case "STOP":
                stopForeground(true);
                stopSelf();
                break;
        }
        // START_STICKY asks the system to recreate the service if its process is killed; that
        // recreated call is the null-intent case at the top.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(FirebaseFCM.NOTIFICATION_CHANNEL_ID, "Lawyeroffice Channel", importance);
            channel.setDescription("Lawyeroffice Channel");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void doWork() {
        // onStartCommand runs on the main thread, so the migration gets its own thread, and the
        // listener callbacks therefore arrive off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.get().getDataFactory().migrateFrom9x(new IProgressListener() {
                    @Override
                    public void onProgress(String stage, int done, int total, long progress) {
                        sendProgressUpdate(stage, done, total, progress);
                    }

                    @Override
                    public void onFinish(String message) {
                        sendProgressFinish(message);
                    }
                });
            }
        }).start();
    }

    /**
     * LocalBroadcastManager delivers only inside this app's process and dispatches to receivers on
     * the main thread, so UI code can handle these updates directly.
     */
    private void sendProgressUpdate(String stage, int done, int total, long progress) {
        Intent intent = new Intent(MIGRATION_PROGRESS_UPDATE);

        intent.putExtra("STAGE", stage);
        // Receivers read these keys.
        intent.putExtra("DONE", done);
        intent.putExtra("TOTAL", total);
        intent.putExtra("PROGRESS", progress);

        LocalBroadcastManager.getInstance(BackupService.this).sendBroadcast(intent);
    }

    private void sendProgressMessage(String message) {
        Intent intent = new Intent(MIGRATION_PROGRESS_MESSAGE);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(BackupService.this).sendBroadcast(intent);
    }

    private void sendProgressFinish(String message) {
        Intent intent = new Intent(MIGRATION_PROGRESS_FINISH);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(BackupService.this).sendBroadcast(intent);
    }
}
