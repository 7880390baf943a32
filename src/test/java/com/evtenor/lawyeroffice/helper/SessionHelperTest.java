/*
 * A single test of the login session. A new SessionHelper built on the app reads back the token
 * and profile set through the app's helper. clearLoginData() logs the app out, leaves no token or
 * profile for a new helper to read, and makes the app hand out a different ApiFactory.
 */
package com.evtenor.lawyeroffice.helper;

import static org.junit.Assert.*;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.api.ApiFactory;
import com.evtenor.lawyeroffice.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    @Test
    public void sessionSurvivesRestartAndLogoutClearsIt() {
        App app = App.get();
        assertFalse(app.isLoggedIn());
        assertEquals("", app.getSessionHelper().getFirstTimeRun());

        Profile profile = new Profile();
        profile.setLawyerId(7);
        app.getSessionHelper().setProfile(profile);
        app.getSessionHelper().setToken("tok");

        // A separate helper instance only sees these values if they were stored, not just held in
        // the first helper.
        SessionHelper fresh = new SessionHelper(app);
        assertEquals("tok", fresh.getToken());
        assertEquals(Integer.valueOf(7), fresh.getProfile().getLawyerId());
        // Setting a token and a profile is what makes the app report being logged in.
        assertTrue(app.isLoggedIn());

        ApiFactory before = app.getApiFactory();
        app.getSessionHelper().clearLoginData();
        assertFalse(app.isLoggedIn());
        assertNull(new SessionHelper(app).getToken());
        assertNull(new SessionHelper(app).getProfile());
        // Logging out replaces the app's ApiFactory with a new instance.
        assertNotSame(before, app.getApiFactory());
    }
}
