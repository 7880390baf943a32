package com.evtenor.lawyeroffice;

import static com.evtenor.lawyeroffice.RecordTestSupport.awaitDatabase;
import static com.evtenor.lawyeroffice.RecordTestSupport.idle;
import static com.evtenor.lawyeroffice.RecordTestSupport.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a user who grants every permission: SplashActivity, then MainActivity with the
 * dashboard and, on a first run, the onboarding on top; the visible texts of each are printed.
 * `mvn -B test -Dtest=StartApp`
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The user's answer to the system's permission prompt that activity opened last. */
    public static void answer(Activity activity, boolean grant) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) shadowOf(App.get()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Launches the splash, answers each of its permission dialogs with OK and grants the permission. */
    public static SplashActivity launchSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Dialog ask; (ask = ShadowDialog.getLatestDialog()) != null && ask.isShowing(); ) {
            ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            answer(splash, true);
        }
        return splash;
    }

    /** The whole start: the activities the splash opened, in order, after the splash delay. */
    public static List<Intent> launch() throws InterruptedException {
        launchSplash();
        awaitDatabase();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(App.get()).getNextStartedActivity()) != null; ) started.add(0, i);
        return started;
    }

    /** The visible texts under view, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    /** The README's start command; the suite's start test is SplashActivityTest (surefire runs *Test). */
    @Test
    public void start() throws Exception {
        System.out.println("API base URL: " + App.BASE_URL);
        for (Intent intent : launch()) {
            Activity screen = open(intent, null);
            System.out.println("---- " + screen.getClass().getSimpleName() + " ----\n" + texts(screen.getWindow().getDecorView()));
        }
    }
}
