/*
 * Checks that DataToolbar's buttons reach the matching ToolbarListener methods and that the
 * starred and archived buttons report the state they toggle to. Each callback appends a word to
 * one StringBuilder, so a single string comparison checks both order and values. JUnit makes a new
 * instance for each test, so every test gets a fresh toolbar, listener and empty event string.
 */
package com.dorbezo.library.toolbar;

import static com.dorbezo.library.LibTestSupport.activity;
import static com.dorbezo.library.LibTestSupport.attrs;
import static org.junit.Assert.assertEquals;

import com.dorbezo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataToolbarTest {

    private final StringBuilder events = new StringBuilder();
    private final DataToolbar toolbar = new DataToolbar(activity(), attrs(R.attr.databarTitle, "موكل",
            R.attr.databarShowSave, "true", R.attr.databarShowStarred, "true", R.attr.databarShowArchived, "true"));

    {
        toolbar.setToolbarListener(new ToolbarListener() {
            public void onNew() { events.append("new "); }
            public void onSave() { events.append("save "); }
            public void onDelete() { events.append("delete "); }
            public void onAttach() { events.append("attach "); }
            public void onBack() { events.append("back "); }
            public void onStarred(boolean isStar) { events.append("starred=").append(isStar).append(' '); }
            public void onArchived(boolean isArchive) { events.append("archived=").append(isArchive).append(' '); }
        });
    }

    private void click(int... ids) {
        // Clicks in the order given, so the expected string follows the argument order.
        for (int id : ids) toolbar.findViewById(id).performClick();
    }

    @Test
    public void eachButtonReachesItsListenerMethod() {
        click(R.id.btnNew, R.id.btnSave, R.id.btnDelete, R.id.btnAttach, R.id.btnBack);
        assertEquals("new save delete attach back ", events.toString());
    }

    @Test
    public void starredAndArchivedToggleFromTheirState() {
        // Starred starts off: the first click reports true and the second reports false.
        click(R.id.btnStarred, R.id.btnStarred);
        // setArchived does not call onArchived (no archived=true appears in the events), but it
        // sets the state the next click toggles from, so that click reports false.
        toolbar.setArchived(true);
        click(R.id.btnArchived);
        assertEquals("starred=true starred=false archived=false ", events.toString());
    }
}
