/*
 * IntentService that runs DataFactory.migrateFrom9x in the foreground and reports progress through
 * local broadcasts. startMigration and stopMigration queue START and STOP intents, and
 * IntentService hands them to onHandleIntent one at a time on its worker thread. The migration
 * therefore runs synchronously there, and a later intent waits until it returns. The foreground
 * notification is set up once in onCreate and removed in onDestroy.
 */
package com.evtenor.lawyeroffice.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.MigrationActivity;
import com.evtenor.lawyeroffice.interfaces.IProgressListener;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MigrationService extends IntentService {
    private static final String ACTION_START = "com.evtenor.lawyeroffice.service.action.START";
    private static final String ACTION_STOP = "com.evtenor.lawyeroffice.service.action.STOP";

    /**
     * Extra holding the file string given to startMigration; onHandleIntent refuses any intent
     * without it.
     */
    private static final String EXTRA_FILE = "com.evtenor.lawyeroffice.service.extra.FILE";

    public static final String NOTIFICATION_CHANNEL_ID = "lawyer_office_default_channel_id";

    public static final String MIGRATION_PROGRESS_UPDATE = "MIGRATION_PROGRESS_UPDATE";
    public static final String MIGRATION_PROGRESS_FINISH = "MIGRATION_PROGRESS_FINISH";
    public static final String MIGRATION_PROGRESS_MESSAGE = "MIGRATION_PROGRESS_MESSAGE";

    /**
     * Overwritten by each handled intent, so it holds only the latest request's file.
     */
    private String mFile = "";

    public MigrationService() {
        // The name passed to super names IntentService's worker thread.
        super("MService");
    }

    /**
     * Starts this service to run the migration for the given file. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startMigration(Context context, String file) {
        Intent intent = new Intent(context, MigrationService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_FILE, file);
        context.startService(intent);
    }

    /**
     * The STOP intent carries no EXTRA_FILE, so onHandleIntent takes its empty-file branch for it.
     * Like START, it waits in the queue behind any running migration.
     */
    public static void stopMigration(Context context) {
        Intent intent = new Intent(context, MigrationService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * onCreate runs once per service instance, so however many intents are queued there is one
     * foreground notification, set up before any intent is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        Intent notificationIntent = new Intent(MigrationService.this, MigrationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(MigrationService.this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(MigrationService.this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("ترحيل البيانات")
                .setContentText("يتم الان ترحيل البيانات. انتظر من فضلك...")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setProgress(-1, -1, true)
                .setAutoCancel(false)
                .build();
        startForeground(1337, notification);
    }

    @Override
    public void onDestroy() {
        // stopForeground(true) also removes the progress notification when the service is torn
        // down.
        super.onDestroy();

        stopForeground(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        // Each intent must carry a non-empty file string; otherwise a toast is shown and stopSelf
        // is called before the action is looked at.
        mFile = intent.getStringExtra(EXTRA_FILE);

        if (mFile == null || mFile.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Stopped", Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }

        // Only the two private action strings are matched; an unmatched action leaves the method
        // without doing any work.
        switch (intent.getAction()) {
            case ACTION_START:
                doWork();
                break;
            case ACTION_STOP:
                stopSelf();
                break;
        }
    }

    /**
     * Registers the FirebaseFCM channel id, which has the same value as NOTIFICATION_CHANNEL_ID
     * above, so the notification built in onCreate finds its channel on API 26+.
     */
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

    /**
     * No extra thread is started, because onHandleIntent already runs off the main thread; the
     * listener callbacks come on that worker thread.
     */
    private void doWork() {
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

    /**
     * Uses the same action strings and extra keys as BackupService, so one receiver can follow
     * either service.
     */
    private void sendProgressUpdate(String stage, int done, int total, long progress) {
        Intent intent = new Intent(MIGRATION_PROGRESS_UPDATE);

        intent.putExtra("STAGE", stage);
        // Receivers read these keys.
        intent.putExtra("DONE", done);
        intent.putExtra("TOTAL", total);
        intent.putExtra("PROGRESS", progress);

        LocalBroadcastManager.getInstance(MigrationService.this).sendBroadcast(intent);
    }

    private void sendProgressMessage(String message) {
        Intent intent = new Intent(MIGRATION_PROGRESS_MESSAGE);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(MigrationService.this).sendBroadcast(intent);
    }

    private void sendProgressFinish(String message) {
        Intent intent = new Intent(MIGRATION_PROGRESS_FINISH);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(MigrationService.this).sendBroadcast(intent);
    }
}
