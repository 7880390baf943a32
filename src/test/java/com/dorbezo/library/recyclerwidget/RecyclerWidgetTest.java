/*
 * Checks that RecyclerWidget takes its title and empty text from XML attributes and that its count
 * badge follows the adapter set on it. With no adapter the badge is hidden, a non-empty adapter
 * shows it with the item count, and an empty adapter hides it again. The adapter helper builds
 * adapters whose only meaningful answer is the item count.
 */
package com.dorbezo.library.recyclerwidget;

import static com.dorbezo.library.LibTestSupport.attrs;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.LibTestSupport;
import com.dorbezo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerWidgetTest {

    /**
     * Builds an adapter that reports a fixed count; each holder wraps a plain View and binding
     * does nothing, so the widget can learn only getItemCount from it.
     */
    static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void showsTitleEmptyTextAndItemCountBadge() {
        RecyclerWidget widget = new RecyclerWidget(LibTestSupport.activity(), attrs(
                R.attr.recyclerwidgetTitle, "مهام اليوم", R.attr.recyclerwidgetEmptyText, "لا توجد مهام",
                R.attr.recyclerwidgetShowBadge, "true", R.attr.recyclerwidgetBadgeColor, "#FFC8962E"));
        TextView badge = widget.findViewById(R.id.txtBadge);
        assertEquals("مهام اليوم", ((TextView) widget.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("لا توجد مهام", ((TextView) widget.findViewById(R.id.txtEmpty)).getText().toString());
        // The badge starts GONE even though recyclerwidgetShowBadge is true, because no adapter
        // has given a count yet.
        assertEquals(View.GONE, badge.getVisibility());

        widget.setAdapter(adapter(3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge text is the adapter's count as a string: 3 gives "3".
        assertEquals("3", badge.getText().toString());

        // A count of zero hides the badge again, so showBadge alone does not keep it visible.
        widget.setAdapter(adapter(0));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
