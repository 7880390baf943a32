package com.evtenor.lawyeroffice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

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
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the record screen tests share: tables, the main screen, typing, clicking, a calendar. */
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

    /** MainActivity with the drawer or bottom bar item chosen, as a user taps it. */
    public static ActivityController<MainActivity> main(int navId) {
        tables();
        if (FirebaseApp.getApps(App.get()).isEmpty()) FirebaseApp.initializeApp(App.get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        if (navId != 0) main.get().getNavigationView().getMenu().performIdentifierAction(navId, 0);
        idle();
        return main;
    }

    /** The view of the page shown in the main screen. */
    public static View page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Chooses an action of a TextBox's action menu. */
    public static void action(Activity activity, int boxId, int position) {
        box(activity, boxId).findViewById(com.dorbezo.library.R.id.btnTextboxAction).performClick();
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

    /** Picks the row of the lookup dialog shown last whose name is given. */
    public static void pickLookup(String name) {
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
