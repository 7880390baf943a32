/*
 * Runs the full start on a first run, pages through the onboarding until a new dialog replaces the
 * one that was latest before paging, confirms it, and checks that the first-run flag is stored so
 * a second start opens only the main screen.
 */
package com.evtenor.lawyeroffice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardActivityTest {

    @Test
    public void pagesThenDialogOkSetsFirstRunAndTheNextStartSkipsOnboarding() throws Exception {
        List<Intent> first = StartApp.launch();
        // launch lists screens in start order, main first, so index 1 is the onboarding on top of
        // it.
        OnboardActivity onboard = RecordTestSupport.open(first.get(1), null);
        View root = onboard.findViewById(android.R.id.content);
        ArrayList<View> next = new ArrayList<>();
        // The next button is found by its visible label, and that same view is clicked on every
        // page.
        root.findViewsWithText(next, "التالي", View.FIND_VIEWS_WITH_TEXT);
        List<String> pages = new ArrayList<>();
        Dialog permissions = ShadowDialog.getLatestDialog();
        // A click on the last page opens a new dialog, which ends the loop; the cap of 9 stops it
        // if no dialog ever appears.
        while (ShadowDialog.getLatestDialog() == permissions && pages.size() < 9) {
            pages.add(StartApp.texts(root));
            next.get(0).performClick();
        }
        assertEquals(5, pages.size());
        assertTrue(pages.get(0).contains("مزامنة البيانات بشكل دوري"));
        assertTrue(pages.get(4).contains("تصميم دقيق وشامل"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ترحيل البيانات", ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordTestSupport.idle();
        assertEquals("1", App.get().getSessionHelper().getFirstTimeRun());
        assertEquals(Activity.RESULT_OK, shadowOf(onboard).getResultCode());
        assertTrue(onboard.isFinishing());

        // The flag set above makes the second start open MainActivity alone.
        List<Intent> second = StartApp.launch();
        assertEquals(1, second.size());
        assertEquals(MainActivity.class.getName(), second.get(0).getComponent().getClassName());
    }
}
