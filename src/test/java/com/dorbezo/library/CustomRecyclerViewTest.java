/*
 * Robolectric tests of CustomRecyclerView's empty view. Built with the emptyView attribute and
 * added to a parent, the list is expected to put that layout beside itself as the parent's second
 * child. It should show that view and hide itself while the adapter has no items, swap back once
 * items arrive, and add no second copy when attached again.
 */
package com.dorbezo.library;

import static com.dorbezo.library.LibTestSupport.attrs;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomRecyclerViewTest {

    @Test
    public void emptyViewTakesTheListsPlaceWhileTheAdapterIsEmpty() {
        AppCompatActivity activity = LibTestSupport.activity();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CustomRecyclerView list = new CustomRecyclerView(activity, attrs(R.attr.emptyView, "@layout/list_item_lookup_general"));
        parent.addView(list);
        View empty = parent.getChildAt(1);

        // A one-element array, because the anonymous adapter can only capture an effectively final
        // local; changing count[0] changes what getItemCount reports.
        int[] count = {0};
        RecyclerView.Adapter<?> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) {
                return new RecyclerView.ViewHolder(new View(p.getContext())) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int position) { }
            public int getItemCount() { return count[0]; }
        };
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Raising the count alone tells nobody; notifyItemInserted is what makes the list check
        // the count again.
        count[0] = 1;
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void attachingAgainAddsNoSecondEmptyView() {
        AppCompatActivity activity = LibTestSupport.activity();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CustomRecyclerView list = new CustomRecyclerView(activity, attrs(R.attr.emptyView, "@layout/list_item_lookup_general"));
        parent.addView(list);
        View empty = parent.getChildAt(1);

        // Detaches and attaches again; two children afterwards means the new attach added no
        // second empty view.
        parent.removeView(list);
        parent.addView(list);
        assertEquals(2, parent.getChildCount());
        // A null adapter is expected to count as empty.
        list.setAdapter(null);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
