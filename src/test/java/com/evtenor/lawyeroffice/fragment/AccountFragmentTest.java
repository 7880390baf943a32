/*
 * Tests the account page of MainActivity. After sign-in it shows the lawyer's name and email, and
 * its buttons start the profile, office and onboarding screens. Logout clears the session and
 * returns to the home fragment, and erasing data empties the record tables and the attachments
 * folder while the hints stay. Each test signs in through AccountTestSupport, reaches the page
 * with the account-menu button, and then taps through page(main), the fragment currently on
 * screen.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.click;
import static com.evtenor.lawyeroffice.RecordTestSupport.next;
import static com.evtenor.lawyeroffice.RecordTestSupport.page;
import static com.evtenor.lawyeroffice.RecordTestSupport.scalar;
import static com.evtenor.lawyeroffice.RecordTestSupport.yes;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.activity.LoginActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.OfficeActivity;
import com.evtenor.lawyeroffice.activity.OnboardActivity;
import com.evtenor.lawyeroffice.activity.ProfileActivity;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.model.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    private MainActivity main;

    /**
     * Taps a button on the current page and returns the class of the activity it started. Each
     * call takes one started intent, so the calls match the taps in order.
     */
    private String opened(int buttonId) {
        click(page(main), buttonId);
        return next(main).getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) page(main).findViewById(id)).getText().toString();
    }

    @Test
    public void accountMenuLinksTheAccountScreensAndLogsOut() throws Exception {
        AccountTestSupport.signIn("account@office.test");
        main = RecordTestSupport.main(0).get();
        click(main, R.id.btnAccountMenu);
        assertEquals("محمد", text(R.id.txtLawyerName));
        assertEquals("account@office.test", text(R.id.txtEmail));
        assertEquals(ProfileActivity.class.getName(), opened(R.id.btnProfile));
        assertEquals(OfficeActivity.class.getName(), opened(R.id.btnOffice));
        assertEquals(OnboardActivity.class.getName(), opened(R.id.btnWelcome));

        click(page(main), R.id.btnLogout);
        yes();
        assertFalse(App.get().isLoggedIn());
        assertNull(App.get().getSessionHelper().getToken());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        // Once signed out, the name text no longer carries the lawyer's name.
        assertFalse(text(R.id.txtLawyerName).contains("محمد"));
        click(main, R.id.btnAccountMenu);
        // After logout the account-menu button opens the login screen instead of the account page.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void eraseDataEmptiesTheDataTablesAndAttachmentsButKeepsTheHints() throws Exception {
        AccountTestSupport.signIn("erase@office.test");
        main = RecordTestSupport.main(0).get();
        // Creates the tables and their seed data in the background. awaitDatabase waits for it, so
        // the hint count is read only after it settles.
        App.get().getDataFactory().createOrUpdateDatabase();
        RecordTestSupport.awaitDatabase();
        String hints = scalar("SELECT COUNT(*) FROM hints");
        // One client and one attachment file give the erase something to remove.
        new Client("", "أحمد", "0100", "القاهرة").create();
        Files.write(new File(IoHelper.getAttachmentDir(), "clients_1_x.pdf").toPath(), "PDF".getBytes());

        click(main, R.id.btnAccountMenu);
        click(page(main), R.id.btnEraseData);
        yes();
        assertEquals("0", scalar("SELECT COUNT(*) FROM clients"));
        assertEquals(0, IoHelper.getAttachmentDir().list().length);
        // The hint count is the same as before the erase.
        assertEquals(hints, scalar("SELECT COUNT(*) FROM hints"));
    }
}
