/*
 * Tests ListToolbar's search and filter menu through its listener. Typed search text reaches
 * onSearch only after a pause, and leaving search sends an empty string and restores the title.
 * Each chosen filter adds an SQL condition, and the conditions are joined with AND. Choosing a
 * single filter again removes it. List values are quoted with single quotes doubled, and a date
 * range gives inclusive day bounds. The instance initializer attaches the toolbar to the activity,
 * whose fragment manager the tests later search for the date picker, and gives it three filters.
 */
package com.dorbezo.library.toolbar;

import static com.dorbezo.library.LibTestSupport.activity;
import static com.dorbezo.library.LibTestSupport.attrs;
import static com.dorbezo.library.LibTestSupport.clickPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.dorbezo.library.R;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ListToolbarTest {

    private final AppCompatActivity activity = activity();
    private final List<String> searches = new ArrayList<>();
    private final List<String> filters = new ArrayList<>();
    private final ListToolbar toolbar = new ListToolbar(activity, attrs(R.attr.listbarTitle, "المهام",
            R.attr.listbarShowSearch, "true", R.attr.listbarShowFilter, "true"));

    {
        activity.setContentView(toolbar);
        toolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public void onSearch(String search) {
                searches.add(search);
            }

            @Override
            public void onFilter(String filterString) {
                filters.add(filterString);
            }
        });
        List<ListToolbar.Filter> items = new ArrayList<>();
        items.add(new ListToolbar.Filter("المفضلة", "starred", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        // The second choice holds a single quote so the tests can check how it is escaped in SQL.
        items.add(new ListToolbar.Filter("الدائرة", "area", ListToolbar.Filter.FILTER_TYPE_LIST, new String[]{"الأولى", "o'k"}));
        items.add(new ListToolbar.Filter("التاريخ", "task_date", ListToolbar.Filter.FILTER_TYPE_DATE));
        toolbar.setFilterItems(items);
    }

    /**
     * Opens the filter menu, taps the item at index, then runs the main looper so that the dialog
     * or picker the item opens is shown.
     */
    private void chooseFilter(int index) {
        toolbar.findViewById(R.id.btnFilter).performClick();
        clickPopupItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The condition from the latest onFilter call; it throws if no filter has been reported yet.
     */
    private String lastFilter() {
        return filters.get(filters.size() - 1);
    }

    @Test
    public void searchTextReachesTheListenerAfterAPause() {
        toolbar.findViewById(R.id.btnSearch).performClick();
        EditText title = toolbar.findViewById(R.id.txtTitle);
        title.setText("قضية");
        // Nothing arrives after 500 ms but the search does by 1000 ms, so the pause is longer than
        // 500 ms and at most 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, searches.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[قضية]", searches.toString());

        // Leaving search reports an empty search at once and puts back the listbarTitle text.
        toolbar.findViewById(R.id.btnSearchBack).performClick();
        assertEquals("[قضية, ]", searches.toString());
        assertEquals("المهام", title.getText().toString());
    }

    @Test
    public void menuFiltersGiveTheirSqlConditions() {
        // A FILTER_TYPE_SINGLE item gives its field name with =1.
        chooseFilter(0);
        assertEquals("starred=1", lastFilter());

        chooseFilter(1);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Ticks the second choice, o'k; the condition is wrapped in parentheses and the quote is
        // doubled.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("starred=1 AND (area = 'o''k')", lastFilter());

        chooseFilter(2);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        // Reads the picker's private selector by reflection so that the range can be chosen
        // without tapping calendar cells.
        DateSelector<Pair<Long, Long>> range = ReflectionHelpers.getField(picker, "dateSelector");
        // Noon UTC, so the day is the same in any time zone the test runs in.
        range.select(1709640000000L); // 2024-03-05 12:00 UTC
        range.select(1709812800000L); // 2024-03-07 12:00 UTC
        picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // Conditions are joined in menu order, and the date range gives >= on its first day and <=
        // on its last.
        assertEquals("starred=1 AND (area = 'o''k') AND task_date >= '2024-03-05' AND task_date <= '2024-03-07'", lastFilter());

        // Choosing the single filter again drops starred=1 and keeps the other two conditions.
        chooseFilter(0);
        assertEquals("(area = 'o''k') AND task_date >= '2024-03-05' AND task_date <= '2024-03-07'", lastFilter());
    }

    @Test
    public void applyFilterSetsConditionsFromCode() {
        // applyFilter sets conditions from code as the menu does; a date filter given one day uses
        // it for both bounds, as traced below.
        toolbar.applyFilter(0);
        toolbar.applyFilter(2, "2024-05-01");
        assertEquals("starred=1 AND task_date >= '2024-05-01' AND task_date <= '2024-05-01'", lastFilter());
    }

    @Test
    public void leavingSearchBeforeThePauseDropsTheTypedSearch() {
        toolbar.findViewById(R.id.btnSearch).performClick();
        ((EditText) toolbar.findViewById(R.id.txtTitle)).setText("قضية");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        toolbar.findViewById(R.id.btnSearchBack).performClick();
        // Back is tapped before the pause ends; even after another second only the empty search
        // from back has arrived, so the typed search is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, searches.size());
        assertEquals("", searches.get(0));
    }

    @Test
    public void aDateRangeKeepsItsDaysWestOfUtc() {
        // The default zone is saved and put back in finally, so tests that run later keep their
        // own zone.
        TimeZone zone = TimeZone.getDefault();
        // In New York, UTC midnight of a day falls on the evening before, so a conversion in local
        // time would shift both bounds back by one day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            chooseFilter(2);
            MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
            DateSelector<Pair<Long, Long>> range = ReflectionHelpers.getField(picker, "dateSelector");
            range.select(1709596800000L); // 2024-03-05, as the picker gives a day: its midnight in UTC
            range.select(1709769600000L); // 2024-03-07
            picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            // This test chose no other filter, so only the date conditions appear.
            assertEquals("task_date >= '2024-03-05' AND task_date <= '2024-03-07'", lastFilter());
        } finally {
            TimeZone.setDefault(zone);
            android.icu.util.TimeZone.setICUDefault(null); // ICU read the zone above and kept it
        }
    }

    @Test
    public void anEmptyFilterListDropsTheOldMenu() {
        // After an empty list, tapping the filter button opens no popup window at all.
        toolbar.setFilterItems(new ArrayList<>());
        toolbar.findViewById(R.id.btnFilter).performClick();
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
