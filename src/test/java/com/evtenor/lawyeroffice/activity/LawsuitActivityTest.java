/*
 * Exercises the lawsuit editor against real tables and a recording calendar: validation, creating
 * a client and a file through the lookup boxes, saving, the attach, star, archive, new and delete
 * buttons, and how the next-hearing date keeps exactly one calendar event in step with the saved
 * row. Each test sets up tables, and calendar where events are checked, before building the
 * screen, then types, clicks and reads results back with scalar SQL.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.RecordTestSupport.Calendar;
import com.evtenor.lawyeroffice.model.Lawsuit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LawsuitActivityTest {

    /** Answers the screen a lookup's "new" action started, the lawsuit screen paused meanwhile. */
    private static <T extends Activity> void answer(ActivityController<LawsuitActivity> lawsuit, Class<T> screen, Consumer<T> fill) throws Exception {
        // The lawsuit screen is paused around the answer so the result arrives as it would with
        // another screen in front; resume and idle then let it handle the result before the caller
        // reads the box.
        lawsuit.pause();
        RecordTestSupport.answer(lawsuit.get(), screen, fill);
        lawsuit.resume();
        idle();
    }

    @Test
    public void newLawsuitTakesNewClientAndFileAndIsSavedStarredArchivedAndDeleted() throws Exception {
        // Tables and the recording calendar are set up before the activity is built, so the screen
        // starts against them; calendar keeps the event ids and titles read below.
        tables();
        Calendar calendar = calendar();
        ActivityController<LawsuitActivity> c = Robolectric.buildActivity(LawsuitActivity.class).setup();
        LawsuitActivity a = c.get();
        idle();

        // A save with no lawsuit number only toasts and writes no row.
        click(a, R.id.btnSave);
        assertEquals("من فضلك أدخل رقم الدعوى!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", scalar("SELECT COUNT(*) FROM lawsuits"));

        type(a, R.id.txtLawsuitNo, "55");
        type(a, R.id.txtLawsuitType, "دعوى مدنية");
        type(a, R.id.txtLawsuitSubject, "إيجار");
        type(a, R.id.txtCourt, "شمال");
        type(a, R.id.txtArea, "الأولى");
        type(a, R.id.txtOpponent, "خالد");
        type(a, R.id.txtNextHearing, "2030-01-15");

        // Index 1 is the lookup's new action, as the ClientActivity answered next shows.
        action(a, R.id.txtClient, 1);
        answer(c, ClientActivity.class, client -> {
            type(client, R.id.txtClientName, "أحمد");
            type(client, R.id.txtPhone, "0100");
        });
        assertEquals("أحمد", box(a, R.id.txtClient).getText());

        // The file screen picks the client just created, and the box then shows the file as number
        // and name joined by a dash.
        action(a, R.id.txtFile, 1);
        answer(c, FileActivity.class, file -> {
            type(file, R.id.txtNo, "7");
            type(file, R.id.txtFileName, "ميراث");
            pickLookup(file, R.id.txtClient, "أحمد");
        });
        assertEquals("7 - ميراث", box(a, R.id.txtFile).getText());

        click(a, R.id.btnSave);
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
        // where with an empty condition loads every lawsuit; only one exists here, so index 0 is
        // the one just saved.
        Lawsuit saved = new Lawsuit().where("").get(0);
        assertEquals("55|دعوى مدنية|إيجار|شمال|الأولى|خالد|2030-01-15|أحمد",
                String.join("|", saved._lawsuitNo, saved._type, saved._subject, saved._court, saved._department,
                        saved._opponentName, saved._nextHearingDate, saved.client.client_name));
        assertEquals(scalar("SELECT file_id FROM files WHERE file_no='7'"), saved._fileId);
        // The event title is built as subject, then department and court, in the form subject |
        // department / court, and its id is stored in the row.
        assertEquals("إيجار | الأولى / شمال", calendar.titles.get(0));
        assertEquals("" + calendar.events.get(0), saved._eventID);

        click(a, R.id.btnAttach);
        Intent attach = next(a);
        assertEquals(saved._ID + "|lawsuits", attach.getStringExtra("DOC_ID") + "|" + attach.getStringExtra("TABLE_NAME"));

        // The toggles are written to the table at once; no further save runs before the check.
        click(a, R.id.btnStarred);
        click(a, R.id.btnArchived);
        assertEquals("1|1", scalar("SELECT lawsuit_starred||'|'||lawsuit_archived FROM lawsuits"));

        click(a, R.id.btnNew);
        Intent blank = next(a);
        assertEquals(LawsuitActivity.class.getName(), blank.getComponent().getClassName());
        assertNull(blank.getStringExtra("ID"));

        // Delete asks first; yes confirms, after which the row and its event are gone and the
        // screen closes.
        click(a, R.id.btnDelete);
        yes();
        assertEquals("0", scalar("SELECT COUNT(*) FROM lawsuits"));
        assertTrue("its calendar event goes with it", calendar.events.isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextHearingKeepsOneCalendarEventUntilTheDateIsClearedOrTheLawsuitDeleted() throws Exception {
        // The row has a hearing date but no event id, so the first save creates the event.
        tables();
        Calendar calendar = calendar();
        sql("INSERT INTO clients (client_id,client_name) VALUES ('c1','سمير')");
        sql("INSERT INTO lawsuits (lawsuit_id,lawsuit_no,lawsuit_type,lawsuit_court,lawsuit_clientId,lawsuit_opponentName,lawsuit_nextHearing) VALUES ('9','90','دعوى جنائية','جنوب','c1','منى','2030-01-10')");
        LawsuitActivity a = open(new Intent(App.get(), LawsuitActivity.class).putExtra("ID", "9"), null);
        assertEquals("90", box(a, R.id.txtLawsuitNo).getText());

        click(a, R.id.btnSave);
        long first = calendar.events.get(0);
        // A new date replaces the event instead of adding one: the old id is gone, one event
        // remains and the row holds its id.
        type(a, R.id.txtNextHearing, "2030-02-20");
        click(a, R.id.btnSave);
        assertFalse("the old date's event is removed", calendar.events.contains(first));
        assertEquals(1, calendar.events.size());
        assertEquals("" + calendar.events.get(0), scalar("SELECT lawsuit_eventID FROM lawsuits"));

        // An empty date removes the event and blanks the stored id.
        type(a, R.id.txtNextHearing, "");
        click(a, R.id.btnSave);
        assertTrue(calendar.events.isEmpty());
        assertEquals("", scalar("SELECT lawsuit_eventID FROM lawsuits"));

        type(a, R.id.txtNextHearing, "2030-03-03");
        click(a, R.id.btnSave);
        click(a, R.id.btnDelete);
        yes();
        assertTrue(calendar.events.isEmpty());
    }

    @Test
    public void signedInALawsuitOpensWithItsDataAndIsSaved() throws Exception {
        // Runs the same open, edit and save path with an account signed in.
        AccountTestSupport.signIn("lawsuit@office.test");
        tables();
        sql("INSERT INTO clients (client_id,client_name) VALUES ('c1','سمير')");
        sql("INSERT INTO lawsuits (lawsuit_id,lawsuit_no,lawsuit_type,lawsuit_court,lawsuit_clientId,lawsuit_opponentName) VALUES ('9','90','دعوى جنائية','جنوب','c1','منى')");
        LawsuitActivity a = open(new Intent(App.get(), LawsuitActivity.class).putExtra("ID", "9"), null);
        assertEquals("90", box(a, R.id.txtLawsuitNo).getText());

        type(a, R.id.txtCourt, "شمال");
        click(a, R.id.btnSave);
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
        assertEquals("شمال", scalar("SELECT lawsuit_court FROM lawsuits WHERE lawsuit_id='9'"));
    }
}
