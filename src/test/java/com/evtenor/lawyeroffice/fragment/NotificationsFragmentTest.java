/*
 * A single test creates two notifications, opens the main screen on the notifications page, and
 * checks that the newest one is listed first. It also checks that showing the list marks every
 * notification as seen.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.laidOutList;
import static com.evtenor.lawyeroffice.RecordTestSupport.page;
import static com.evtenor.lawyeroffice.RecordTestSupport.scalar;
import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.model.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @Test
    public void notificationsAreListedNewestFirstAndMarkedSeen() {
        // The table is set up with init() before any create, as the other model tests do.
        new Notification().init();
        new Notification("جلسة", "غدا").create();
        new Notification("مهمة", "اليوم").create();
        assertEquals("2", scalar("SELECT COUNT(*) FROM notifications WHERE notif_seen = '0'"));

        MainActivity main = RecordTestSupport.main(R.id.nav_notifications).get();
        RecyclerView list = laidOutList(page(main), R.id.recyclerNotifications);
        // getChildCount counts the laid-out rows, so both notifications must be on screen.
        assertEquals(2, list.getChildCount());
        // The notification created second is the first row.
        assertEquals("مهمة", ((TextView) list.getChildAt(0).findViewById(R.id.txtSubject)).getText().toString());
        assertEquals("غدا", ((TextView) list.getChildAt(1).findViewById(R.id.txtBody)).getText().toString());
        // "<> '1'" counts every flag other than '1'. A result of zero means opening the page
        // marked both notifications as seen.
        assertEquals("0", scalar("SELECT COUNT(*) FROM notifications WHERE notif_seen <> '1'"));
    }
}
