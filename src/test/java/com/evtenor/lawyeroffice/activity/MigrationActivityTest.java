/*
 * Builds an old-format SQLite file in the data dir, lets MigrationActivity list and select it,
 * then runs MigrationService by hand and checks the new tables: ids remapped through client_oldID,
 * deleted clients skipped, child rows joined to their migrated parents, and the same counts after
 * a second run. A second case drops one old table and expects the failure message while clients
 * still arrive.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.RecordTestSupport.scalar;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.service.MigrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    private MigrationActivity activity;

    /** The 9.x database, with the columns migrateFrom9x reads. */
    private void oldDatabase() {
        // openOrCreateDatabase needs the parent directory to exist.
        IoHelper.getDataDir().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new java.io.File(IoHelper.getDataDir(), "lawyerOfficeDB.db"), null);
        old.execSQL("CREATE TABLE lw_clients (client_id, client_name, client_phone, client_address, client_entrustNo, client_updated, client_deleted)");
        old.execSQL("CREATE TABLE lw_reports (report_id, report_date, report_eventId, report_no, report_area, report_clientID, report_clientDesc, report_opponentName, report_opponentDesc, report_lastActions, report_archived, report_updated, report_deleted)");
        old.execSQL("CREATE TABLE lw_edaryas (edarya_id, edarya_date, edarya_eventID, edarya_work, edarya_notes, edarya_archived, edarya_updated, edarya_deleted)");
        old.execSQL("CREATE TABLE lw_claims (claim_id, claim_fileNo, claim_no, claim_type, claim_subject, claim_court, claim_area, claim_clientID, claim_clientDesc, claim_opponentName, claim_opponentDesc, claim_nextHearing, claim_eventID, claim_notes, claim_archived, claim_updated, claim_deleted)");
        old.execSQL("CREATE TABLE lw_claim_hearing (hearing_id, hearing_claimID, hearing_date, hearing_action, hearing_actionParams, hearing_notes, hearing_updated, hearing_deleted)");
        old.execSQL("CREATE TABLE lw_claim_reporter (reporter_id, reporter_claimID, reporter_name, reporter_deliveryDate, reporter_hearingDate, reporter_updated, reporter_deleted)");
        old.execSQL("CREATE TABLE lw_attachments (att_id, att_moduleID, att_docID, att_name, att_ext, att_updated, att_deleted)");
        // Client 2 is marked deleted and two clients are expected to arrive; client 1 with a null
        // flag and client 3 with 0 both count as live.
        old.execSQL("INSERT INTO lw_clients (client_id, client_name, client_entrustNo, client_deleted) VALUES (1,'أحمد','55',NULL), (2,'محذوف','','1'), (3,'سعيد','','0')");
        old.execSQL("INSERT INTO lw_reports (report_id, report_no, report_clientID) VALUES (10,'7',3)");
        old.execSQL("INSERT INTO lw_edaryas (edarya_id, edarya_work) VALUES (20,'تجديد توكيل')");
        // Claim 30 belongs to client 1 with file number F1, and the hearing and reporter rows
        // point at it, so they must follow it through the id remapping.
        old.execSQL("INSERT INTO lw_claims (claim_id, claim_fileNo, claim_no, claim_type, claim_subject, claim_court, claim_clientID) VALUES (30,'F1','12',1,'إيجار','الجيزة',1)");
        old.execSQL("INSERT INTO lw_claim_hearing (hearing_id, hearing_claimID, hearing_date, hearing_action) VALUES (40,30,'2020-01-05',0)");
        old.execSQL("INSERT INTO lw_claim_reporter (reporter_id, reporter_claimID, reporter_name) VALUES (50,30,'علي')");
        old.close();
    }

    private void migrate() throws Exception {
        migrate("جميع العمليات تمت بنجاح");
    }

    /** Taps Migrate and runs the service it starts until the finish message reaches the screen. */
    private void migrate(String finish) throws Exception {
        TextView message = activity.findViewById(R.id.txtMessage);
        // Clearing the message lets the wait below match only this run's finish line.
        message.setText("");
        shadowOf(App.get()).clearStartedServices(); // the STOP the last finish sent
        activity.findViewById(R.id.btnMigrate).performClick();
        // The activity only asks for the service; Robolectric does not run it, so it is built here
        // with that same intent and given a start command.
        Intent start = shadowOf(App.get()).getNextStartedService();
        assertEquals(MigrationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MigrationService.class, start).create().startCommand(0, 1);
        // Matching the finish text after a newline at the end ties the wait to the final line.
        RecordTestSupport.await(() -> message.getText().toString().endsWith("\n" + finish));
    }

    @Test
    public void migratesOldTablesWithIdsRemappedAndNoDuplicatesOnRerun() throws Exception {
        oldDatabase();
        RecordTestSupport.tables();
        activity = Robolectric.buildActivity(MigrationActivity.class).setup().get();
        RadioGroup radios = activity.findViewById(R.id.radioGroup);
        // Only the file created above is offered, labelled by its file name.
        assertEquals(1, radios.getChildCount());
        assertEquals("lawyerOfficeDB.db", ((TextView) radios.getChildAt(0)).getText().toString());
        radios.check(radios.getChildAt(0).getId());

        // Both runs use the same table asserts; only the first checks the progress text, and after
        // the rerun the counts alone show whether rows were inserted again.
        for (int run = 0; run < 2; run++) {
            migrate();
            if (run == 0) // each stage is marked done when the next one reports
                assertEquals("\nتجهيز... تم \nالموكلون تم \nالمحاضر تم \nالمهام تم \nالملفات تم \nالدعاوى تم \nالجلسات تم \nجميع العمليات تمت بنجاح",
                        ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
            assertEquals("2", scalar("SELECT COUNT(*) FROM clients"));
            assertEquals("55", scalar("SELECT client_attorneyNo FROM clients WHERE client_oldID = '1'"));
            // Report 10 referenced old client 3; the join shows the reference now uses that
            // client's new id.
            assertEquals("1", scalar("SELECT COUNT(*) FROM reports JOIN clients ON client_id = report_clientId WHERE client_oldID = '3' AND report_no = '7'"));
            assertEquals("تجديد توكيل", scalar("SELECT task_type FROM tasks"));
            assertEquals("1", scalar("SELECT COUNT(*) FROM files JOIN clients ON client_id = file_clientId WHERE file_no = 'F1' AND client_oldID = '1'"));
            assertEquals("دعوى جنائية", scalar("SELECT lawsuit_type FROM lawsuits JOIN files ON file_id = lawsuit_fileId JOIN clients ON client_id = lawsuit_clientId WHERE client_oldID = '1'"));
            // Hearing 40 becomes a lawsuit event on its date, its action carried as the first
            // parameter text.
            assertEquals("تم تأجيل الجلسة", scalar("SELECT lsevent_param1 FROM lawsuit_events JOIN lawsuits ON lawsuit_id = lsevent_lawsuitId WHERE lsevent_date = '2020-01-05'"));
            // Reporter 50 becomes a publication whose court comes from the parent claim's court.
            assertEquals("الجيزة", scalar("SELECT pub_court FROM publications JOIN clients ON client_id = pub_clientId WHERE pub_bailiff = 'علي' AND client_oldID = '1'"));
            for (String table : new String[]{"reports", "tasks", "files", "lawsuits", "lawsuit_events", "publications"})
                assertEquals(table, "1", scalar("SELECT COUNT(*) FROM " + table));
        }
    }

    @Test
    public void aSectionThatFailsIsReportedAtTheEnd() throws Exception {
        oldDatabase();
        // Dropping lw_attachments makes a later section fail; clients still migrate, as the final
        // count shows.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(new java.io.File(IoHelper.getDataDir(), "lawyerOfficeDB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE lw_attachments");
        old.close();
        RecordTestSupport.tables();
        activity = Robolectric.buildActivity(MigrationActivity.class).setup().get();
        RadioGroup radios = activity.findViewById(R.id.radioGroup);
        radios.check(radios.getChildAt(0).getId());
        migrate("تعذر إتمام بعض العمليات");
        assertEquals("2", scalar("SELECT COUNT(*) FROM clients"));
    }
}
