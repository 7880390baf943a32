/*
 * Shows an agreement text read from the app's assets and keeps the OK button enabled only while
 * the agree checkbox is ticked. Cancel closes the screen without setting a result, so the caller
 * receives the platform default of RESULT_CANCELED.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;

public class AgreementActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		
		((TextView) findViewById(R.id.textmsg)).setText(App.get().getAppHelper().readFileFromAssets(this, "agreement.txt"));
		
		((CheckBox) findViewById(R.id.chkAgree)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.btnOk).setEnabled(isChecked);
			}
		});

	}

	public void cancel_onClick(View v) {
		finish();
	}
	
	public void ok_onClick(View v) {
		// OK only answers when the screen was started for a result; when started any other way,
		// tapping it leaves the screen open. The "OK" extra carries the checkbox state, which is
		// true here because the button is enabled only while the box is ticked.
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("OK", ((CheckBox) findViewById(R.id.chkAgree)).isChecked());
			setResult(RESULT_OK,data);
			finish();
		}
	}
	
}
