package com.dorbezo.library.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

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

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("3", ((lookupData) chosen[0])._ID);
        assertEquals("محمود", lookup.getSelected()._Name);
        assertFalse(dialog.isShowing());
    }
}
