/*
 * Drives ApiFactory's account and client calls against a local ApiServer and checks each result
 * and the thread its callback runs on. Each listener writes what it receives into the shared
 * fields; onComplete sets complete and records whether it ran on the main looper. await runs the
 * main looper until complete, asserts the thread and clears the flag for the next call. Calls that
 * need a login come after register and login: in callWithoutTokenIsRefused, getProfile without a
 * login gets 401.
 */
package com.evtenor.lawyeroffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.api.ApiFactory;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.api.ClientResponse;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account calls through the app's ApiFactory against the stand-in server, with listeners written
 * as the screens write them (anonymous classes outside the api package). Callbacks must arrive on the
 * main thread, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private ApiFactory api;
    /**
     * One slot that each anonymous listener fills with the result its callback received; login and
     * profile clear it first, so a callback that never comes reads as null.
     */
    private final Object[] got = new Object[1];
    /**
     * Set by onError; stays 0 when no call has failed.
     */
    private int errorCode;
    private boolean complete;
    private boolean onMain;

    /** Plays the part of each screen's listener: onComplete marks the call done. */
    private class Listener extends ApiListener {
        @Override
        public void onError(Throwable th, int code) {
            errorCode = code;
        }

        @Override
        public void onComplete() {
            // Records which thread onComplete runs on; await checks this.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            complete = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Starts the server only on the first call and keeps it for the whole run, so accounts
        // stay on it across tests.
        AccountTestSupport.server();
        api = App.get().getApiFactory();
    }

    /** Runs the main looper until onComplete; the callbacks must come there, not on OkHttp's thread. */
    private void await() throws InterruptedException {
        // Polls up to 10 s, idling the main looper between checks, because the reply is posted
        // there.
        RecordTestSupport.await(() -> complete);
        assertTrue("callback on the main thread", onMain);
        // Clears the flag, or the next await would return before its own call finished.
        complete = false;
    }

    private void saveClient(String id, String name) throws InterruptedException {
        api.saveClient(new Client(id, name, "0100", "القاهرة"), new Listener() {
            @Override
            public void onSaveClient(BaseResponse response) {
                got[0] = response;
            }
        });
        await();
        assertTrue(((BaseResponse) got[0]).getStatus());
    }

    private void register(String email) throws InterruptedException {
        api.register(AccountTestSupport.account(email), new Listener() {
            @Override
            public void onRegister(BaseResponse response) {
                got[0] = response;
            }
        });
        await();
        assertTrue(((BaseResponse) got[0]).getStatus());
    }

    private Profile login(String email, String password) throws InterruptedException {
        got[0] = null;
        api.login(email, password, new Listener() {
            @Override
            public void onLogin(Profile user) {
                got[0] = user;
            }
        });
        await();
        return (Profile) got[0];
    }

    private Profile profile() throws InterruptedException {
        got[0] = null;
        api.getProfile(new Listener() {
            @Override
            public void onGetProfile(Profile user) {
                got[0] = user;
            }
        });
        await();
        return (Profile) got[0];
    }

    @Test
    public void registerThenLoginThenProfile() throws Exception {
        // Each test registers a different email, because the server keeps accounts from earlier
        // tests.
        register("a@office.test");
        Profile login = login("a@office.test", "secret");
        assertTrue(login.getStatus());
        assertNotNull(login.getToken());
        assertTrue(login.getLawyerId() > 0);

        Profile profile = profile();
        assertEquals(login.getLawyerId(), profile.getLawyerId());
        // The name and the two speciality ids come from the account map that register sends, whose
        // specialityIds value is [3,7].
        assertEquals("محمد", profile.getLawyerName());
        assertEquals(2, profile.getLawyerSpecialityIds().size());
    }

    @Test
    public void wrongPasswordGivesErrorStatus() throws Exception {
        register("b@office.test");
        Profile login = login("b@office.test", "other");
        // A wrong password still reaches onLogin, but with status false and a non-empty result
        // message.
        assertFalse(login.getStatus());
        assertFalse(login.getResult().isEmpty());
    }

    @Test
    public void callWithoutTokenIsRefused() throws Exception {
        // With no login in this test, onGetProfile is never called, so got stays null and onError
        // gets 401.
        assertNull(profile());
        assertEquals(401, errorCode);
    }

    @Test
    public void savedClientIsListed() throws Exception {
        register("c@office.test");
        login("c@office.test", "secret");
        saveClient("c1", "أحمد علي");

        api.getClientList(new Listener() {
            @Override
            public void onGetClientList(ClientResponse response) {
                got[0] = response;
            }
        });
        await();
        // c1 is the only client saved for this account, so it is the first row.
        Client client = ((ClientResponse) got[0]).getData().get(0);
        assertEquals("c1", client.client_id);
        assertEquals("أحمد علي", client.client_name);
    }

    @Test
    public void cloudClientsRedrawTheClientList() throws Exception {
        register("d@office.test");
        Profile profile = login("d@office.test", "secret");
        saveClient("c9", "منى");
        // Stores the logged-in profile in the session before the main screen opens.
        App.get().getSessionHelper().setProfile(profile);

        // the list is drawn from local data first; the server's clients come with ACTION_CLIENTS_LOADED
        MainActivity main = RecordTestSupport.main(R.id.nav_clients).get();
        RecyclerView list = RecordTestSupport.page(main).findViewById(R.id.recyclerClients);
        // Waits until the client list has rows, since the server's clients arrive after the first
        // draw.
        RecordTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
