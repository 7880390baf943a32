/*
 * Builds the home dashboard: a greeting with the lawyer's name, a hint of the day, a calendar
 * whose selected date drives three counter buttons, and four short lists of unread notifications
 * and today's tasks, hearings and reports. The selected date is stored as the calendar view's tag.
 * The counters and the button handlers read it back from there, and the handlers open
 * LawsuitsFragment, TasksFragment or ReportsFragment filtered to that date. onStart refreshes the
 * title, greeting and bottom navigation. onResume calls loadData, whose local and cloud paths both
 * rebuild the four lists from local model queries.
 */
package com.evtenor.lawyeroffice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.activity.ReportActivity;
import com.evtenor.lawyeroffice.activity.TaskActivity;
import com.evtenor.lawyeroffice.adapter.HomeLawsuitAdapter;
import com.evtenor.lawyeroffice.adapter.HomeNotificationAdapter;
import com.evtenor.lawyeroffice.adapter.HomeReportAdapter;
import com.evtenor.lawyeroffice.adapter.HomeTaskAdapter;
import com.evtenor.lawyeroffice.interfaces.LawsuitClickListener;
import com.evtenor.lawyeroffice.interfaces.NotificationClickListener;
import com.evtenor.lawyeroffice.interfaces.ReportClickListener;
import com.evtenor.lawyeroffice.interfaces.TaskClickListener;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Hint;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Notification;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;
import com.dorbezo.library.recyclerwidget.RecyclerWidget;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {

    private TextView txtLawyerName, txtHint;
    private TextView btnHearing, btnTasks, btnReports;
    private CalendarView calHome;
    private RecyclerWidget recyclerNotifications, recyclerTodayTasks, recyclerTodayLawsuits, recyclerTodayReports;

    /**
     * Supplies the per-date counts for the three dashboard buttons.
     */
    private GeneralModel generalModel = new GeneralModel();
    /**
     * These four adapters are replaced with new instances on every load rather than updated in
     * place.
     */
    private HomeNotificationAdapter homeNotificationAdapter;
    private HomeTaskAdapter homeTaskAdapter;
    private HomeLawsuitAdapter homeLawsuitAdapter;
    private HomeReportAdapter homeReportAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate View
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Load Views
        txtLawyerName = view.findViewById(R.id.txtLawyerName);
        txtHint = view.findViewById(R.id.txtHint);
        btnHearing = view.findViewById(R.id.btnHearing);
        btnTasks = view.findViewById(R.id.btnTasks);
        btnReports = view.findViewById(R.id.btnReports);
        calHome = view.findViewById(R.id.calHome);
        recyclerNotifications = view.findViewById(R.id.recyclerNotifications);
        recyclerTodayTasks = view.findViewById(R.id.recyclerTodayTasks);
        recyclerTodayLawsuits = view.findViewById(R.id.recyclerTodayLawsuits);
        recyclerTodayReports = view.findViewById(R.id.recyclerTodayReports);

        // manage calendar date changes
        calHome.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {

                // Format Date
                String selectedDate = App.get().getAppHelper().numbersToFormattedDate(year, month + 1, dayOfMonth);

                // Update Counters
                setDashboardCounters(selectedDate);

            }
        });

        // Hearing Dashboard Button
        btnHearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Lawsuits With Date Filter
                LawsuitsFragment lawsuitsFragment = new LawsuitsFragment();
                Bundle arguments = new Bundle();
                // LawsuitsFragment lists its hearing-date filter first, so index 0 pairs with this
                // date parameter there. The same pair is sent to the task and report screens
                // below.
                arguments.putInt("FILTER_INDEX", 0);
                arguments.putString("FILTER_PARAMETER", getSelectedDate());
                lawsuitsFragment.setArguments(arguments);
                showFragment(lawsuitsFragment, R.id.fragmentContainer);

            }
        });

        // Tasks Dashboard Button
        btnTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Tasks With Date Filter
                TasksFragment tasksFragment = new TasksFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("FILTER_INDEX", 0);
                arguments.putString("FILTER_PARAMETER", getSelectedDate());
                tasksFragment.setArguments(arguments);
                showFragment(tasksFragment, R.id.fragmentContainer);

            }
        });

        // Reports Dashboard Button
        btnReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Reports With Date Filter
                ReportsFragment reportsFragment = new ReportsFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("FILTER_INDEX", 0);
                arguments.putString("FILTER_PARAMETER", getSelectedDate());
                reportsFragment.setArguments(arguments);
                showFragment(reportsFragment, R.id.fragmentContainer);

            }
        });

        // Set Current Date Counters
        setDashboardCounters(getSelectedDate());

        // Return View
        return view;
    }

    @Override
    public void onStart() {
        // The greeting and hint are rebuilt each time the fragment starts, so they follow the
        // current hour and login state.
        super.onStart();

        // Update Page Title
        setPageTitle(null);

        // Generate Hint
        generateHint();

        // Home Bottom Navigation
        updateBottomNavigationState(R.id.nav_home);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Load Data
        loadData();

    }

    @Override
    public void onLocalLoad() {
        // Load Today's Items
        getUnreadNotifications();
        getTodayTasks();
        getTodayLawsuits();
        getTodayReports();
    }

    @Override
    public void onCloudLoad() {
        // No separate remote work is done here; a cloud load repeats the local queries.
        onLocalLoad();
    }

    private void generateHint(){

        // Get Day Hour
        String greeting = "";
        // AM covers midnight up to noon. At 14:00 the PM branch gives the evening greeting ("good
        // evening") instead of "good morning".
        if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) {
            greeting += "صباح الخير ";
        } else {
            greeting += "مساء الخير ";
        }

        // Append Username
        if (App.get().isLoggedIn()){
            greeting += "استاذ " + App.get().getProfile().getLawyerName();
        }

        // Update UI
        txtLawyerName.setText(greeting);

        // Generate Hint of The Day
        Hint hintModel = new Hint();
        txtHint.setText(hintModel.getTodayHint());

    }

    private void setDashboardCounters(String selectedDate) {

        // Dashboard Counters
        Map<String, String> counters = generalModel.getDashboard(selectedDate);
        btnHearing.setText(counters.get("hearings") + " جلسات");
        btnTasks.setText(counters.get("tasks") + " مهام");
        btnReports.setText(counters.get("reports") + " محاضر");

        // Save Date
        calHome.setTag(selectedDate);

    }

    private String getSelectedDate(){
        // Return Date
        if (calHome.getTag() == null) {
            return App.get().getAppHelper().longToFormattedDate(calHome.getDate());
        }
        return calHome.getTag().toString();
    }

    private void getUnreadNotifications() {

        // Activity Check
        if (getActivity() == null) {
            return;
        }

        // Query Unread Notifications
        Notification notificationModel = new Notification();
        // Only rows whose notif_seen is not '1' are shown as unread.
        List<Notification> notifications = notificationModel.where("notif_seen <> '1'");

        homeNotificationAdapter = new HomeNotificationAdapter(getActivity(), notifications, new NotificationClickListener() {
            @Override
            public void onNotificationClick(Notification notification, int position) {

                // Show Notifications Fragment
                getNavigationView().setCheckedItem(R.id.nav_notifications);
                getNavigationView().getMenu().performIdentifierAction(R.id.nav_notifications, Menu.FLAG_PERFORM_NO_CLOSE);

            }
        });

        // Add Adapter
        recyclerNotifications.setAdapter(homeNotificationAdapter);

    }

    private void getTodayTasks() {

        // Activity Check
        if (getActivity() == null) {
            return;
        }

        // Query Tasks
        Task taskModel = new Task();
        // DATE() is SQLite's current date (UTC), so these lists always show today, whatever date
        // the calendar has selected. ifnull turns a NULL archived flag into '' so such rows are
        // kept, because NULL <> '1' would not match.
        List<Task> tasks = taskModel.where("task_date = DATE() AND ifnull(task_archived,'') <> '1'");

        homeTaskAdapter = new HomeTaskAdapter(getActivity(), tasks, new TaskClickListener() {
            @Override
            public void onTaskClick(Task task, int position) {
                TaskActivity.newInstance(getActivity(), task.task_id);
            }
        });

        // Add Adapter
        recyclerTodayTasks.setAdapter(homeTaskAdapter);

    }

    private void getTodayLawsuits() {

        // Activity Check
        if (getActivity() == null) {
            return;
        }

        // Query Lawsuits
        Lawsuit lawsuitModel = new Lawsuit();
        // Today's hearings are lawsuits whose next hearing falls on today, again leaving out
        // archived ones.
        List<Lawsuit> lawsuits = lawsuitModel.where("lawsuit_nextHearing = DATE() AND ifnull(lawsuit_archived,'') <> '1'");

        homeLawsuitAdapter = new HomeLawsuitAdapter(getActivity(), lawsuits, new LawsuitClickListener() {
            @Override
            public void onLawsuitClick(Lawsuit lawsuit, int position) {
                // Lawsuits are opened by _ID, the same field LawsuitsFragment passes.
                LawsuitActivity.newInstance(getActivity(), lawsuit._ID);
            }
        });

        // Add Adapter
        recyclerTodayLawsuits.setAdapter(homeLawsuitAdapter);

    }

    private void getTodayReports() {

        // Activity Check
        if (getActivity() == null) {
            return;
        }

        // Query Reports
        Report reportModel = new Report();
        // The same today-and-not-archived rule, applied to report_date.
        List<Report> reports = reportModel.where("report_date = DATE() AND ifnull(report_archived,'') <> '1'");

        homeReportAdapter = new HomeReportAdapter(getActivity(), reports, new ReportClickListener() {
            @Override
            public void onReportClick(Report report, int position) {
                ReportActivity.newInstance(getActivity(), report.report_id);
            }
        });

        // Add Adapter
        recyclerTodayReports.setAdapter(homeReportAdapter);

    }

}
