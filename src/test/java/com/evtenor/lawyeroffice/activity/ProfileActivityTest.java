/*
 * Drives ProfileActivity under Robolectric in its two modes. With no session it acts as a
 * registration form whose save is checked for password confirmation and for an email already
 * taken. With a signed-in account it loads the stored profile, disables the email box and saves
 * edits back to the server. Each test first sets up the account state through AccountTestSupport,
 * then builds the activity into the shared field that both helpers read.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.AccountTestSupport.toastAfter;
import static com.evtenor.lawyeroffice.RecordTestSupport.await;
import static com.evtenor.lawyeroffice.RecordTestSupport.box;
import static com.evtenor.lawyeroffice.RecordTestSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Set by each test before either helper runs, since both read it.
     */
    private ProfileActivity profile;

    /** Degree and specialities, which the form does not fill from a loaded profile. */
    private void chooseDegreeAndSpecialities() throws InterruptedException {
        RecordTestSupport.choose(box(profile, R.id.txtDegree), "نقض");
        profile.findViewById(R.id.txtSpeciality).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking items 1 and 4 of the multi-choice list gives exactly two speciality ids, which
        // the second test expects to find on the server.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(4);
        // Confirms the multi-choice dialog so the choices reach the form.
        RecordTestSupport.yes();
    }

    private String save() throws InterruptedException {
        // Returns the text of the toast that the save click produces, as read back by toastAfter.
        return toastAfter(profile.findViewById(R.id.btnSave));
    }

    @Test
    public void loggedOutItRegisters() throws Exception {
        // Registering this address first means a later save with the same email is refused as a
        // duplicate.
        AccountTestSupport.register("taken@office.test");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.txtName, "سامي");
        chooseDegreeAndSpecialities();
        type(profile, R.id.txtEmail, "taken@office.test");
        type(profile, R.id.txtPassword, "secret");
        // The confirmation is one letter short. Although the email is also taken, the first toast
        // is the mismatch one, so the passwords are checked before the email.
        type(profile, R.id.txtPasswordConfirm, "secre");
        assertEquals("كلمة المرور غير متطابقة", save());

        type(profile, R.id.txtPasswordConfirm, "secret");
        assertEquals("البريد الالكترونى مسجل من قبل", save());
        // A refused save leaves the form open so the fields can be corrected.
        assertFalse(profile.isFinishing());

        type(profile, R.id.txtEmail, "new@office.test");
        assertEquals("تم التسجيل بنجاح، يمكنك تسجيل الدخول الآن", save());
        // Only a successful registration finishes the activity.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void loggedInItLoadsAndSavesTheProfile() throws Exception {
        AccountTestSupport.signIn("profile@office.test");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile loads in the background, so the test polls until the name shows before it
        // checks the other fields.
        await(() -> box(profile, R.id.txtName).getText().equals("محمد"));
        assertEquals("1980-01-02", box(profile, R.id.txtBirthDate).getText());
        assertEquals("profile@office.test", box(profile, R.id.txtEmail).getText());
        // For a signed-in account the email box is disabled.
        assertFalse(box(profile, R.id.txtEmail).isEnabled());

        type(profile, R.id.txtName, "محمد علي");
        chooseDegreeAndSpecialities();
        assertEquals("تم حفظ البيانات بنجاح", save());
        assertTrue(profile.isFinishing());
        // Reads what the server side now holds, so the asserts check the saved profile rather than
        // the form.
        Profile saved = AccountTestSupport.serverProfile();
        assertEquals("محمد علي", saved.getLawyerName());
        assertEquals("نقض", saved.getDegreeName());
        assertEquals(2, saved.getLawyerSpecialityIds().size());
    }
}
