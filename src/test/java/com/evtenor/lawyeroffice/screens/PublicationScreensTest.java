/*
 * Robolectric tests that drive the publication list fragment and the publication form through the
 * RecordTestSupport helpers, with setUp calling tables() before each test. One test takes a new
 * publication through several steps. Saving is first refused for want of a client. The client is
 * then created on the client screen, whose reply fills the form. The publication is saved,
 * archived (which hides it once the list reloads), handed to the attachment screen by table and
 * id, and finally deleted after confirmation. The other test seeds four publications and checks
 * that the date and department filters combine with the exclusion of archived rows.
 */
package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.PublicationActivity;
import com.evtenor.lawyeroffice.fragment.PublicationFragment;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicationScreensTest {

    @Before
    public void setUp() {
        tables();
    }

    @Test
    public void publicationWithANewClientIsSavedArchivedAttachedAndDeleted() throws Exception {
        // The file is stored first so that the file lookup on the form has an entry to pick,
        // labelled by its number and name.
        File file = new File();
        file.file_no = "15";
        file.file_name = "إيجار";
        file.create();
        ActivityController<MainActivity> main = main(0);
        View list = show(main.get(), new PublicationFragment()).requireView();
        click(list, R.id.btnNew);
        PublicationActivity screen = open(next(main.get()), null);
        View form = screen.getWindow().getDecorView();
        type(form, R.id.txtDate, "2024-03-05");
        type(form, R.id.txtPublicationNo, "7");
        type(form, R.id.txtCourt, "الجيزة");
        // The label is the file number and name joined by " - ", so "15 - إيجار" matches the
        // record made above.
        pickLookup(form, R.id.txtFile, "15 - إيجار");
        click(form, R.id.btnSave);
        // Date, number, court and file are set but the client is not, so the save is refused with
        // a toast and the form stays open for the steps below.
        assertEquals("من فضلك إختر موكل!", ShadowToast.getTextOfLatestToast());

        // Acting on the client box starts the client screen; answer fills that screen and returns
        // its result intent carrying NAME and ID.
        action(form, R.id.txtClient, 1);
        Intent answer = answer(screen, ClientActivity.class, client -> {
            type(client, R.id.txtClientName, "علي");
            type(client, R.id.txtPhone, "0100");
        });
        assertEquals("علي", answer.getStringExtra("NAME"));
        assertEquals("علي", box(form, R.id.txtClient).getText());

        click(form, R.id.btnSave);
        // Only one publication exists here, so the first row read back is the one just saved.
        Publication saved = new Publication().where("").get(0);
        // The row holds the ids from the client screen's answer and from the picked file, not the
        // names shown in the form.
        assertEquals(answer.getStringExtra("ID"), saved.pub_clientId);
        assertEquals(file.file_id, saved.pub_fileId);
        // The list search finds the publication by its client's name.
        search(list, "علي");
        assertEquals(1, rows(list, R.id.recyclerPublications));
        click(form, R.id.btnArchived);
        // Pausing and resuming the main activity makes the list reload, so the archived
        // publication now drops out of it.
        main.pause().resume();
        assertEquals(0, rows(list, R.id.recyclerPublications));

        click(form, R.id.btnAttach);
        // The attachment screen is told which table and which record id its files belong to.
        Intent attach = next(screen);
        assertEquals("publications", attach.getStringExtra("TABLE_NAME"));
        assertEquals(saved.pub_id, attach.getStringExtra("DOC_ID"));

        click(form, R.id.btnDelete);
        // Delete only acts after the confirmation dialog is accepted by yes().
        yes();
        assertEquals(0, new Publication().where("").size());
    }

    @Test
    public void dateAndDepartmentFiltersJoinTheArchivedExclusion() {
        // The rows are date, department and archived flag, in that order; the first, third and
        // fourth share the date, and only the fourth is archived.
        for (String[] p : new String[][]{{"2024-03-05", "الأولى", "0"}, {"2024-04-01", "الأولى", "0"}, {"2024-03-05", "الثانية", "0"}, {"2024-03-05", "الأولى", "1"}}) {
            Publication pub = new Publication();
            pub.pub_date = p[0];
            pub.pub_department = p[1];
            pub.pub_archived = p[2];
            pub.create();
            Report report = new Report();
            report.report_department = p[1];
            report.create();
        }
        View list = show(main(0).get(), onDate(new PublicationFragment(), "2024-03-05")).requireView();
        // On 2024-03-05 the first and third rows show, because the fourth is archived and the
        // second has another date, which makes 2.
        assertEquals(2, rows(list, R.id.recyclerPublications));
        filter(list, 1, "الأولى");
        // Adding the department leaves only the first row.
        assertEquals(1, rows(list, R.id.recyclerPublications));
    }
}
