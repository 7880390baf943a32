/*
 * Checks that when SplashActivity refreshes a signed-in user's profile and the server rejects the
 * token, the app signs out, clears the token and still goes on to MainActivity. Setting the
 * first-run flag to "1" and granting the five permissions keeps the onboarding and permission
 * dialogs from interrupting the start.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.RecordTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashSessionTest {

    @Test
    public void unauthorisedProfileRefreshLogsOut() throws Exception {
        AccountTestSupport.signIn("splash@office.test");
        // a token the server no longer knows
        App.get().getSessionHelper().setToken("expired");
        // The API factory is rebuilt after the token change, so the requests use the replaced
        // token.
        App.get().resetApiFactory();
        App.get().getSessionHelper().setFirstTimeRun("1");
        shadowOf(App.get()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The refresh runs in the background, so the test polls until the splash finishes before
        // it checks the session.
        await(splash::isFinishing);
        assertFalse(App.get().isLoggedIn());
        assertNull(App.get().getSessionHelper().getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
