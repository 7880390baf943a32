/*
 * Lets the user pick a database file left by an older install and move its data through
 * MigrationService, showing progress sent back over local broadcasts. loadOldDatabases lists
 * data-directory files whose names App.get().APP_DB contains, excluding DataFactory.DB_NAME, and
 * adds a radio button for each. The migrate button passes the chosen button's text as the database
 * name. The receiver routes three actions to migrateProgress, migrateMessage and migrateFinish,
 * which update the button and append lines to txtMessage, while currentStage tracks the last stage
 * reported. Back while the service runs asks before stopping it.
 */
package com.evtenor.lawyeroffice.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.model.factory.DataFactory;
import com.evtenor.lawyeroffice.service.MigrationService;

import java.io.File;
import java.io.FilenameFilter;

public class MigrationActivity extends AppCompatActivity {

    private RadioGroup radioGroup;
    private TextView btnMigrate, txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);
        radioGroup = findViewById(R.id.radioGroup);
        btnMigrate = findViewById(R.id.btnMigrate);
        txtMessage = findViewById(R.id.txtMessage);

        btnMigrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioId = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId gives -1 when nothing is selected, which this check
                // catches before any lookup.
                if (radioId <= 0) {
                    Toast.makeText(MigrationActivity.this, "من فضلك اختر قاعدة بيانات", Toast.LENGTH_LONG).show();
                    return;
                }

                // Buttons from addRadio get no explicit id; RadioGroup generates one for each
                // child added, which is what getCheckedRadioButtonId returns here.
                RadioButton selectedRadioButton = findViewById(radioId);
                // The button label is the file name found in the data directory, so it doubles as
                // the database name for the service.
                String dbName = selectedRadioButton.getText().toString();

                MigrationService.startMigration(getApplicationContext(), dbName);
            }
        });
        loadOldDatabases();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MIGRATION_PROGRESS_UPDATE");
        intentFilter.addAction("MIGRATION_PROGRESS_MESSAGE");
        intentFilter.addAction("MIGRATION_PROGRESS_FINISH");
        // A LocalBroadcastManager receiver gets only broadcasts sent through the same manager
        // inside this process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mProgressReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // If the service is still running, back asks before stopping it; otherwise back behaves
        // normally.
        if (checkServiceRunning(MigrationService.class)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage("سوف يتم ايقاف العملية. هل ترغب فى المتابعة؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MigrationService.stopMigration(getApplicationContext());
                        finish();
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void loadOldDatabases() {
        String[] names = IoHelper.getDataDir().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Keeps names that App.get().APP_DB contains, but never the current database, so
                // the user cannot migrate the live file onto itself.
                return (App.get().APP_DB.contains(name) && !name.equals(DataFactory.DB_NAME));
            }
        });

        // File.list returns null when the directory cannot be read. Both null and no match disable
        // the button and show a not-found label.
        if (names != null && names.length > 0) {
            btnMigrate.setText("نقل البيانات الان");
            btnMigrate.setEnabled(true);
            for (String name : names) {
                addRadio(name);
            }

        } else {
            btnMigrate.setEnabled(false);
            btnMigrate.setText("لم يتم العثور على إصدارات قديمة");
        }
    }

    private void addRadio(String name) {
        RadioButton button = new RadioButton(this);
        button.setText(name);
        radioGroup.addView(button);
    }

    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "MIGRATION_PROGRESS_UPDATE":
                    migrateProgress(intent.getStringExtra("STAGE"),
                            intent.getLongExtra("PROGRESS", 0));
                    break;
                case "MIGRATION_PROGRESS_MESSAGE":
                    migrateMessage(intent.getStringExtra("MESSAGE"));
                    break;

                case "MIGRATION_PROGRESS_FINISH":
                    migrateFinish(intent.getStringExtra("MESSAGE"));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mProgressReceiver);
        }
    }

    /**
     * An empty value means no stage has been reported yet; migrateFinish resets it to this.
     */
    private String currentStage = "";

    private boolean checkServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list, and matching is by the service's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void migrateProgress(String stage, long progress) {
        // The first update adopts its stage as current, so no "done" line is appended for it.
        if (currentStage == null || currentStage.isEmpty()) {
            currentStage = stage;
        }
        btnMigrate.setEnabled(false);
        // The label shows the stage and percent: stage "clients" with progress 40 gives the prefix
        // text, then "clients (40 %)...". The button stays disabled while updates arrive.
        btnMigrate.setText("جارى نقل " + (stage == null ? "" : stage) + " (" + progress + " %)...");
        // A change of stage appends a line marking the previous stage done. Updates for A, A, then
        // B append one line for A when the first B arrives, then currentStage becomes B.
        if (!currentStage.equals(stage)) {
            txtMessage.setText(txtMessage.getText().toString() + "\n" + currentStage + " تم ");
        }
        currentStage = stage;
    }

    private void migrateMessage(String message) {
        txtMessage.setText(txtMessage.getText().toString() + "\n" + message);
    }

    private void migrateFinish(String message) {
        btnMigrate.setText("نقل البيانات الان");
        btnMigrate.setEnabled(true);
        // A next migration starts with no stage to mark done.
        currentStage = "";
        txtMessage.setText(txtMessage.getText().toString() + "\n" + message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // Once the service reports it is done, it is asked to stop, after the button is re-enabled
        // for another migration.
        MigrationService.stopMigration(getApplicationContext());
    }
}
