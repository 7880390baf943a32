/*
 * Robolectric tests of the task list, the task form and the Task model, with calendar writes
 * observed through the shadow of the app's content resolver. One test takes a task from a refused
 * save, through creating its file on the file screen, to a save that inserts a calendar event and
 * its reminder. A second save with a new date replaces the event, starring and archiving follow,
 * and deletion removes the current event. The others check that the type filter and search keep
 * archived tasks hidden, and that a save made from a listed record keeps its event id.
 */
package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.ContentValues;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.FileActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.TaskActivity;
import com.evtenor.lawyeroffice.fragment.TasksFragment;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /**
     * Every calendar insert and delete the app makes goes through this resolver, so the statements
     * its shadow records are what the assertions read.
     */
    private final ShadowContentResolver calendar = shadowOf(App.get().getContentResolver());

    @Before
    public void setUp() {
        tables();
    }

    /**
     * Reloads the single task by its id on each call, so checks see what was written to the
     * database rather than an object held by the form.
     */
    private Task stored() {
        Task task = new Task();
        task.load(new Task().where("").get(0).task_id);
        return task;
    }

    /**
     * Walks all recorded inserts in order and keeps the last one for the given URI, or null if
     * there is none. After two saves it therefore gives the second event's values.
     */
    private ContentValues lastInsert(android.net.Uri table) {
        ContentValues values = null;
        for (ShadowContentResolver.InsertStatement s : calendar.getInsertStatements())
            if (s.getUri().equals(table)) values = s.getContentValues();
        return values;
    }

    @Test
    public void savedTaskKeepsItsCalendarEventUntilDeleted() throws Exception {
        new Client("", "علي", "1", "").create();
        ActivityController<MainActivity> main = main(0);
        View list = show(main.get(), new TasksFragment()).requireView();
        click(list, R.id.btnNew);
        TaskActivity screen = open(next(main.get()), null);
        View form = screen.getWindow().getDecorView();
        click(form, R.id.btnSave);
        // A blank form is refused with the toast for the missing task type.
        assertEquals("من فضلك أدخل نوع العمل!", ShadowToast.getTextOfLatestToast());

        // Acting on the file box starts the file screen; answer fills in number, name and client
        // and returns NAME and ID.
        action(form, R.id.txtFile, 1);
        Intent answer = answer(screen, FileActivity.class, file -> {
            type(file, R.id.txtNo, "15");
            type(file, R.id.txtFileName, "إيجار");
            pickLookup(file, R.id.txtClient, "علي");
        });
        assertEquals("إيجار", answer.getStringExtra("NAME"));
        // The file box shows the number and name joined by " - ".
        assertEquals("15 - إيجار", box(form, R.id.txtFile).getText());

        type(form, R.id.txtType, "إيداع");
        type(form, R.id.txtDate, "2024-03-05");
        click(form, R.id.btnSave);
        assertEquals(answer.getStringExtra("ID"), stored().task_fileId);
        String firstEvent = stored().task_eventId;
        ContentValues event = lastInsert(Events.CONTENT_URI);
        assertEquals("إيداع", event.getAsString(Events.TITLE));
        // The event starts at 07:00 on the task date, expressed in milliseconds and parsed in the
        // JVM's default time zone as SimpleDateFormat does without a zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 07:00").getTime(), (long) event.getAsLong(Events.DTSTART));
        // The reminder is inserted against the same event id that the task stores.
        assertEquals(firstEvent, lastInsert(Reminders.CONTENT_URI).getAsString(Reminders.EVENT_ID));
        // Pausing and resuming the main activity reloads the list, which now shows the saved task.
        main.pause().resume();
        assertEquals(1, rows(list, R.id.recyclerTasks));

        type(form, R.id.txtDate, "2024-03-06");
        click(form, R.id.btnSave);
        String secondEvent = stored().task_eventId;
        // Saving with a new date creates a fresh event under a new id, and the old event is
        // deleted by its URI.
        assertNotEquals(firstEvent, secondEvent);
        assertTrue(calendar.getDeletedUris().contains(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(firstEvent))));

        click(form, R.id.btnStarred);
        click(form, R.id.btnArchived);
        // Starring is stored as "1", and archiving then hides the task from the reloaded list.
        assertEquals("1", stored().task_starred);
        main.pause().resume();
        assertEquals(0, rows(list, R.id.recyclerTasks));

        click(form, R.id.btnDelete);
        yes();
        // Deleting the task also deletes the event that is current after the second save.
        assertTrue(calendar.getDeletedUris().contains(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(secondEvent))));
        assertEquals(0, new Task().where("").size());
    }

    @Test
    public void typeFilterAndSearchKeepArchivedTasksHidden() {
        // These are two live tasks, one per type, plus an archived task of the first type.
        for (String[] t : new String[][]{{"إيداع", "0"}, {"جلسة", "0"}, {"إيداع", "1"}}) {
            Task task = new Task();
            task.task_type = t[0];
            task.task_archived = t[1];
            task.create();
        }
        View list = show(main(0).get(), new TasksFragment()).requireView();
        assertEquals(2, rows(list, R.id.recyclerTasks));
        filter(list, 1, "إيداع");
        // Filtering by type leaves only the live task of that type, because the archived one stays
        // hidden.
        assertEquals(1, rows(list, R.id.recyclerTasks));
        search(list, "إيد");
        // The prefix search matches the same single live task.
        assertEquals(1, rows(list, R.id.recyclerTasks));
        click(list, R.id.btnSearchBack);
        // Leaving search shows both live tasks again, so the earlier type filter no longer narrows
        // the list either.
        assertEquals(2, rows(list, R.id.recyclerTasks));
    }

    @Test
    public void taskSavedFromTheListKeepsItsEvent() {
        Task task = new Task();
        task.task_type = "إيداع";
        task.task_eventId = "77";
        task.create();
        // The record comes from the search query, not from load. Saving it must keep event 77
        // while storing the new notes.
        Task listed = new Task().search("إيداع", "").get(0);
        listed.task_notes = "بعد الظهر";
        assertTrue(listed.createOrUpdate());
        assertEquals("77", stored().task_eventId);
        assertEquals("بعد الظهر", stored().task_notes);
    }
}
