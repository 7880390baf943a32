/*
 * Checks that the login screen shows a toast and finishes as soon as it is created, while its
 * sign-in, password-recovery and sign-up handlers still work against a registered test account.
 */
package com.evtenor.lawyeroffice.activity;

import static com.evtenor.lawyeroffice.AccountTestSupport.toastAfter;
import static com.evtenor.lawyeroffice.RecordTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    private void signIn(String email, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        // Counting toasts before the click lets the wait end on either outcome, a new toast for a
        // failure or a logged-in app for success, since the result arrives asynchronously.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btnSignIn).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts || App.get().isLoggedIn());
    }

    @Test
    public void closesAtOnceButItsHandlersSignInAndRecoverThePassword() throws Exception {
        AccountTestSupport.register("login@office.test");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // setup runs onCreate, which already toasts and finishes; the activity object is still
        // usable, so its handlers can be driven below.
        assertEquals("هذه الخدمه غير متوفره حاليا. انتظرونا قريبا", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        signIn("login@office.test", "wrong");
        assertEquals("البريد الالكترونى او كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        assertFalse(App.get().isLoggedIn());

        // A correct password stores the profile and a session token.
        signIn("login@office.test", "secret");
        assertEquals("login@office.test", App.get().getProfile().getLawyerEmail());
        assertNotNull(App.get().getSessionHelper().getToken());

        login.findViewById(R.id.btnForgetPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("login@office.test");
        // toastAfter clicks the dialog's positive button and returns the toast that follows.
        assertEquals("تم ارسال رابط استعادة كلمة المرور الى بريدك الالكترونى", toastAfter(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));

        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
