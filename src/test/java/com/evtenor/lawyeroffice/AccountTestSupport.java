package com.evtenor.lawyeroffice;

import static com.evtenor.lawyeroffice.RecordTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.model.Profile;
import com.evtenor.stubserver.ApiServer;

import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/** What the account screen tests share: the stand-in server at App.BASE_URL, accounts on it, the toast a call ends with. */
public final class AccountTestSupport {

    private static ApiServer server;

    /** The build points App.BASE_URL (system property lawyeroffice.baseUrl) at a local port; the server listens there for the whole run. */
    public static void server() throws Exception {
        URI url = URI.create(App.BASE_URL);
        assertEquals("127.0.0.1", url.getHost());
        if (server == null) {
            server = new ApiServer(url.getPort());
            server.start();
        }
    }

    /** Taps the button and waits for the toast that tells how the call went. */
    public static String toastAfter(View button) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An account as the profile screen sends it to register. */
    public static Map<String, String> account(String email) {
        Map<String, String> map = new HashMap<>();
        map.put("name", "محمد");
        map.put("birthdate", "1980-01-02");
        map.put("degreeId", "نقض");
        map.put("specialityIds", "[3,7]");
        map.put("bio", "");
        map.put("email", email);
        map.put("password", "secret");
        return map;
    }

    /** An account made on the server as the profile screen makes it. */
    public static void register(String email) throws Exception {
        server();
        boolean[] done = {false};
        App.get().getApiFactory().register(account(email), new ApiListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** A registered account logged in, its profile and token stored as sign in stores them. */
    public static Profile signIn(String email) throws Exception {
        register(email);
        Profile[] got = {null};
        App.get().getApiFactory().login(email, "secret", new ApiListener() {
            @Override
            public void onLogin(Profile user) {
                got[0] = user;
            }
        });
        await(() -> got[0] != null);
        App.get().getSessionHelper().setProfile(got[0]);
        App.get().getSessionHelper().setToken(got[0].getToken());
        assertTrue(App.get().isLoggedIn());
        return got[0];
    }

    /** The profile as the server holds it now. */
    public static Profile serverProfile() throws InterruptedException {
        Profile[] got = {null};
        App.get().getApiFactory().getProfile(new ApiListener() {
            @Override
            public void onGetProfile(Profile user) {
                got[0] = user;
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }
}
