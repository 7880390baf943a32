/*
 * Robolectric tests for the lawsuits list page of the main screen. seed() writes two clients and
 * four lawsuits straight into the tables, and rows() reads back the lawsuit numbers in adapter
 * order. The first test checks that archived rows are left out, that the new button and a row
 * click start the lawsuit screen without and with an ID, and how the department filter and the
 * search narrow the list. The second test passes a static filter and sub-title as fragment
 * arguments on top of a date filter, and checks that both survive a stop/restart cycle.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LawsuitsFragmentTest {

    private void seed() {
        tables();
        sql("INSERT INTO clients (client_id,client_name) VALUES ('c1','أحمد'),('c2','سمير')");
        // The eight placeholders follow the eight columns. Only lawsuit 3 is archived ("1").
        // Lawsuit 2 has a null archived flag and is still expected in the list. Lawsuit 4 is the
        // only one with a different hearing date, which the date test relies on.
        String insert = "INSERT INTO lawsuits (lawsuit_id,lawsuit_no,lawsuit_court,lawsuit_department,lawsuit_clientId,lawsuit_opponentName,lawsuit_nextHearing,lawsuit_archived) VALUES (?,?,?,?,?,?,?,?)";
        sql(insert, "1", "100", "شمال", "الأولى", "c1", "خالد", "2030-01-10", "0");
        sql(insert, "2", "200", "جنوب", "الثانية", "c2", "منى", "2030-01-10", null);
        sql(insert, "3", "300", "شمال", "الأولى", "c1", "خالد", "2030-01-10", "1");
        sql(insert, "4", "400", "شمال", "الثانية", "c1", "خالد", "2030-02-01", "0");
    }

    /**
     * Joins each row's lawsuit number with spaces, so an empty list gives "".
     * findViewHolderForAdapterPosition only returns a holder for a laid-out row, so this depends
     * on laidOutList having laid every row out.
     */
    private static String rows(View page) {
        RecyclerView list = laidOutList(page, R.id.recyclerLawsuits);
        String s = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            s += ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtLawsuitNo)).getText() + " ";
        return s.trim();
    }

    @Test
    public void listOpensNewAndSavedLawsuitsSearchesAndFiltersByDepartment() {
        seed();
        MainActivity main = main(R.id.nav_lawsuits).get();
        View page = page(main);
        // Three of the four rows are shown; lawsuit 3 is the one dropped.
        assertEquals("archived lawsuits are left out", "400 200 100", rows(page));

        click(page, com.dorbezo.library.R.id.btnNew);
        Intent started = next(main);
        assertEquals(LawsuitActivity.class.getName(), started.getComponent().getClassName());
        // A new lawsuit is started with no ID extra.
        assertNull(started.getStringExtra("ID"));

        // Position 1 holds number 200, going by the order asserted above, which is why the ID is
        // "2".
        clickRow(page, R.id.recyclerLawsuits, 1);
        assertEquals("2", next(main).getStringExtra("ID"));

        // department filter: the fourth of the toolbar's filters, one department ticked
        filter(page, 3, "الأولى");
        // Only 100 is left: 300 has the same department but is archived, and 400 is in the other
        // department.
        assertEquals("100", rows(page));

        // 200 is found even though its department is not the one ticked, so a search here is not
        // narrowed by the department filter.
        search(page, "سمير");
        assertEquals("client name", "200", rows(page));
        search(page, "منى");
        assertEquals("opponent", "200", rows(page));
        search(page, "400");
        assertEquals("number", "400", rows(page));
        search(page, "300");
        // 300 matches the number but is archived, so the search returns nothing.
        assertEquals("archived stay out of the search", "", rows(page));
        click(page, com.dorbezo.library.R.id.btnSearchBack);
        // Leaving the search restores all three rows, without the department filter set earlier.
        assertEquals("400 200 100", rows(page));
    }

    @Test
    public void staticFilterFromArgumentsJoinsTheDateFilterAndKeepsArchivedOut() {
        seed();
        ActivityController<MainActivity> main = main(0);
        // The date keeps lawsuits 1–3, the client filter drops lawsuit 2, and archiving drops
        // lawsuit 3, leaving 100.
        LawsuitsFragment fragment = onDate(new LawsuitsFragment(), "2030-01-10");
        fragment.requireArguments().putString("STATIC_FILTER", "lawsuit_clientId='c1'");
        fragment.requireArguments().putString("STATIC_SUB_TITLE", "أحمد");
        show(main.get(), fragment);
        assertEquals("100", rows(fragment.getView()));

        // back from a lawsuit screen: same list, same title
        main.pause().stop().restart().start().resume();
        idle();
        assertEquals("100", rows(fragment.getView()));
        // The screen title and STATIC_SUB_TITLE are joined with " - ", and the sub-title appears
        // only once after the restart.
        assertEquals("الدعاوى - أحمد", fragment.getToolbar().getTitle());
    }
}
