/*
 * Shows an about dialog. onCreate inflates the layout, turns the company line into an underlined
 * link that opens a browser, wires the OK button to dismiss, and fills in a device-and-version
 * summary. The summary text is set later, from a Runnable posted to the info view, rather than
 * directly in onCreate.
 */
package com.evtenor.lawyeroffice.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;

public class AppInfoDialog extends AlertDialog {

    private TextView txtInfo, txtCompany;

    public AppInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_info);

        txtInfo = findViewById(R.id.txtInfo);
        txtCompany = findViewById(R.id.txtCompany);

        String companyUrl = "https://www.vendor.example";
        SpannableString spannableString = new SpannableString(companyUrl);
        // The underline span runs from index 0 to the string's length, so the whole line reads as
        // a link; the span flags are 0.
        spannableString.setSpan(new UnderlineSpan(), 0, companyUrl.length(), 0);
        txtCompany.setText(spannableString);
        txtCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(companyUrl));
                getContext().startActivity(browserIntent);
            }
        });

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // post queues the Runnable on the view's UI thread, so the text is assigned after onCreate
        // returns; each line of the summary ends in a newline.
        txtInfo.post(new Runnable() {
            @Override
            public void run() {
                String info = "Device ID: " + App.get().getAndroidId() + "\n";
                info += "Device Name: " + Build.MODEL + "\n";
                info += "OS Version: " + Build.VERSION.RELEASE + "\n";
                info += "Software Version: 10.4.39.release\n";

                txtInfo.setText(info);
            }
        });
    }
}
