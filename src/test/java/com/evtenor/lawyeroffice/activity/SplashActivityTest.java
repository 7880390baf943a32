/*
 * Exercises SplashActivity's start-up sequence. On a first run it creates the database tables and
 * a backup copy, then starts MainActivity with OnboardActivity above it. It also walks the
 * notification-permission flow: a refusal the system may still ask about leads to a re-ask dialog
 * whose cancel ends the app, and a lasting refusal leads to a dialog that opens the app's settings
 * page. StartApp supplies the launch and the permission answer, and RecordTestSupport.idle runs
 * queued main-thread work between steps so dialogs and results appear.
 */
package com.evtenor.lawyeroffice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.StartApp;
import com.evtenor.lawyeroffice.fragment.HomeFragment;
import com.evtenor.lawyeroffice.helper.IoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartMakesAndBacksUpTheDatabaseThenOpensHomeWithOnboardingOnTop() throws Exception {
        List<Intent> started = StartApp.launch();
        // Two intents in this order: the main screen first, then onboarding, so onboarding ends up
        // on top.
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(OnboardActivity.class.getName(), started.get(1).getComponent().getClassName());
        // Counts the ten named tables in sqlite_master. The scalar comes back as a string, so all
        // ten existing gives "10".
        assertEquals("10", App.get().getDataFactory().execScalar("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN"
                + " ('options','clients','files','publications','lawsuits','lawsuit_events','reports','tasks','notifications','hints')"));
        // A first run also leaves a copy of the database in the backup folder under this fixed
        // name.
        assertTrue(new File(IoHelper.getBackupDir(), "data_lwdb10.db").isFile());

        // Opens the recorded main intent to check that it lands on the home fragment.
        MainActivity main = RecordTestSupport.open(started.get(0), null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
    }

    @Test
    public void refusedPermissionIsAskedAgainThenCancelEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first dialog explains the notification permission, and its positive button sends the
        // system request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordTestSupport.idle();
        // as the system has it after a first refusal, which it may still ask again
        shadowOf(App.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // Answers that request with a refusal while the rationale flag is set, which selects the
        // re-ask branch.
        StartApp.answer(splash, false);

        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog, not the first one shown again.
        assertNotSame(ask, again);
        assertEquals("يحتاج التطبيق الى اذن عرض التنبيهات", ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecordTestSupport.idle();

        // Cancelling shows the exit toast and finishes the splash.
        assertEquals("لم يتمكن التطبيق من الحصول على الأذونات المطلوبة. سوف يتم إنهاء التطبيق!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Even after three seconds of main-looper time, no further activity has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void permissionRefusedForGoodIsGrantedInTheAppsSettingsAndTheStartGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordTestSupport.idle();
        // A refusal without the rationale flag counts as lasting, so the settings dialog follows
        // instead of a re-ask.
        StartApp.answer(splash, false);

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("تم رفض الإذن. من فضلك اسمح به من إعدادات التطبيق", ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordTestSupport.idle();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings intent targets this package's details page through a "package:" URI.
        assertEquals("package:" + splash.getPackageName(), open.getDataString());

        shadowOf(App.get()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The start goes on even though the result is RESULT_CANCELED, as the permission is
        // granted by the time the user comes back.
        shadowOf(splash).receiveResult(open, Activity.RESULT_CANCELED, null);
        RecordTestSupport.idle();
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        // The flow moves on to the explanation for the next permission, contacts.
        assertEquals("يحتاج التطبيق الى اذن ادارة جهات الاتصال للموكلين", ((TextView) next.findViewById(android.R.id.message)).getText().toString());
    }
}
