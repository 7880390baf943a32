/*
 * Walks the user through the app's runtime permissions one at a time, then prepares the session
 * and leaves for the main screen. Each missing permission gets an explanation dialog and then the
 * system prompt. Each result runs checkPermissions again, so the chain moves forward until every
 * check passes or the user declines, which closes the splash. Once all are granted, the database
 * is created on first run and the profile is refreshed when logged in and online; otherwise a
 * fixed delay runs instead. startSession then backs up the database files, opens MainActivity,
 * adds onboarding on first run, and finishes.
 */
package com.evtenor.lawyeroffice.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.model.Profile;

public class SplashActivity extends BaseActivity {

    private TextView txtMessage;
    /**
     * Delay in milliseconds, used only when no profile fetch is made.
     */
    private int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Holds the delayed startSession runnable so onDestroy can remove it.
     */
    private final Handler mSplashHandler = new Handler();
    final int AGREEMENT_REQUEST = 555;
    final int WELCOME_REQUEST = 556;
    final int PASSWORD_PROTECTION_REQUEST = 557;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        txtMessage = findViewById(R.id.txtMessage);

        // Starts the permission chain; nothing else on this screen runs until it reaches
        // onPermissionsGranted.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission refused for good (or twice from Android 11 on) is no longer asked by the
        // system, so only the app's settings can grant it; cancel there closes the app.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            requestAppSettings("تم رفض الإذن. من فضلك اسمح به من إعدادات التطبيق");
            return;
        }
        // Otherwise runs the whole chain again. A denied permission shows its explanation dialog
        // again, and the only way out is to cancel, which closes the app.
        checkPermissions();
    }

    /**
     * Checks permissions in a fixed order and asks for at most one per call, returning right after
     * the request; only when every check passes does it reach onPermissionsGranted. Example: on
     * Android 13 with notifications and contacts granted but calendar read missing, it asks for
     * READ_CALENDAR; the result handler calls back here, which then moves on to WRITE_CALENDAR and
     * CAMERA.
     */
    private void checkPermissions()
    {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.POST_NOTIFICATIONS, "يحتاج التطبيق الى اذن عرض التنبيهات");
                return ;
            }
        }

        // Storage permissions are asked only below API 30; from Android 11 on, both checks are
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "يحتاج التطبيق الى اذن حفظ المرفقات والنسخ الاحتياطى");
                return ;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "يحتاج التطبيق الى اذن قراءة المرفقات والنسخ الاحتياطى");
                return ;
            }
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermission(Manifest.permission.READ_CONTACTS, "يحتاج التطبيق الى اذن ادارة جهات الاتصال للموكلين");
            return;
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermission(Manifest.permission.READ_CALENDAR, "يحتاج التطبيق الى اذن قراءة التقويم");
            return;
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermission(Manifest.permission.WRITE_CALENDAR, "يحتاج التطبيق الى اذن انشاء المواعيد");
            return;
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermission(Manifest.permission.CAMERA, "يحتاج التطبيق الى اذن استخدام الكاميرا");
            return;
        }

        onPermissionsGranted();
    }

    // Re-checks the permissions after returning from the all-files access or the app's settings screen
    ActivityResultLauncher<Intent> manageExternalStorageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> checkPermissions());

    /**
     * Asks for all-files access. OK opens this app's access screen through the launcher, so
     * returning re-runs checkPermissions; cancel closes the splash.
     */
    private void requestManageAllFiles(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("موافق", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI points the settings screen at this app rather than
                            // at the general list.
                            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                            manageExternalStorageLauncher.launch(intent);
                        } catch (Exception e) {
                            // Fall back to the general all-files access settings screen
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            // The fallback screen is started without the launcher and the splash
                            // finishes, so no re-check follows; the app has to be opened again.
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("إلغاء", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        onPermissionsNotGranted();
                    }
                });

        builder.show();
    }

    /**
     * Not cancelable, so back or a tap outside can't skip the choice. Settings returns through the
     * launcher and re-runs checkPermissions; a permission still missing there shows its
     * explanation dialog again.
     */
    private void requestAppSettings(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("الإعدادات", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        manageExternalStorageLauncher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton("إلغاء", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        onPermissionsNotGranted();
                    }
                });

        builder.show();
    }

    /**
     * Explains why a permission is needed before the system prompt. The negative button only
     * cancels the dialog, which fires the cancel listener, so both refusal paths end in
     * onPermissionsNotGranted; setCancelable(false) leaves that button as the only way to cancel.
     */
    private void requestPermission(final String manifestPermission, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("موافق", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        // Requests just this one permission; the code 21 is not checked in
                        // onRequestPermissionsResult, which treats every result the same way.
                        ActivityCompat.requestPermissions(SplashActivity.this, new String[] { manifestPermission}, 21);
                    }
                })
                .setNegativeButton("إلغاء", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        onPermissionsNotGranted();
                    }
                });

        builder.show();
    }

    /**
     * Shows a long toast and finishes without opening any other screen.
     */
    private void onPermissionsNotGranted()
    {
        Toast.makeText(this, "لم يتمكن التطبيق من الحصول على الأذونات المطلوبة. سوف يتم إنهاء التطبيق!", Toast.LENGTH_LONG).show();
        finish();
    }

    private void onPermissionsGranted() {

        // The first-run flag counts as done only when it equals "1"; any other value runs database
        // creation. This method does not set the flag, and startSession reads it again to decide
        // on onboarding.
        if(!App.get().getSessionHelper().getFirstTimeRun().equals("1"))
        {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("جارى انشاء قاعدة بيانات...");
            App.get().getDataFactory().createOrUpdateDatabase();
        }

        // Only a logged-in, online user fetches the profile; then the session starts from
        // onComplete instead of after the fixed delay.
        if(App.get().isLoggedIn() && App.get().getAppHelper().isOnline())
        {
            App.get().getApiFactory().getProfile(new ApiListener()
            {
                @Override
                public void onGetProfile(Profile profile) {
                    App.get().getSessionHelper().setProfile(profile);
                }

                @Override
                public void onError(Throwable error, int code) {
                    // An HTTP 401 means the server rejected the stored login, so it is cleared and
                    // the session starts logged out.
                    if (code == 401) {
                        App.get().getSessionHelper().clearLoginData();
                    }
                }

                @Override
                public void onComplete()
                {
                    startSession();
                }
            });
        }
        else {
            // Without a fetch, waits SPLASH_DISPLAY_LENGTH (2000 ms) before starting the session.
            mSplashHandler.postDelayed(new Runnable() {
                public void run() {
                    startSession();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left (back, rotation) during the delay opens no session; a new one posts again.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    private void startSession()
    {
        // Backs up the database files in the data directory before the splash leaves.
        App.get().getBackupHelper().backupAllDbFiles(this,IoHelper.getDataDir().getPath(),true);
        // MainActivity is started before onboarding, so onboarding opens above it and closing it
        // returns to the main screen.
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        if(!App.get().getSessionHelper().getFirstTimeRun().equals("1"))
            startActivity(new Intent(this,OnboardActivity.class));
        // Removes the splash from the back stack so back from the main screen doesn't return here.
        finish();
    }
}
