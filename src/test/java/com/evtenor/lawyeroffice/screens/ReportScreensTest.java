/*
 * Robolectric tests of the report list, the report form and the Report model. The form is tested
 * from a save refused for a missing area, through a save with a client lookup and the attachment
 * launch. A report is then reopened from a searched list row, edited, and deleted together with
 * its calendar event. Further tests check the archived exclusion under the date and department
 * filters. They also check that the stored event id survives saves made from both loaded and
 * listed records, and that the next report number goes past the largest existing one.
 */
package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.CalendarContract.Events;
import android.view.View;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.ReportActivity;
import com.evtenor.lawyeroffice.fragment.ReportsFragment;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    @Before
    public void setUp() {
        tables();
    }

    @Test
    public void reportIsSavedEditedFromTheListAndDeletedWithItsEvent() throws Exception {
        Client ali = new Client("", "علي", "1", "");
        ali.create();
        MainActivity main = main(0).get();
        View list = show(main, new ReportsFragment()).requireView();
        click(list, R.id.btnNew);
        ReportActivity screen = open(next(main), null);
        View form = screen.getWindow().getDecorView();
        type(form, R.id.txtReportNo, "33");
        click(form, R.id.btnSave);
        // With only a report number entered, the save is refused by the toast for the empty
        // txtArea field.
        assertEquals("من فضلك أدخل الدائرة!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtArea, "الأولى");
        pickLookup(form, R.id.txtClient, "علي");
        type(form, R.id.txtOpponent, "سامي");
        click(form, R.id.btnSave);
        // Once area, client and opponent are filled in, the save succeeds.
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
        click(form, R.id.btnAttach);
        assertEquals("reports", next(screen).getStringExtra("TABLE_NAME"));

        // an event id as the migration brings it
        App.get().getDataFactory().dbExecute("UPDATE reports SET report_eventId='42'");
        // Searching by the opponent narrows the list to this report, and clicking its first row
        // starts the form again for editing.
        search(list, "سامي");
        clickRow(list, R.id.recyclerReports, 0);
        ReportActivity again = open(next(main), null);
        View edit = again.getWindow().getDecorView();
        // The edit form shows the client's name, not the stored client id.
        assertEquals("علي", box(edit, R.id.txtClient).getText());
        type(edit, R.id.txtLastActions, "تأجيل");
        click(edit, R.id.btnSave);
        // The edit updates the same row rather than adding a second one.
        assertEquals("تأجيل", new Report().where("").get(0).report_lastAction);
        click(edit, R.id.btnDelete);
        yes();
        assertEquals(0, new Report().where("").size());
        // Deleting the report also removes calendar event 42, which the SQL update set;
        // Robolectric's shadow resolver records the deleted event URI.
        assertTrue(shadowOf(App.get().getContentResolver()).getDeletedUris().contains(ContentUris.withAppendedId(Events.CONTENT_URI, 42)));
    }

    @Test
    public void dashboardDateAndDepartmentFiltersJoinTheArchivedExclusion() {
        // This uses the same date, department and archived layout as the publication test, so only
        // the first and third rows are live on 2024-03-05.
        for (String[] r : new String[][]{{"2024-03-05", "الأولى", "0"}, {"2024-04-01", "الأولى", "0"}, {"2024-03-05", "الثانية", "0"}, {"2024-03-05", "الأولى", "1"}}) {
            Report report = new Report();
            report.report_date = r[0];
            report.report_department = r[1];
            report.report_archived = r[2];
            report.create();
        }
        View list = show(main(0).get(), onDate(new ReportsFragment(), "2024-03-05")).requireView();
        assertEquals(2, rows(list, R.id.recyclerReports));
        filter(list, 1, "الأولى");
        assertEquals(1, rows(list, R.id.recyclerReports));
    }

    @Test
    public void eventIdIsStoredOnCreateAndUpdateAndKeptByListSaves() {
        Report report = new Report("", "", "سامي", "33");
        report.report_eventId = "42";
        assertTrue(report.create());
        Report loaded = new Report();
        loaded.load(report.report_id);
        assertEquals("42", loaded.report_eventId);

        loaded.report_eventId = "43";
        // The event id is changed through a fully loaded record.
        assertTrue(loaded.createOrUpdate());
        Report listed = new Report().where("").get(0);
        listed.report_lastAction = "تأجيل";
        // A record taken from the list and saved again must keep event id 43 while its last action
        // changes.
        assertTrue(listed.createOrUpdate());
        Report again = new Report();
        again.load(report.report_id);
        assertEquals("43", again.report_eventId);
        assertEquals("تأجيل", again.report_lastAction);
    }

    @Test
    public void nextReportIdIsPastTheLargestNumber() {
        new Report("9", "", "سامي", "1").create();
        new Report("10", "", "سامي", "2").create();
        // The stored values are 9 and 10, and the expected next id is 11. Compared as text, "9"
        // sorts after "10", so this pins a numeric maximum.
        assertEquals("11", new Report().getReportNextID());
    }
}
