/*
 * Tests for the starred and archive pages, which both mix clients, files, publications, lawsuits,
 * reports and tasks in one list. seed() gives each kind one starred, unarchived row for the first
 * client and one unstarred, archived row for the second; clients and files get no archived column.
 * rows() reads the first known label of each row. The tests check which rows each page lists, that
 * a row click opens the matching record screen, and that filter(page, i) toggles the i-th kind on
 * and off.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarredArchiveFragmentTest {

    /**
     * Order matters: rows() stops at the first id in this array that a row's layout contains.
     */
    private static final int[] LABELS = {R.id.txtClientName, R.id.txtNo, R.id.txtPublicationNo, R.id.txtLawsuitNo, R.id.txtReportNo, R.id.txtType};

    private static void seed() {
        tables();
        sql("INSERT INTO clients (client_id,client_name,client_phone,client_starred) VALUES ('c1','أحمد','0100','1'),('c2','سمير','0111','0')");
        sql("INSERT INTO files (file_id,file_name,file_no,file_clientId,file_starred) VALUES ('f1','ميراث','7','c1','1'),('f2','بيع','8','c2','0')");
        sql("INSERT INTO publications (pub_id,pub_no,pub_clientId,pub_starred,pub_archived) VALUES ('p1','11','c1','1','0'),('p2','12','c2','0','1')");
        sql("INSERT INTO lawsuits (lawsuit_id,lawsuit_no,lawsuit_clientId,lawsuit_starred,lawsuit_archived) VALUES ('l1','21','c1','1','0'),('l2','22','c2','0','1')");
        sql("INSERT INTO reports (report_id,report_no,report_clientId,report_starred,report_archived) VALUES ('r1','31','c1','1','0'),('r2','32','c2','0','1')");
        sql("INSERT INTO tasks (task_id,task_type,task_starred,task_archived) VALUES ('t1','مراجعة','1','0'),('t2','إيداع','0','1')");
    }

    /** Each row's first label, as its own layout shows it. */
    private static String rows(MainActivity main) {
        RecyclerView list = laidOutList(page(main), R.id.recyclerStarred);
        String s = "";
        // Each label is followed by "|", so every entry ends with "|" and an empty list gives "".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : LABELS)
                if (row.findViewById(id) != null) {
                    s += ((TextView) row.findViewById(id)).getText() + "|";
                    break;
                }
        }
        return s;
    }

    @Test
    public void starredListsEveryKindOpensItsScreenAndFiltersByType() {
        seed();
        MainActivity main = main(0).get();
        // Here the page is reached by selecting the bottom navigation item, not by opening main()
        // on it.
        main.getBottomNavigationView().setSelectedItemId(R.id.nav_starred);
        idle();
        // The order is client, file, publication, lawsuit, report, task. The file row shows
        // "[number] name" and the publication and report rows show "# number", formatted by their
        // own layouts.
        assertEquals("أحمد|[7] ميراث|# 11|21|# 31|مراجعة|", rows(main));

        clickRow(page(main), R.id.recyclerStarred, 0);
        Intent opened = next(main);
        assertEquals(ClientActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1", opened.getStringExtra("ID"));
        // Position 3 is the lawsuit row, going by the order above.
        clickRow(page(main), R.id.recyclerStarred, 3);
        opened = next(main);
        assertEquals(LawsuitActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("l1", opened.getStringExtra("ID"));

        // The filter indexes follow the kinds in that order (3 is lawsuits, 5 is tasks). Ticking 3
        // shows only lawsuits, adding 5 shows both, and ticking 3 again unticks it.
        filter(page(main), 3);
        assertEquals("21|", rows(main));
        filter(page(main), 5);
        assertEquals("21|مراجعة|", rows(main));
        filter(page(main), 3);
        assertEquals("مراجعة|", rows(main));
    }

    @Test
    public void archiveListsArchivedKindsOnlyAndFiltersByType() {
        seed();
        MainActivity main = main(R.id.nav_archive).get();
        // No clients or files appear because none were seeded as archived. The starred rows are
        // left out because their archived flag is '0'.
        assertEquals("# 12|22|# 32|إيداع|", rows(main));

        // This page lists only four kinds, so index 2 is reports and index 0 is publications.
        filter(page(main), 2);
        assertEquals("# 32|", rows(main));
        filter(page(main), 0);
        assertEquals("# 12|# 32|", rows(main));
        // Both ticks are undone, leaving no kind ticked.
        filter(page(main), 0);
        filter(page(main), 2);
        assertEquals("nothing ticked shows all again", "# 12|22|# 32|إيداع|", rows(main));
    }
}
