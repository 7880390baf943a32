/*
 * Tests the home page: the hint of the day, today's lists of lawsuits, tasks, reports and
 * notifications, and the calendar counters. Once a date is picked, the counters show that day's
 * hearings, open tasks and reports, and each counter opens its list filtered from that date.
 * Records for a fixed day and for the database's own today are created before MainActivity starts,
 * so the first layout already shows them.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.awaitDatabase;
import static com.evtenor.lawyeroffice.RecordTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.recyclerwidget.RecyclerWidget;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.model.Hint;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Notification;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    /** Taps the day on the calendar's month view, through its accessibility click as a user's tap. */
    private static boolean pick(View view, LocalDate date) {
        // The month view exposes its days as virtual accessibility nodes keyed by day of month.
        // The search recurses through child views until one has a matching node it can click.
        AccessibilityNodeProvider days = view.getAccessibilityNodeProvider();
        if (days != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            AccessibilityNodeInfo node = days.createAccessibilityNodeInfo(date.getDayOfMonth());
            // The content description must be the full date, for example "05 March 2024", so a day
            // with the same number in another month's view is not clicked.
            if (node != null && DateFormat.format("dd MMMM yyyy", calendar).toString().equals("" + node.getContentDescription()))
                return days.performAction(date.getDayOfMonth(), AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (pick(((ViewGroup) view).getChildAt(i), date)) return true;
        return false;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int items(int id) {
        View list = main.findViewById(id);
        // Some lists are wrapped in a RecyclerWidget, whose inner RecyclerView holds the adapter.
        RecyclerView recycler = list instanceof RecyclerWidget ? ((RecyclerWidget) list).getRecycler() : (RecyclerView) list;
        return recycler.getAdapter().getItemCount();
    }

    @Test
    public void hintCountersForThePickedDateTodaysListsAndCounterTaps() throws Exception {
        App.get().getDataFactory().createOrUpdateDatabase();
        awaitDatabase();
        // SQLite's DATE() gives the same today that the lists' queries use.
        String today = App.get().getDataFactory().execScalar("SELECT DATE()"); // the lists' today
        LocalDate picked = LocalDate.of(2024, 3, 5);
        String day = "2024-03-05";
        for (String date : new String[]{day, today}) {
            Lawsuit lawsuit = new Lawsuit();
            lawsuit._nextHearingDate = date;
            assertTrue(lawsuit.create());
            Report report = new Report();
            report.report_date = date;
            assertTrue(report.create());
        }
        // Two open tasks and one archived task on the picked day, and one open and one archived
        // task today. The tasks counter shows 2 and today's list shows 1, so archived tasks are
        // not counted.
        for (String[] dateArchived : new String[][]{{day, "0"}, {day, "0"}, {day, "1"}, {today, "0"}, {today, "1"}}) {
            Task task = new Task();
            task.task_date = dateArchived[0];
            task.task_archived = dateArchived[1];
            assertTrue(task.create());
        }
        new Notification("جلسة", "غدا").create();

        main = RecordTestSupport.main(0).get();
        assertFalse(text(R.id.txtHint).isEmpty());
        assertEquals(new Hint().getTodayHint(), text(R.id.txtHint));
        // Each today list has one row: one lawsuit, one open task, one report and one
        // notification.
        assertEquals(1, items(R.id.recyclerTodayLawsuits));
        assertEquals(1, items(R.id.recyclerTodayTasks));
        assertEquals(1, items(R.id.recyclerTodayReports));
        assertEquals(1, items(R.id.recyclerNotifications));

        Object[][] counters = {{R.id.btnHearing, "1 جلسات", LawsuitsFragment.class, R.id.recyclerLawsuits, 1},
                {R.id.btnTasks, "2 مهام", TasksFragment.class, R.id.recyclerTasks, 2},
                {R.id.btnReports, "1 محاضر", ReportsFragment.class, R.id.recyclerReports, 1}};
        // Each pass starts again from the home page after going back, so the calendar is looked up
        // and the day picked anew.
        for (Object[] counter : counters) {
            // the user pages to March 2024 and taps the 5th
            CalendarView calendar = main.findViewById(R.id.calHome);
            // setDate moves the month view to March 2024, so that a node for the 5th exists to
            // tap.
            calendar.setDate(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis());
            idle();
            assertTrue(pick(calendar, picked));
            assertEquals(counter[1], text((Integer) counter[0]));
            main.findViewById((Integer) counter[0]).performClick();
            idle();
            BaseListFragment list = (BaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            assertEquals(counter[2], list.getClass());
            // The list's filter starts at the picked day. The filter text is the failure message.
            assertTrue(list.getToolbarFilter(), list.getToolbarFilter().contains(">= '" + day + "'"));
            // The opened list shows as many rows as its counter reported.
            assertEquals(counter[4], items((Integer) counter[3]));
            main.onBackPressed();
            idle();
        }
    }
}
