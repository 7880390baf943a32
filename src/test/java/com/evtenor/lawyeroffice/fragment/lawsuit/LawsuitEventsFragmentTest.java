/*
 * Tests for the events tab of the lawsuit screen. open() loads lawsuit "5" from seeded tables,
 * events() switches to the second tab, newEvent() picks an event kind from the popup and returns
 * its dialog, and openRow() returns the dialog of an existing row. Events are kept on the screen
 * and written to the tables only when the screen is saved. The tests check that save totals the
 * fees into the lawsuit and that a postponed hearing's new date reaches the lawsuit only after the
 * confirm dialog is accepted.
 */
package com.evtenor.lawyeroffice.fragment.lawsuit;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LawsuitEventsFragmentTest {

    private static void seed() {
        tables();
        calendar();
        sql("INSERT INTO clients (client_id,client_name) VALUES ('c1','سمير')");
        sql("INSERT INTO lawsuits (lawsuit_id,lawsuit_no,lawsuit_type,lawsuit_court,lawsuit_clientId,lawsuit_opponentName,lawsuit_nextHearing) VALUES ('5','50','دعوى مدنية','شمال','c1','منى','2030-01-10')");
    }

    private static LawsuitActivity open() throws ClassNotFoundException {
        return RecordTestSupport.open(new Intent(App.get(), LawsuitActivity.class).putExtra("ID", "5"), null);
    }

    /**
     * Tab 1 holds the events list; idle() lets the pager attach its fragment before the list is
     * read.
     */
    private static LawsuitActivity events(LawsuitActivity a) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        return a;
    }

    /**
     * Calls the popup's click listener through its shadow and returns the newest dialog, which is
     * the form for the chosen kind.
     */
    private static Dialog newEvent(LawsuitActivity a, int item) {
        click(a, R.id.btnNewEvent);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Rows without a type label, such as date headers, add only their text, so each entry is
     * either "type text|" or "text|".
     */
    private static String rows(LawsuitActivity a) {
        RecyclerView list = laidOutList(a, R.id.recyclerEvents);
        String s = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView type = row.findViewById(R.id.txtType);
            s += (type == null ? "" : type.getText() + " ") + ((TextView) row.findViewById(R.id.txtText)).getText() + "|";
        }
        return s;
    }

    private static Dialog openRow(LawsuitActivity a, int position) {
        clickRow(a, R.id.recyclerEvents, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eventsAreAddedAndDeletedAndTheFeesPaidAreSummed() throws Exception {
        seed();
        LawsuitActivity a = events(open());

        // The non-numeric amount is rejected with a toast and the dialog stays open. Once the
        // amount is "100", the dialog closes.
        Dialog d = newEvent(a, R.id.popup_fees);
        type(d, R.id.txtDate, "2030-01-05");
        type(d, R.id.txtAmount, "abc");
        click(d, R.id.btnAdd);
        assertEquals("يجب إدخال القيمة", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d, R.id.txtAmount, "100");
        click(d, R.id.btnAdd);
        assertFalse(d.isShowing());
        d = newEvent(a, R.id.popup_fees);
        type(d, R.id.txtDate, "2030-01-05");
        type(d, R.id.txtAmount, "50.5");
        click(d, R.id.btnAdd);
        d = newEvent(a, R.id.popup_expense);
        type(d, R.id.txtDate, "2030-01-06");
        type(d, R.id.txtTerm, "رسوم");
        type(d, R.id.txtAmount, "30");
        click(d, R.id.btnAdd);
        d = newEvent(a, R.id.popup_note);
        type(d, R.id.txtDate, "2030-01-06");
        type(d, R.id.txtNotes, "مذكرة");
        click(d, R.id.btnAdd);
        // The events are grouped under a header row for each date: the two fee payments under
        // 2030-01-05, then the expense and the note under 2030-01-06.
        assertEquals("2030-01-05|اتعاب قيمة المدفوع: 100|اتعاب قيمة المدفوع: 50.5|2030-01-06|مصروف رسوم (30)|ملاحظة مذكرة|", rows(a));

        // Saving writes the events and the fees paid. The total is 100 + 50.5 = 150.5, and the 30
        // expense is not counted.
        click(a, R.id.btnSave);
        assertEquals("150.5", scalar("SELECT lawsuit_feesPaid FROM lawsuits"));
        assertEquals("4", scalar("SELECT COUNT(*) FROM lawsuit_events WHERE lsevent_lawsuitId='5'"));

        a = open();
        assertEquals("the general tab shows the total", "150.5", ((TextView) a.findViewById(R.id.txtPaidFees)).getText().toString());
        events(a);
        // Position 0 is the date header, so position 1 is the first fee. Its dialog also shows the
        // running total of 150.5.
        d = openRow(a, 1);
        assertEquals("100", box(d, R.id.txtAmount).getText());
        assertEquals("اجمالى المدفوع 150.5", ((TextView) d.findViewById(R.id.txtRemaining)).getText().toString());
        // Deleting takes effect on save: the total drops to 50.5 and three events remain.
        click(d, R.id.btnDelete);
        click(a, R.id.btnSave);
        assertEquals("50.5", scalar("SELECT lawsuit_feesPaid FROM lawsuits"));
        assertEquals("3", scalar("SELECT COUNT(*) FROM lawsuit_events"));
    }

    @Test
    public void postponedHearingCopiesItsNextDateIntoTheLawsuitOnlyWhenConfirmed() throws Exception {
        seed();
        // A hearing event whose action is a judgment and whose param2 holds the decision.
        sql("INSERT INTO lawsuit_events (lsevent_id,lsevent_lawsuitId,lsevent_date,lsevent_type,lsevent_param1,lsevent_param2) VALUES ('e1','5','2030-01-10','hearing','تم الفصل فى القضية (النطق بالحكم)','رفض الدعوى')");
        LawsuitActivity a = events(open());

        // Position 1 is the hearing row, since position 0 is its date header.
        Dialog d = openRow(a, 1);
        assertEquals("رفض الدعوى", box(d, R.id.txtDecision).getText());
        assertEquals(View.VISIBLE, box(d, R.id.txtDecision).getVisibility());
        assertEquals(View.GONE, box(d, R.id.txtNextHearing).getVisibility());
        // Choosing the postponement action hides the decision box and shows the next-hearing box.
        choose(box(d, R.id.txtAction), "تم تأجيل الجلسة");
        assertEquals(View.GONE, box(d, R.id.txtDecision).getVisibility());
        assertEquals(View.VISIBLE, box(d, R.id.txtNextHearing).getVisibility());
        type(d, R.id.txtNextHearing, "2030-04-04");
        click(d, R.id.btnAdd);
        // The negative button declines copying the date. The in-memory lawsuit model keeps its old
        // next hearing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("2030-01-10", a.getLawsuitModel()._nextHearingDate);

        // The reopened dialog still holds 2030-04-04, so the event was updated even though the
        // copy into the lawsuit was declined.
        d = openRow(a, 1);
        assertEquals("2030-04-04", box(d, R.id.txtNextHearing).getText());
        click(d, R.id.btnAdd);
        // Confirming copies the date into the model, and saving writes it to lawsuit_nextHearing.
        yes();
        click(a, R.id.btnSave);
        assertEquals("2030-04-04", scalar("SELECT lawsuit_nextHearing FROM lawsuits"));
        // After the postponement, param1 holds the action and param2 holds the next date in place
        // of the decision.
        assertEquals("تم تأجيل الجلسة|2030-04-04", scalar("SELECT lsevent_param1||'|'||lsevent_param2 FROM lawsuit_events"));
    }
}
