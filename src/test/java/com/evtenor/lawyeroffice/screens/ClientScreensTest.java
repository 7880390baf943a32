/*
 * Tests for the client screen together with the clients list and the other lists a client links
 * to. The first test picks a client from a fake contacts cursor, saves, stars, searches and
 * deletes it. The second checks that each link button closes the client screen and shows that
 * client's own list in the main screen, with a static filter that survives a restart. The third
 * runs signed in, checking that repeated saves leave one copy on the server and that a screen
 * opened by a caller returns the new client's ID. serverClients() reads the server list back.
 */
package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.ClientResponse;
import com.evtenor.lawyeroffice.fragment.BaseListFragment;
import com.evtenor.lawyeroffice.fragment.ClientsFragment;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientScreensTest {

    @Before
    public void setUp() {
        tables();
    }

    @Test
    public void clientFromContactsIsSavedStarredFoundAndDeleted() throws Exception {
        // A one-row contacts cursor is registered for Phone.CONTENT_URI, which is where the name
        // box's suggestions come from.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][]{{"علي حسن", "0100"}});
        shadowOf(App.get().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);

        MainActivity main = main(0).get();
        View list = show(main, new ClientsFragment()).requireView();
        click(list, R.id.btnNew);
        ClientActivity screen = open(next(main), null);
        View form = screen.getWindow().getDecorView();
        AutoCompleteTextView name = form.findViewById(R.id.txtClientName).findViewById(R.id.txtTextboxText);
        // A suggestion shows the name and number joined by " # ".
        assertEquals("علي حسن # 0100", name.getAdapter().getItem(0));
        // The item click listener is invoked directly. Picking a suggestion fills the name and
        // phone boxes separately.
        name.getOnItemClickListener().onItemClick(null, name.getAdapter().getView(0, null, (ViewGroup) name.getParent()), 0, 0);
        assertEquals("علي حسن", box(form, R.id.txtClientName).getText());
        assertEquals("0100", box(form, R.id.txtPhone).getText());
        // Delete stays hidden until the client has been saved.
        assertEquals(View.GONE, form.findViewById(R.id.btnDelete).getVisibility());

        click(form, R.id.btnSave);
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
        Client saved = new Client().where("").get(0);
        assertEquals("0100", saved.client_phone);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutLinks).getVisibility());
        // The star is written at once, with no further save.
        click(form, R.id.btnStarred);
        assertEquals("1", new Client().where("").get(0).starred);

        // The list fragment in the main screen is still live behind the client screen. "010"
        // matches the saved phone.
        search(list, "010");
        assertEquals(1, rows(list, R.id.recyclerClients));
        search(list, "سامي");
        assertEquals(0, rows(list, R.id.recyclerClients));

        // Delete asks for confirmation; yes() accepts it, and the screen finishes after removing
        // the row.
        click(form, R.id.btnDelete);
        yes();
        assertTrue(screen.isFinishing());
        assertEquals(0, new Client().where("").size());
    }

    @Test
    public void linksOpenTheClientsOwnListsInTheMainScreen() throws Exception {
        // Each client gets one publication, one report and one lawsuit, so every linked list must
        // narrow to a single row.
        Client ali = new Client("", "علي", "1", ""), sami = new Client("", "سامي", "2", "");
        ali.create();
        sami.create();
        for (Client c : new Client[]{ali, sami}) {
            Publication p = new Publication();
            p.pub_clientId = c.client_id;
            p.create();
            Report r = new Report();
            r.report_clientId = c.client_id;
            r.create();
            Lawsuit l = new Lawsuit();
            l._clientID = c.client_id;
            l.create();
        }
        ActivityController<MainActivity> main = main(0);
        // Each pair is a link button and the list it is expected to show.
        int[][] links = {{R.id.btnLawsuits, R.id.recyclerLawsuits}, {R.id.btnReports, R.id.recyclerReports}, {R.id.btnPublications, R.id.recyclerPublications}};
        for (int[] link : links) {
            // A new client screen is opened on each pass because each link click finishes the
            // screen.
            ClientActivity screen = open(new Intent(main.get(), ClientActivity.class).putExtra("ID", ali.client_id), null);
            click(screen.getWindow().getDecorView(), link[0]);
            assertTrue(screen.isFinishing());
            Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            assertEquals(1, rows(shown.requireView(), link[1]));
            // The static filter ends with "_clientId='<id>'", with a prefix that depends on the
            // table.
            assertTrue(((BaseListFragment) shown).getStaticFilter().endsWith("_clientId='" + ali.client_id + "'"));
        }
        // coming back to the list (from a record screen) keeps one sub-title and one static filter
        String filter = ((BaseListFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getStaticFilter();
        main.pause().stop().restart().start().resume();
        Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // After the restart, the sub-title appears once in the title and the static filter is
        // unchanged.
        assertEquals("الاعلانات - علي", ((EditText) shown.requireView().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(filter, ((BaseListFragment) shown).getStaticFilter());
    }

    @Test
    public void signedInSaveKeepsTheClientHereAndOnceOnTheServerAndAnswersTheCaller() throws Exception {
        // Signed in, saves also reach the server list that serverClients() reads.
        AccountTestSupport.signIn("clients@office.test");
        ClientActivity screen = open(new Intent(App.get(), ClientActivity.class), null);
        type(screen, R.id.txtClientName, "علي");
        type(screen, R.id.txtPhone, "0100");
        assertEquals("تم الحفظ", AccountTestSupport.toastAfter(screen.findViewById(R.id.btnSave)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutLinks).getVisibility());
        // Saving again after changing the phone updates the same client, so the server holds one
        // entry with the new phone.
        type(screen, R.id.txtPhone, "0111");
        assertEquals("تم الحفظ", AccountTestSupport.toastAfter(screen.findViewById(R.id.btnSave)));
        Client saved = new Client().where("").get(0);
        List<Client> cloud = serverClients();
        assertEquals(1, cloud.size());
        assertEquals(saved.client_id + "|0111", cloud.get(0).client_id + "|" + cloud.get(0).client_phone);

        // opened to pick a client for another screen
        ClientActivity pick = open(new Intent(App.get(), ClientActivity.class), screen);
        type(pick, R.id.txtClientName, "سامي");
        type(pick, R.id.txtPhone, "0122");
        AccountTestSupport.toastAfter(pick.findViewById(R.id.btnSave));
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("سامي", new Client().where("client_id='" + result.getStringExtra("ID") + "'").get(0).client_name);
        // The picked client is the second entry on the server.
        assertEquals(2, serverClients().size());
    }

    /**
     * getClientList answers asynchronously. The one-element array lets the anonymous listener hand
     * the response out, and await polls until it is set.
     */
    private static List<Client> serverClients() throws InterruptedException {
        ClientResponse[] got = {null};
        App.get().getApiFactory().getClientList(new ApiListener() {
            @Override
            public void onGetClientList(ClientResponse response) {
                got[0] = response;
            }
        });
        await(() -> got[0] != null);
        return got[0].getData();
    }
}
