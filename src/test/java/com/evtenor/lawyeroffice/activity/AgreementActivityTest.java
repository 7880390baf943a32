/*
 * Checks the agreement screen: its message box must hold the bundled asset text, the OK button is
 * enabled only while the checkbox is ticked, and OK finishes the screen with a result only when it
 * was started for one.
 */
package com.evtenor.lawyeroffice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtenor.lawyeroffice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void showsTheAssetTextOkOnlyWhileCheckedAndReturnsTheChoice() throws Exception {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Files.readAllLines drops the line ends, so joining with a newline and adding one more
        // rebuilds the text as the box holds it; the relative path needs the module root as the
        // working directory.
        String asset = String.join("\n", Files.readAllLines(Paths.get("src/main/assets/agreement.txt"), StandardCharsets.UTF_8)) + "\n";
        assertEquals(asset, ((TextView) agreement.findViewById(R.id.textmsg)).getText().toString());

        CheckBox agree = agreement.findViewById(R.id.chkAgree);
        assertFalse(agreement.findViewById(R.id.btnOk).isEnabled());
        agree.performClick();
        assertTrue(agreement.findViewById(R.id.btnOk).isEnabled());
        agree.performClick();
        assertFalse(agreement.findViewById(R.id.btnOk).isEnabled());
        // The third click leaves the box ticked, so both OK clicks below run with the button
        // enabled.
        agree.performClick();

        // not started for a result: OK leaves the screen open
        agreement.findViewById(R.id.btnOk).performClick();
        assertFalse(agreement.isFinishing());
        // With a calling activity set, the screen counts as started for a result, which is the
        // case where OK finishes and returns OK as true.
        shadowOf(agreement).setCallingActivity(new ComponentName(agreement, SplashActivity.class));
        agreement.findViewById(R.id.btnOk).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertTrue(shadowOf(agreement).getResultIntent().getBooleanExtra("OK", false));
    }
}
