/*
 * Robolectric tests of TextBox. Each builds one with a type attribute and drives its inner text
 * field, action button and popups as a user would. It then checks the resulting text, selected
 * Pair or listener calls.
 */
package com.dorbezo.library;

import static com.dorbezo.library.LibTestSupport.activity;
import static com.dorbezo.library.LibTestSupport.attrs;
import static com.dorbezo.library.LibTestSupport.clickPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final AppCompatActivity activity = activity();

    private TextBox show(String type) {
        TextBox box = new TextBox(activity, attrs(R.attr.textboxType, type, R.attr.textboxLabelText, "التاريخ"));
        activity.setContentView(box);
        return box;
    }

    @Test
    public void dateModeShowsTodayAndWritesThePickedDate() {
        // With type "16" the field is expected to start at today's date and open a
        // DatePickerDialog when clicked.
        TextBox box = show("16");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), box.getText());

        box.findViewById(R.id.txtTextboxText).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March and the expected text is "2024-03-05".
        dialog.updateDate(2024, 2, 5);
        // Acts as a press on OK, which passes the picked date to the dialog's listener.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-03-05", box.getText());
    }

    @Test
    public void pickingAnItemSelectsItsPair() {
        TextBox box = show("-2");
        ArrayList<Pair<String, String>> items = new ArrayList<>();
        items.add(new Pair<>("1", "ليسانس"));
        items.add(new Pair<>("2", "ماجستير"));
        int[] clicked = {-1};
        box.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        box.setItems(items);

        box.findViewById(R.id.txtTextboxText).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Clicks the second row; the box is expected to show that Pair's second element and keep
        // its first as the key.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("2", box.getSelectedItem().first);
        assertEquals("ماجستير", box.getText());
        assertEquals(1, clicked[0]);
    }

    @Test
    public void actionButtonCallsTheListenerDirectlyOrThroughItsMenu() {
        TextBox box = show("1");
        MenuItem[] got = new MenuItem[1];
        int[] calls = {0};
        box.setActions(new String[]{"اختر ملف"}, item -> { got[0] = item; calls[0]++; return true; });
        // With a single action the button is expected to call the listener at once, with a null
        // MenuItem and no menu.
        box.findViewById(R.id.btnTextboxAction).performClick();
        assertEquals(1, calls[0]);
        assertNull(got[0]);

        box.setActions(new String[]{"اختر ملف", "ملف جديد"}, item -> { got[0] = item; return true; });
        box.findViewById(R.id.btnTextboxAction).performClick();
        // With two actions the button opens a popup menu; the item at position 1 is expected to
        // carry id 1, its index in the array.
        clickPopupItem(1);
        assertEquals(1, got[0].getItemId());
    }

    @Test
    public void pickingATypedFilteredItemSelectsItsPair() {
        TextBox box = show("-1");
        ArrayList<Pair<String, String>> items = new ArrayList<>();
        items.add(new Pair<>("1", "ليسانس"));
        items.add(new Pair<>("2", "ماجستير"));
        items.add(new Pair<>("3", "دكتوراه"));
        box.setItems(items);

        AutoCompleteTextView text = box.findViewById(R.id.txtTextboxText);
        text.requestFocus();
        text.setText("دكت");
        // Filtering finishes by posting to the main looper, so the loop sleeps and runs that
        // looper up to 50 times until one match remains.
        for (int i = 0; i < 50 && text.getAdapter().getCount() != 1; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, text.getAdapter().getCount());
        text.showDropDown();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Position 0 of the filtered list is the third item, so the selection must map through the
        // filter to key "3", not to the first Pair.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals("3", box.getSelectedItem().first);
    }

    @Test
    public void leavingASpinnerFieldOpensNoDropdown() {
        LinearLayout form = new LinearLayout(activity);
        TextBox box = new TextBox(activity, attrs(R.attr.textboxType, "-2"));
        EditText next = new EditText(activity);
        form.addView(box);
        form.addView(next);
        activity.setContentView(form);
        box.setItems(new String[]{"ليسانس", "ماجستير"});
        AutoCompleteTextView text = box.findViewById(R.id.txtTextboxText);
        text.requestFocus();
        // Any dropdown the focus opened is closed before the listener is set, so the counter sees
        // only what happens after focus moves on.
        text.dismissDropDown();
        int[] dismissed = {0};
        text.setOnDismissListener(() -> dismissed[0]++);

        next.requestFocus();
        // Runs the posted focus work; zero dismissals is taken to mean no dropdown was shown for
        // the field that lost focus.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dismissed[0]);
    }

    @Test
    public void aTextBoxBuiltInCodeHasTheLayoutDefaults() {
        // Built without attributes, the box is expected to use its layout's defaults: gray header,
        // one line, type 1.
        TextBox box = new TextBox(activity);
        assertEquals(Color.GRAY, (int) ((Label) box.findViewById(R.id.lblHeader)).getTextColor());
        assertEquals(1, ((AutoCompleteTextView) box.findViewById(R.id.txtTextboxText)).getMinLines());
        assertEquals(1, box.getType());
    }
}
