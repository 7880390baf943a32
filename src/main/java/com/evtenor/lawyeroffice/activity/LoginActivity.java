/*
 * Signs a user in against the remote API and offers sign-up and password-reset entry points.
 * onCreate shows a toast and calls finish, then still sets the layout and wires the three buttons.
 * doLogin sends both text fields to the API factory. On a profile whose status is true, it stores
 * the profile and its token in the session helper and closes the screen. doForgotPassword collects
 * an email through the inherited input dialog and hands it to requestPasswordReset. Both requests
 * call showLoading first and put hideLoading in onComplete rather than in the success or error
 * callbacks.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.Profile;

public class LoginActivity extends BaseActivity {

    /**
     * Read only when the sign-in button is pressed, so their text is taken at that moment.
     */
    private EditText txtEmail, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is not available yet; the screen closes right away.
        Toast.makeText(this, "هذه الخدمه غير متوفره حاليا. انتظرونا قريبا", Toast.LENGTH_LONG).show();
        finish();
        setContentView(R.layout.activity_login);

        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen after opening ProfileActivity keeps back from returning
                // here.
                startActivity(new Intent(LoginActivity.this, ProfileActivity.class));
                finish();
            }
        });
        findViewById(R.id.btnForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doForgotPassword();
            }
        });
    }

    private void doLogin() {
        showLoading();
        App.get().getApiFactory().login(txtEmail.getText().toString(),
                txtPassword.getText().toString(), new ApiListener() {
                    @Override
                    public void onLogin(Profile profile) {
                        // A false status means the server answered but refused the login, so its
                        // result text is shown and the screen stays open for another try.
                        if (profile.getStatus()) {
                            // Both the profile and its token go into the session helper before
                            // finish, so whatever screen resumes next already sees the logged-in
                            // state.
                            App.get().getSessionHelper().setProfile(profile);
                            App.get().getSessionHelper().setToken(profile.getToken());
                            finish();

                        } else {
                            Toast.makeText(LoginActivity.this, profile.getResult(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorStatus) {
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void doForgotPassword() {
        // The inherited input dialog reports its text through a TextWatcher; only afterTextChanged
        // does anything, and the other two methods are empty.
        input("نسيت كلمة المرور", "من فضلك ادخل البريد الالكترونى", new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                requestPasswordReset(s.toString());
            }
        });
    }

    private void requestPasswordReset(String email) {
        // A null or empty email stops here, before showLoading, so no spinner appears and no
        // request is sent.
        if (email == null || email.isEmpty()) {
            Toast.makeText(LoginActivity.this, "من فضلك ادخل البريد الالكترونى", Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        // The server's result text is shown as a toast on success, and the exception message on
        // error.
        App.get().getApiFactory().forgotPassword(email, new ApiListener() {
            @Override
            public void onForgotPassWord(BaseResponse response) {
                Toast.makeText(LoginActivity.this, response.getResult(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable e, int errorStatus) {
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }
}
