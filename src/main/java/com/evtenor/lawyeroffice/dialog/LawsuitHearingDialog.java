/*
 * Builds the dialog that adds or edits one lawsuit hearing: the constructor fills the date,
 * action, next-hearing, decision and notes fields from the given hearing, or from a new "hearing"
 * event when none is given. Picking an action from the shared action list decides which of the
 * next-hearing and decision fields is visible. The add button runs save(), which validates the
 * fields and writes them back into the same hearing object before it is handed to the listener.
 * For the first action, save() also offers to copy the next-hearing date onto the owning lawsuit.
 */
package com.evtenor.lawyeroffice.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitEventClickListener;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.LawsuitEvent;
import com.dorbezo.library.TextBox;

public class LawsuitHearingDialog extends AlertDialog{

    /**
     * Form fields. Only one of txtNextHearing and txtDecision is shown at a time, chosen by the
     * action's position in the action list.
     */
    private TextBox txtDate, txtAction, txtNextHearing, txtDecision, txtNotes;
    /**
     * Lawsuit that owns the hearing. Only confirmNextHearing writes to it.
     */
    private Lawsuit mLawsuit;
    /**
     * Hearing being edited. save() changes this object in place, and this same object is passed to
     * the listener.
     */
    private LawsuitEvent mHearing;
    /**
     * Set through setOnHearingActionListener. While it is null, add and delete only close the
     * dialog.
     */
    private LawsuitEventClickListener mListener;
    public LawsuitHearingDialog(Context context, LawsuitEvent hearing, Lawsuit lawsuit) {
        super(context);
        mLawsuit = lawsuit;
        mHearing = hearing;
        // A null hearing means add mode, so a new event of type "hearing" is created to take the
        // entered values.
        if(hearing == null){
            mHearing = new LawsuitEvent("hearing");
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_lawsuit_hearing, null);

        setView(rootView);
        setTitle("إضافة/تعديل جلسة");

        txtDate = rootView.findViewById(R.id.txtDate);
        txtAction = rootView.findViewById(R.id.txtAction);
        txtNextHearing = rootView.findViewById(R.id.txtNextHearing);
        txtDecision = rootView.findViewById(R.id.txtDecision);
        txtNotes = rootView.findViewById(R.id.txtNotes);

        txtAction.setItems(App.get().LAWSUIT_HEARING_ACTIONS);
        txtAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position in LAWSUIT_HEARING_ACTIONS: 0 shows only the next-hearing field, 1
                // shows only the decision field, and any other value, including -1, hides both.
                switch (i){
                    case 0: //in case of action it's postpone
                        txtNextHearing.setVisibility(View.VISIBLE);
                        txtDecision.setVisibility(View.GONE);
                        break;
                    case 1: //in case of action it's decision
                        txtNextHearing.setVisibility(View.GONE);
                        txtDecision.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtNextHearing.setVisibility(View.GONE);
                        txtDecision.setVisibility(View.GONE);
                }
            }
        });

        txtDate.setText(mHearing.lsevent_date);
        txtAction.setText(mHearing.lsevent_param1);
        txtNotes.setText(mHearing.lsevent_notes);

        // Only the field that matches the stored action gets lsevent_param2, because that one
        // column holds either the next-hearing date or the decision.
        if(mHearing.lsevent_param1.equals(App.get().LAWSUIT_HEARING_ACTIONS.get(0))){
            txtNextHearing.setText(mHearing.lsevent_param2);
        }
        else if(mHearing.lsevent_param1.equals(App.get().LAWSUIT_HEARING_ACTIONS.get(1))){
            txtDecision.setText(mHearing.lsevent_param2);
        }
        // indexOf returns -1 when the stored action is not in the list, which hides both optional
        // fields.
        int selectedHearingIndex = App.get().LAWSUIT_HEARING_ACTIONS.indexOf(mHearing.lsevent_param1);
        // Calls the item listener by hand so that field visibility matches the stored action when
        // the dialog opens. This works only because the listener ignores its view arguments, so
        // null can be passed.
        txtAction.getOnItemClickListener().onItemClick(null, null, selectedHearingIndex, -1);

        rootView.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, the dialog stays open and the listener is not called.
                if(!save()){
                    return;
                }
                if(mListener != null){
                    // Position -1 is passed because the dialog does not know where the hearing
                    // sits in any list.
                    mListener.onEventAdd(mHearing, -1);
                }
                dismiss();
            }
        });

        rootView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Calls the listener with the current hearing even in add mode, where the
                    // hearing is a new, unsaved object.
                    mListener.onEventDelete(mHearing, -1);
                }
                dismiss();
            }
        });

        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Receives add and delete callbacks. It must be set before the user presses a button, or those
     * actions only close the dialog.
     */
    public void setOnHearingActionListener(LawsuitEventClickListener listener){
        mListener = listener;
    }

    // Returns false when the required fields are missing.
    private boolean save() {
        // Date is checked first, then action. The first missing one shows a toast and stops the
        // save before any field is written.
        if(txtDate.getText() == null || txtDate.getText().isEmpty()){
            Toast.makeText(getContext(), "يجب إدخال التاريخ", Toast.LENGTH_LONG).show();
            return false;
        }
        if(txtAction.getText() == null || txtAction.getText().isEmpty()){
            Toast.makeText(getContext(), "يجب إدخال القرار", Toast.LENGTH_LONG).show();
            return false;
        }

        // Copied only after both checks pass, so a failed save leaves the hearing unchanged.
        mHearing.lsevent_date = txtDate.getText();
        mHearing.lsevent_param1 = txtAction.getText();
        mHearing.lsevent_notes = txtNotes.getText();

        // If the action matches neither of the first two list entries, lsevent_param2 keeps its
        // previous value.
        if(mHearing.lsevent_param1.equals(App.get().LAWSUIT_HEARING_ACTIONS.get(0))){
            mHearing.lsevent_param2 = txtNextHearing.getText();
            // The confirmation is shown without blocking, so save() returns true and the add
            // handler calls the listener and dismisses before the user answers.
            confirmNextHearing(mHearing.lsevent_param2);
        }
        else if(mHearing.lsevent_param1.equals(App.get().LAWSUIT_HEARING_ACTIONS.get(1))){
            mHearing.lsevent_param2 = txtDecision.getText();
        }
        return true;
    }

    /**
     * Shows a separate framework dialog that cannot be cancelled. Only the positive button changes
     * the lawsuit, and "No" leaves its next-hearing date as it is.
     */
    private void confirmNextHearing(final String nextHearingDate) {
        new android.app.AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog)
                .setTitle("تأجيل الجلسة")
                .setMessage("هل ترغب فى تغيير تاريخ الجلسة القادمة؟")
                .setCancelable(false)
                .setNegativeButton("لا", null)
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sets the next-hearing date on the shared lawsuit object only. Nothing
                        // here saves it.
                        mLawsuit._nextHearingDate = nextHearingDate;
                        dialogInterface.dismiss();
                    }
                }).show();

    }
}
