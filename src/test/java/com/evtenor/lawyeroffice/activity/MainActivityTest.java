/*
 * Drives the main screen's navigation: each listed drawer and bottom item must put its fragment in
 * the container, and the remaining items open the drawer, a dialog or a started intent; back must
 * return to the home fragment before asking to close. setUp builds the database and waits for it
 * before the activity is made, so fragments that read tables find them.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.dialog.AppInfoDialog;
import com.evtenor.lawyeroffice.fragment.ArchiveFragment;
import com.evtenor.lawyeroffice.fragment.BackupFragment;
import com.evtenor.lawyeroffice.fragment.ClientsFragment;
import com.evtenor.lawyeroffice.fragment.FilesFragment;
import com.evtenor.lawyeroffice.fragment.HomeFragment;
import com.evtenor.lawyeroffice.fragment.LawsuitsFragment;
import com.evtenor.lawyeroffice.fragment.NotificationsFragment;
import com.evtenor.lawyeroffice.fragment.PublicationFragment;
import com.evtenor.lawyeroffice.fragment.ReportsFragment;
import com.evtenor.lawyeroffice.fragment.StarredFragment;
import com.evtenor.lawyeroffice.fragment.TasksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.get().getDataFactory().createOrUpdateDatabase();
        awaitDatabase();
        main = main(0).get();
    }

    private void select(Menu menu, int id) {
        // performIdentifierAction runs the same handler a tap would; idle then lets the fragment
        // transaction commit before shown reads the container.
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private Object shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void eachDrawerAndBottomItemOpensItsScreen() {
        Menu drawer = main.getNavigationView().getMenu(), bottom = main.getBottomNavigationView().getMenu();
        // Each row is menu, item id and expected fragment class; rows run in order, so each item
        // is reached from the previous one's screen, ending on home.
        Object[][] fragments = {{drawer, R.id.nav_files, FilesFragment.class}, {drawer, R.id.nav_clients, ClientsFragment.class},
                {drawer, R.id.nav_lawsuits, LawsuitsFragment.class}, {drawer, R.id.nav_reports, ReportsFragment.class},
                {bottom, R.id.nav_tasks, TasksFragment.class}, {bottom, R.id.nav_starred, StarredFragment.class},
                {drawer, R.id.nav_archive, ArchiveFragment.class}, {drawer, R.id.nav_notifications, NotificationsFragment.class},
                {drawer, R.id.nav_publications, PublicationFragment.class}, {drawer, R.id.nav_backup, BackupFragment.class},
                {bottom, R.id.nav_home, HomeFragment.class}};
        for (Object[] item : fragments) {
            select((Menu) item[0], (Integer) item[1]);
            assertEquals(item[2], shown().getClass());
        }

        // The bottom More item opens the drawer rather than a fragment.
        select(bottom, R.id.nav_more);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped by hand
        for (int i = 0; i < 40 && !drawerLayout.isOpen(); i++) {
            drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(drawerLayout.isOpen());

        select(drawer, R.id.nav_about);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppInfoDialog && ShadowDialog.getLatestDialog().isShowing());

        select(drawer, R.id.nav_migrate);
        // Migrate, calendar and report items leave the activity, so next takes the intent each
        // started.
        assertEquals(MigrationActivity.class.getName(), next(main).getComponent().getClassName());

        select(drawer, R.id.nav_calendar);
        Intent calendar = next(main);
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // The calendar intent views a time URI under the calendar provider's content authority.
        assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));

        // a mail app is installed
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registering an activity with a SENDTO mailto filter gives the report item's email intent
        // an app to resolve to.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        select(drawer, R.id.nav_report_problem);
        Intent email = next(main);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:info@office.example", email.getDataString());
    }

    @Test
    public void backPopsScreensAndAsksBeforeClosingOnTheLast() {
        // From the files screen, back returns to home without any dialog.
        select(main.getNavigationView().getMenu(), R.id.nav_files);
        main.onBackPressed();
        idle();
        assertEquals(HomeFragment.class, shown().getClass());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // On home, back shows the close question and the activity keeps running until yes confirms
        // it.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("هل تريد إغلاق التطبيق؟", shadowOf(ask).getMessage().toString());
        assertFalse(main.isFinishing());
        yes();
        assertTrue(main.isFinishing());
    }
}
