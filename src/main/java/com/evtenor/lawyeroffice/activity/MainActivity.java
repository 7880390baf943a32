/*
 * Hosts the main screen: a drawer and a bottom navigation bar that share one item listener and
 * swap fragments into fragmentContainer through the inherited showFragment. onCreate stores a weak
 * reference to itself, selects the home item, registers two broadcast receivers and fires the
 * token receiver once by hand; onDestroy unregisters both. The token receiver fetches the Firebase
 * messaging token, saves it in the session helper and, when online, sends it to the API with the
 * Android id. getCloudClients replaces the local client records with the server's list and then
 * broadcasts ACTION_CLIENTS_LOADED.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.ClientResponse;
import com.evtenor.lawyeroffice.dialog.AppInfoDialog;
import com.evtenor.lawyeroffice.fragment.AccountFragment;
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
import com.evtenor.lawyeroffice.helper.CalendarHelper;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Profile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, NavigationBarView.OnItemSelectedListener {

    /**
     * Static so other code can reach the live activity. Being weak, it does not keep a destroyed
     * activity in memory. It is set in onCreate, so it can be null before that.
     */
    public static WeakReference<MainActivity> instance;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private BottomNavigationView bottomNav;

    /**
     * Broadcast action names; of these, only ACTION_CLIENTS_LOADED is sent in this class.
     */
    public static final String ACTION_CLIENTS_LOADED = "ACTION_CLIENTS_LOADED";
    public static final String ACTION_LAWSUITS_LOADED = "ACTION_LAWSUITS_LOADED";
    public static final String ACTION_TASKS_LOADED = "ACTION_TASKS_LOADED";
    public static final String ACTION_REPORTS_LOADED = "ACTION_REPORTS_LOADED";


    private void updateFcmToken() {
        // When offline, nothing is sent; the token still sits in the session helper from the
        // caller.
        if (!App.get().getAppHelper().isOnline())
            return;
        String token = App.get().getSessionHelper().getFcmToken();
        // A null listener means the server's answer to the token update is ignored.
        App.get().getApiFactory().updateFcmToken(token, App.get().getAndroidId(), null);
    }

    public void getCloudClients() {
        showLoading();
        App.get().getApiFactory().getClientList(new ApiListener() {
            @Override
            public void onGetClientList(ClientResponse response) {
                // All local clients are cleared through a throwaway Client, then each received
                // client is created, so the local table ends up holding exactly the server's list.
                new Client().clear();
                for (Client client : response.getData()) {
                    client.create();
                }
            }

            @Override
            public void onComplete() {
                // Sent from onComplete, not from onGetClientList, so the broadcast and hideLoading
                // do not depend on the list callback having run.
                sendBroadcast(new Intent(ACTION_CLIENTS_LOADED));
                hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = new WeakReference<>(this);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomNav = findViewById(R.id.bottomNav);

        findViewById(R.id.btnAccountMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account button shows AccountFragment when logged in; otherwise it opens
                // LoginActivity.
                if (App.get().isLoggedIn()) {
                    showFragment(new AccountFragment(), R.id.fragmentContainer);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        bottomNav.setOnItemSelectedListener(this);
        // setSelectedItemId invokes the item listener, so onNavigationItemSelected runs for
        // nav_home and HomeFragment is shown at startup.
        bottomNav.setSelectedItemId(R.id.nav_home);

        IntentFilter fcmTokenFilter = new IntentFilter("ACTION_FCM_TOKEN_CHANGED");
        registerReceiver(fcmTokenReceiver,fcmTokenFilter);
        // The receiver ignores its Intent, so calling it directly with an empty one fetches and
        // uploads the token at startup without waiting for a broadcast.
        fcmTokenReceiver.onReceive(this,new Intent());

        IntentFilter notificationFilter = new IntentFilter("ACTION_FCM_RECEIVED");
        registerReceiver(notificationReceiver,notificationFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the drawer header on every resume makes it reflect a login or logout done in
        // another activity.
        setNavigationUserData();
    }

    private BroadcastReceiver fcmTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        task.getException().printStackTrace();
                    } else {
                        App.get().getSessionHelper().setFcmToken(task.getResult());
                        updateFcmToken();
                    }
                }
            });
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first fragment the manager holds is checked. If it is the home screen,
            // calling its onResume makes it reload after a push message arrives.
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment instanceof HomeFragment)
                fragment.onResume();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fcmTokenReceiver != null) {
            unregisterReceiver(fcmTokenReceiver);
        }
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isOpen()) {
            drawer.close();
        } else {
            // With exactly one back-stack entry, back asks for confirmation and finishes only on
            // the positive button. With more entries, it pops one.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                confirm("إغلاق", "هل تريد إغلاق التطبيق؟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer and bottom-bar items share this switch. About, calendar, migration and
        // report-problem open a dialog, calendar, activity or mail app instead of a fragment.
        switch (item.getItemId()) {
            case R.id.nav_about:
                new AppInfoDialog(this).show();
                break;
            
            case R.id.nav_files:
                showFragment(new FilesFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_home:
                showFragment(new HomeFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_backup:
                showFragment(new BackupFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_clients:
                showFragment(new ClientsFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_lawsuits:
                showFragment(new LawsuitsFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_reports:
                showFragment(new ReportsFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_tasks:
                showFragment(new TasksFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_archive:
                showFragment(new ArchiveFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_calendar:
                CalendarHelper.openCalendar(this, null);
                break;

            case R.id.nav_starred:
                showFragment(new StarredFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_notifications:
                showFragment(new NotificationsFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_publications:
                showFragment(new PublicationFragment(), R.id.fragmentContainer);
                break;

            case R.id.nav_migrate:
                startActivity(new Intent(MainActivity.this, MigrationActivity.class));
                break;

            case R.id.nav_report_problem:
                Intent Email = new Intent(Intent.ACTION_SENDTO);
                Email.setData(Uri.parse("mailto:info@office.example"));
                Email.putExtra(Intent.EXTRA_EMAIL, "info@office.example");
                Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback" + (App.get().isLoggedIn() ? " from (" + App.get().getProfile().getLawyerEmail() + ")" : ""));
                // resolveActivity is null when no app can handle the mail intent, and then the tap
                // does nothing.
                if (Email.resolveActivity(getPackageManager()) != null) {
                    startActivity(Email);
                }
                break;

            case R.id.nav_more:
                // nav_more opens the drawer and returns early, so the closeDrawers call below does
                // not shut it again.
                drawer_onClick(null);
                return true;

        }
        // Every other item closes the drawer after acting, so a choice made from the drawer leaves
        // it closed.
        if (drawer != null) {
            drawer.closeDrawers();
        }
        return true;
    }

    public void drawer_onClick(View view) {
        drawer.openDrawer(GravityCompat.START);
    }

    public final void setPageTitle(String strTitle) {
        // Layouts without txtTitle are skipped. A null or empty title hides the view instead of
        // showing blank text.
        View view = findViewById(R.id.txtTitle);
        if (view == null) return;
        if (strTitle == null || strTitle.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(strTitle);
        }
    }

    private void setNavigationUserData() {

        View navigationHeader = navigationView.getHeaderView(0);
        TextView txtLawyerName = navigationHeader.findViewById(R.id.txtLawyerName);
        TextView txtEmail = navigationHeader.findViewById(R.id.txtEmail);
        TextView txtOfficeName = navigationHeader.findViewById(R.id.txtOfficeName);
        // Logged out, the name and email rows are hidden and the office line shows a prompt
        // instead. Logged in, all three rows are filled from the stored profile.
        if (!App.get().isLoggedIn()) {
            txtLawyerName.setVisibility(View.GONE);
            txtEmail.setVisibility(View.GONE);
            txtOfficeName.setText("من فضلك قم بتسجيل الدخول");
        } else {
            txtLawyerName.setVisibility(View.VISIBLE);
            txtEmail.setVisibility(View.VISIBLE);
            Profile profile = App.get().getProfile();
            txtLawyerName.setText(profile.getLawyerName());
            txtEmail.setText(profile.getLawyerEmail());
            // The office line is the team owner's name followed by a fixed word.
            txtOfficeName.setText(profile.getTeamOwner() + " مكتب");
        }
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNav;
    }

    /**
     * itemId must be an id in the bottom menu; findItem gives null for any other id.
     */
    public void updateBottomNavigationState(int itemId) {
        Menu menu = bottomNav.getMenu();
        MenuItem item = menu.findItem(itemId);
        item.setChecked(true);

    }
}
