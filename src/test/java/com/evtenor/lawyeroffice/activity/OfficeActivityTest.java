/*
 * Signs in, opens the office screen, fills country, area, address and two phones, saves and checks
 * what the server profile holds, then reopens the screen to check that the same values load back
 * into the pickers and fields.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.AccountTestSupport.toastAfter;
import static com.evtenor.lawyeroffice.RecordTestSupport.await;
import static com.evtenor.lawyeroffice.RecordTestSupport.box;
import static com.evtenor.lawyeroffice.RecordTestSupport.type;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.model.Profile;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest {

    private OfficeActivity office;

    /**
     * Rebuilds the screen and keeps it in office; the wait needs a dialog to exist, since
     * getLatestDialog returning null would make the lambda throw.
     */
    private OfficeActivity open() throws InterruptedException {
        office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        // the loading indicator goes once the profile has come
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return office;
    }

    @Test
    public void loadsTheOfficeIntoThePickersAndSavesIt() throws Exception {
        AccountTestSupport.signIn("office@office.test");
        open();
        ((CountryCodePicker) office.findViewById(R.id.ccpCountry)).setCountryForNameCode("SA");
        type(office, R.id.txtArea, "الرياض");
        type(office, R.id.txtAddress, "شارع الملك فهد");
        ((CountryCodePicker) office.findViewById(R.id.ccpPhone1)).setCountryForNameCode("SA");
        ((EditText) office.findViewById(R.id.txtPhone1)).setText("501234567");
        ((CountryCodePicker) office.findViewById(R.id.ccpPhone2)).setCountryForNameCode("EG");
        ((EditText) office.findViewById(R.id.txtPhone2)).setText("1001234567");
        // Each phone is saved as the picker's dial code plus the typed digits: +966 with 501234567
        // gives +966501234567, and +20 with 1001234567 gives +201001234567.
        assertEquals("تم حفظ بيانات المكتب بنجاح", toastAfter(office.findViewById(R.id.btnSave)));
        // A successful save closes the screen, so the reload check builds a fresh activity.
        assertTrue(office.isFinishing());
        Profile saved = AccountTestSupport.serverProfile();
        assertEquals("SA", saved.getOfficeCountryCode());
        assertEquals("+966501234567", saved.getOfficePhone1());
        assertEquals("+201001234567", saved.getOfficePhone2());

        open();
        assertEquals("SA", ((CountryCodePicker) office.findViewById(R.id.ccpCountry)).getSelectedCountryNameCode());
        assertEquals("الرياض", box(office, R.id.txtArea).getText());
        assertEquals("شارع الملك فهد", box(office, R.id.txtAddress).getText());
        assertEquals("+966501234567", ((CountryCodePicker) office.findViewById(R.id.ccpPhone1)).getFullNumberWithPlus());
        assertEquals("EG", ((CountryCodePicker) office.findViewById(R.id.ccpPhone2)).getSelectedCountryNameCode());
        // On reload the number field shows the formatted national form, so the spaced digits are
        // compared rather than the stored string.
        assertEquals("100 123 4567", ((EditText) office.findViewById(R.id.txtPhone2)).getText().toString());
    }
}
