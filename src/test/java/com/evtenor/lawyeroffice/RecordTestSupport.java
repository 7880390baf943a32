package com.evtenor.lawyeroffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.LibTestSupport;
import com.dorbezo.library.TextBox;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.LawsuitEvent;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the screen tests share: tables, the main screen, a user's typing and taps, waiting, a calendar. */
public final class RecordTestSupport {

    public static void tables() {
        new Client().init();
        new File().init();
        new Publication().init();
        new Lawsuit().init();
        new LawsuitEvent().init();
        new Report().init();
        new Task().init();
    }

    public static void sql(String sql, Object... args) {
        App.get().getDataFactory().getDB().execSQL(sql, args);
    }

    public static String scalar(String sql) {
        return App.get().getDataFactory().execScalar(sql);
    }

    /** The database is made on a thread; the hints are its last step. */
    public static void awaitDatabase() throws InterruptedException {
        await(() -> !scalar("SELECT COUNT(*) FROM hints").matches("0?"));
    }

    /** MainActivity with the drawer or bottom bar item chosen, as a user taps it. */
    public static ActivityController<MainActivity> main(int navId) {
        tables();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        if (navId != 0) main.get().getNavigationView().getMenu().performIdentifierAction(navId, 0);
        idle();
        return main;
    }

    /** The view of the page shown in the main screen. */
    public static View page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    public static <T extends Fragment> T show(MainActivity main, T fragment) {
        main.showFragment(fragment, R.id.fragmentContainer);
        idle();
        return fragment;
    }

    /** A list fragment with the arguments the dashboard gives it: its first filter, the date, set to that day. */
    public static <T extends Fragment> T onDate(T fragment, String date) {
        Bundle args = new Bundle();
        args.putInt("FILTER_INDEX", 0);
        args.putString("FILTER_PARAMETER", date);
        fragment.setArguments(args);
        return fragment;
    }

    /** Starts the screen an intent names; a non-null caller makes it a screen started for a result. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent, Activity caller) throws ClassNotFoundException {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        if (caller != null) shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        c.setup();
        idle();
        return c.get();
    }

    /** Runs the screen the caller started last for a result, lets fill type into it, saves it there and hands its result back. */
    public static <T extends Activity> Intent answer(Activity caller, Class<T> screen, Consumer<T> fill) throws ClassNotFoundException {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        T other = open(asked.intent, caller);
        fill.accept(other);
        click(other, R.id.btnSave);
        assertTrue(other.isFinishing());
        Intent result = shadowOf(other).getResultIntent();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(other).getResultCode(), result);
        idle();
        return result;
    }

    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where replies and results arrive, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("not done in 10 s", done.getAsBoolean());
    }

    public static void type(Object root, int id, String text) {
        box(root, id).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    public static TextBox box(Object root, int id) {
        return find(root, id);
    }

    public static void click(Object root, int id) {
        find(root, id).performClick();
        idle();
    }

    /** Taps the positive button of the alert shown last. */
    public static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses an action of a TextBox's action menu. */
    public static void action(Object root, int boxId, int position) {
        box(root, boxId).findViewById(com.dorbezo.library.R.id.btnTextboxAction).performClick();
        LibTestSupport.clickPopupItem(position);
        idle();
    }

    /** Taps a TextBox's drop down field and then its item with the given text. */
    public static void choose(TextBox box, String item) throws InterruptedException {
        AutoCompleteTextView field = box.findViewById(com.dorbezo.library.R.id.txtTextboxText);
        field.requestFocus();
        // focusing shows the whole list, filtered on the filter's own thread
        for (int i = 0; i < 200; i++, Thread.sleep(10)) {
            idle();
            for (int p = 0; field.isPopupShowing() && p < field.getAdapter().getCount(); p++)
                if (item.equals(field.getAdapter().getItem(p))) {
                    View content = shadowOf(App.get()).getLatestPopupWindow().getContentView();
                    ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
                    list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                    idle();
                    return;
                }
        }
        throw new AssertionError("no item " + item);
    }

    /** Opens a lookup box and picks the row whose name is given. */
    public static void pickLookup(Object root, int boxId, String name) {
        click(root, boxId);
        ListView list = ShadowDialog.getLatestDialog().findViewById(com.dorbezo.library.R.id.lstLookupItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() != null && name.equals(((com.dorbezo.library.lookup.lookupData) row.getTag())._Name)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no lookup row " + name);
    }

    /** Opens the list toolbar's search and types a word, then lets its pause go by. */
    public static void search(View root, String word) {
        click(root, com.dorbezo.library.R.id.btnSearch);
        ((EditText) root.findViewById(com.dorbezo.library.R.id.txtTitle)).setText(word);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps an item of the toolbar's filter menu. */
    public static void filter(View root, int menuItem) {
        click(root, com.dorbezo.library.R.id.btnFilter);
        LibTestSupport.clickPopupItem(menuItem);
        idle();
    }

    /** Ticks the choice with that text in the list filter an item of the toolbar's filter menu opens. */
    public static void filter(View root, int menuItem, String choice) {
        filter(root, menuItem);
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (choice.equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
                idle();
                return;
            }
        throw new AssertionError("no filter choice " + choice);
    }

    /** A list after a layout pass, so that its rows are bound. */
    public static RecyclerView laidOutList(Object root, int id) {
        RecyclerView list = find(root, id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    public static int rows(Object root, int list) {
        return ((RecyclerView) find(root, list)).getAdapter().getItemCount();
    }

    public static void clickRow(Object root, int list, int row) {
        laidOutList(root, list).findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /** The phone's calendar: keeps the events added and not deleted. */
    public static Calendar calendar() {
        return Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
    }

    public static class Calendar extends ContentProvider {
        public final List<Long> events = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        private long next = 40;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            long id = ++next;
            if (uri.getPath().equals("/events")) {
                events.add(id);
                titles.add(values.getAsString("title") + " | " + values.getAsString("description"));
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override public int delete(Uri uri, String s, String[] a) {
            return events.remove((Long) ContentUris.parseId(uri)) ? 1 : 0;
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
