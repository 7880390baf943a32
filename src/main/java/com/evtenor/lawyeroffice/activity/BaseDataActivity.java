/*
 * Supplies a template for screens that show and edit a single record: the record id comes from the
 * "ID" intent extra, and an empty id means a new record. loadData, onSave and onDelete are final
 * and decide the flow, choosing between local and cloud paths by login state and connectivity,
 * then call overridable hooks such as onLoadLocal and onSaveLocal that subclasses fill in. A
 * successful save stores the returned id and rebinds the toolbar so the buttons for an existing
 * record appear. Any "FINISH_ACTIVITY" broadcast closes every open instance.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.helper.CalendarHelper;
import com.dorbezo.library.toolbar.DataToolbar;
import com.dorbezo.library.toolbar.ToolbarListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class BaseDataActivity extends BaseActivity implements ToolbarListener {

    private String mId = "";
    private HashMap<String, Boolean> mToolbarButtonState = new HashMap<>();
    private DataToolbar mToolbar;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance listens only while it
     * exists.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerFinishReceiver();

        // setID turns a missing extra into an empty string, so a screen opened without an id
        // starts as a new record.
        setID(getIntent().getStringExtra("ID"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mFinishReceiver != null) {
            unregisterReceiver(mFinishReceiver);
        }
    }

    private void registerFinishReceiver() {
        registerReceiver(mFinishReceiver, new IntentFilter("FINISH_ACTIVITY"));
    }

    /**
     * Nothing calls this automatically; a subclass must call it once its views are ready. An empty
     * id loads defaults, a logged-in user who is online loads from the cloud, and every other case
     * loads locally.
     */
    public final void loadData() {
        if (getID() == null || getID().isEmpty()) {
            // LOAD DEFAULTS
            onLoadNoId();
        } else {
            // LOAD SAVED
            if (App.get().isLoggedIn()) {
                if (App.get().getAppHelper().isOnline()) {
                    onLoadCloud(getID());
                } else {
                    onLoadLocal(getID());
                }
            } else {
                onLoadLocal(getID());
            }
        }
    }

    /**
     * Normalising null to "" lets the rest of the class call getID().isEmpty() without a null
     * check.
     */
    public final void setID(String mID) {
        this.mId = mID;

        if (this.mId == null) {
            this.mId = "";
        }
    }

    public final String getID() {
        return mId;
    }

    public final void setToolbar(DataToolbar toolbar) {
        this.mToolbar = toolbar;

        if (mToolbar == null) {
            return;
        }

        this.mToolbar.setToolbarListener(this);
        // The toolbar's own button-state map replaces the empty default, so bindToolbar depends on
        // a toolbar having been set first.
        this.mToolbarButtonState = mToolbar.getButtonState();

        bindToolbar();

    }

    public final DataToolbar getToolbar() {
        return mToolbar;
    }

    public final void bindToolbar() {
        if (mToolbar == null) {
            return;
        }

        // A new record hides delete, attach, starred and archived because they only make sense
        // once the record exists.
        if (getID().isEmpty()) {
            getToolbar().showDelete(false);
            getToolbar().showAttach(false);
            getToolbar().showStarred(false);
            getToolbar().showArchived(false);
        } else {
            // Each key must be present in the map, since the Boolean is unboxed directly. Buttons
            // marked false are left as they are rather than hidden.
            if (mToolbarButtonState.get("delete")) {
                getToolbar().showDelete(true);
            }
            if (mToolbarButtonState.get("attach")) {
                getToolbar().showAttach(true);
            }
            if (mToolbarButtonState.get("starred")) {
                getToolbar().showStarred(true);
            }
            if (mToolbarButtonState.get("archived")) {
                getToolbar().showArchived(true);
            }
        }
    }

    /**
     * Replaces any previous calendar event before adding the new one; a failure to delete the old
     * id is printed and ignored. mDate must be in yyyy-MM-dd form so that the appended time
     * matches the pattern. The new event runs from 07:00 to 20:00 on that day in the device's time
     * zone, and its id is returned as text. The result is "" when the date cannot be parsed, and
     * the old event is already gone by then.
     */
    public final String createEvent(String mTitle, String mDescription, String mDate, String mOldEventId) {
        try {
            if (mOldEventId != null && !mOldEventId.isEmpty()) {
                CalendarHelper.deleteEvent(this, Long.parseLong(mOldEventId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTime = 0L;
        long endTime = 0L;

        try {
            startTime = sDate.parse(mDate + " 07:00:00").getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        try {
            endTime = sDate.parse(mDate + " 20:00:00").getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        long calEventId = CalendarHelper.addEvent(this, mTitle, mDescription, startTime, endTime);
        CalendarHelper.addReminder(this, calEventId, 1440);

        return "" + calEventId;
    }

    @Override
    public void onStarred(boolean mIsStarred) {

    }

    @Override
    public void onArchived(boolean mIsArchived) {

    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onNew() {
        // Opens a fresh instance of the same screen class without an ID extra, so it starts empty,
        // then closes the current one.
        startActivity(new Intent(getApplicationContext(), getClass()));
        finish();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public final void onSave() {
        if (!onValidateSave()) {
            return;
        }

        if (App.get().isLoggedIn()) {
            // When the user is logged in but offline, checkConnection shows its toast and nothing
            // is saved, not even locally.
            if (checkConnection()) {
                onSaveCloud();
            }
        } else {
            checkSaveResult(onSaveLocal());
        }
    }

    @Override
    public final void onDelete() {
        // Only the local delete runs after confirmation; onDeleteCloud is not called from here.
        confirm("حذف السجل", "هل تريد بالتأكيد حذف هذا السجل؟", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkDeleteResult(onDeleteLocal());
            }
        });
    }

    public void onLoadNoId() {

    }

    public void onLoadLocal(String mId) {

    }

    /**
     * By default the cloud path falls back to a local load, so a subclass that overrides only
     * onLoadLocal works both online and offline.
     */
    public void onLoadCloud(String mId) {
        onLoadLocal(mId);
    }

    public String onSaveLocal() {
        return "";
    }

    /**
     * Like loading, the default cloud save falls back to the local save and reports its result.
     */
    public void onSaveCloud() {
        checkSaveResult(onSaveLocal());
    }

    public boolean onValidateSave() {
        return true;
    }

    public boolean onDeleteLocal() {
        return false;
    }

    public boolean onDeleteCloud() {
        return false;
    }

    /**
     * Treats a null or empty id as a failed save. Any other value becomes the record's id, which
     * shows the existing-record toolbar buttons.
     */
    public final void checkSaveResult(String mId) {
        if (mId == null || mId.isEmpty()) {
            Toast.makeText(this, "حدث خطأ. من فضلك حاول مجددا.", Toast.LENGTH_LONG).show();
        } else {
            setID(mId);
            bindToolbar();
            Toast.makeText(this, "تم الحفظ", Toast.LENGTH_LONG).show();
        }
    }

    public final void checkDeleteResult(boolean mIsDeleted) {
        // A successful delete closes the screen; a failure keeps it open so the user can try
        // again.
        if (mIsDeleted) {
            Toast.makeText(this, "تم الحذف", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, "حدث خطأ. من فضلك حاول مجددا.", Toast.LENGTH_LONG).show();
        }
    }
}
