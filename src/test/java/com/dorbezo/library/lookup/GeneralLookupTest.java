/*
 * Robolectric tests of generalLookup's dialog. The search box narrows the shown rows, and a click
 * reports the row to the callback, records it as the selection and closes the dialog. A row with
 * an empty id still uses the row layout.
 */
package com.dorbezo.library.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbezo.library.LibTestSupport;
import com.dorbezo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralLookupTest {

    @Test
    public void searchNarrowsTheListAndAClickSelects() {
        generalLookup lookup = new generalLookup(LibTestSupport.activity(), "الموكلون");
        lookup.setDataSource(new lookupData[]{new lookupData("1", "محمد"), new lookupData("2", "سامي"), new lookupData("3", "محمود")});
        Object[] chosen = new Object[1];
        lookup.showLookup((selected, caller) -> chosen[0] = selected);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtLookupSearch)).setText("محم");
        ListView list = dialog.findViewById(R.id.lstLookupItems);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 of the narrowed list is محمود, whose id is "3".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("3", ((lookupData) chosen[0])._ID);
        assertEquals("محمود", lookup.getSelected()._Name);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRowWithAnEmptyIdIsShownWithTheRowLayout() {
        generalLookup lookup = new generalLookup(LibTestSupport.activity(), "الموكلون");
        lookup.setDataSource(new lookupData[]{new lookupData("", "بدون"), new lookupData("1", "محمد")});
        lookup.showLookup((selected, caller) -> { });

        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstLookupItems);
        // A ListView creates child rows only during layout, so it is measured and laid out at 480
        // by 800 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // The first row, whose id is empty, is expected to show its name in the row layout's text
        // view like any other row.
        assertEquals("بدون", ((TextView) list.getChildAt(0).findViewById(R.id.txtLookupItem)).getText().toString());
    }
}
