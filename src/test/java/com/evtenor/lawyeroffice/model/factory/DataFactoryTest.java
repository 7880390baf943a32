/*
 * Tests for the app's DataFactory and models on an in-memory Robolectric app. They cover the
 * first-run database setup with its hint loading, ID generation as a number joined to the device
 * ID, client create/load/update/delete, option replacement by name, and a database backup and
 * restore.
 */
package com.evtenor.lawyeroffice.model.factory;

import static org.junit.Assert.*;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Hint;
import com.evtenor.lawyeroffice.model.Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {

    private DataFactory factory() {
        return App.get().getDataFactory();
    }

    @Test
    public void firstRunCreatesTablesAndLoadsHints() throws Exception {
        // Blank lines are removed because they are not expected to become hints, so the count must
        // match only the non-blank lines.
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/hints.txt"), StandardCharsets.UTF_8);
        lines.removeIf(l -> l.trim().isEmpty());

        factory().createOrUpdateDatabase();
        // the tables are made on a thread that loads the hints last
        RecordTestSupport.await(() -> factory().execScalar("SELECT COUNT(*) FROM hints").equals("" + lines.size()));

        assertEquals("" + lines.size(), factory().execScalar("SELECT COUNT(*) FROM hints"));
        // Each of the nine tables must appear exactly once in sqlite_master.
        for (String table : new String[]{"options", "clients", "files", "publications", "lawsuits", "lawsuit_events", "reports", "tasks", "notifications"})
            assertEquals(table, "1", factory().execScalar("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table + "'"));
        // The hint picked for today must be one of the lines from the assets file.
        assertTrue(lines.contains(new Hint().getTodayHint()));
    }

    @Test
    public void recordIdsAreNumberDashDeviceId() {
        // IDs are spliced into SQL literals such as client_id='...', so the device ID must be
        // non-blank and contain no quote.
        String device = App.get().getAndroidId();
        assertFalse(device.trim().isEmpty());
        assertFalse(device.contains("'"));
        new Client().init();
        // On an empty table the next ID is "1-" plus the device ID. After one insert it becomes
        // "2-" plus the device ID.
        assertEquals("1-" + device, factory().createID("clients", "client_id"));

        // An empty first argument lets create() fill in the generated ID.
        Client first = new Client("", "a", "1", "x");
        assertTrue(first.create());
        assertEquals("1-" + device, first.client_id);
        assertEquals("2-" + device, factory().createID("clients", "client_id"));
    }

    @Test
    public void clientCreateLoadUpdateDelete() {
        new Client().init();
        Client client = new Client("", "أحمد", "0100", "القاهرة");
        assertTrue(client.create());

        Client loaded = new Client();
        assertTrue(loaded.load(client.client_id));
        assertEquals("أحمد", loaded.client_name);
        assertEquals("0100", loaded.client_phone);

        loaded.client_phone = "0111";
        // On a loaded record, createOrUpdate updates in place: the count below stays at one.
        assertTrue(loaded.createOrUpdate());
        Client again = new Client();
        assertTrue(again.load(client.client_id));
        assertEquals("0111", again.client_phone);
        assertEquals(1, new Client().where("").size());

        assertTrue(again.delete());
        assertFalse(new Client().load(client.client_id));
    }

    @Test
    public void optionSavedAgainByNameReplacesItsValue() {
        new Option().init();
        // Options are keyed by name, so the second save replaces the value instead of adding a
        // row.
        assertTrue(new Option("theme", "light").createOrUpdate());
        assertTrue(new Option("theme", "dark").createOrUpdate());
        Option loaded = new Option();
        assertTrue(loaded.load("theme"));
        assertEquals("dark", loaded.option_value);
        assertEquals(1, new Option().where("").size());
    }

    @Test
    public void dbBackupRestoresDeletedRecords() {
        new Client().init();
        Client client = new Client("", "a", "1", "x");
        client.create();
        // backupDB returns the path of the new file, named data_ followed by an 8-digit date, an
        // underscore and a 6-digit time.
        String backup = App.get().getBackupHelper().backupDB(App.get(), DataFactory.DB_NAME, IoHelper.getBackupDir().getPath(), "", true);
        assertTrue(new java.io.File(backup).getName().matches("data_\\d{8}_\\d{6}\\.db"));

        client.delete();
        // Restoring brings the deleted client back, and restoring from a path that doesn't exist
        // returns false.
        assertTrue(App.get().getBackupHelper().restoreDB(App.get(), backup));
        assertTrue(new Client().load(client.client_id));
        assertFalse(App.get().getBackupHelper().restoreDB(App.get(), IoHelper.getBackupDir() + "/missing.db"));
    }
}
