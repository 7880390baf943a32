/*
 * Builds the dialog that adds or edits one lawsuit note, holding a date and text. The constructor
 * fills both fields from the given note, or from a new "note" event when none is given. On add,
 * the fields are checked, written back into the same note object, and passed to the listener, and
 * the dialog is closed.
 */
package com.evtenor.lawyeroffice.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitEventClickListener;
import com.evtenor.lawyeroffice.model.LawsuitEvent;
import com.dorbezo.library.TextBox;

public class LawsuitNoteDialog extends AlertDialog {

    private TextBox txtDate, txtNotes;
    /**
     * Note being edited. It is changed in place and passed to the listener.
     */
    private LawsuitEvent mNote;
    private LawsuitEventClickListener mListener;

    public LawsuitNoteDialog(Context context, LawsuitEvent note) {
        super(context);
        mNote = note;
        // A null note means add mode, so a new event of type "note" is created to take the input.
        if(note == null){
            mNote = new LawsuitEvent("note");
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_lawsuit_note, null);

        setView(rootView);
        setTitle("إضافة/تعديل ملاحظة");

        txtDate = rootView.findViewById(R.id.txtDate);
        txtNotes = rootView.findViewById(R.id.txtNotes);

        txtDate.setText(mNote.lsevent_date);
        txtNotes.setText(mNote.lsevent_notes);

        rootView.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date and note text are both required. Each missing field shows its own toast and
                // keeps the dialog open without changing the note.
                if(txtDate.getText() == null || txtDate.getText().isEmpty()){
                    Toast.makeText(getContext(), "يجب إدخال التاريخ", Toast.LENGTH_LONG).show();
                    return;
                }
                if(txtNotes.getText() == null || txtNotes.getText().isEmpty()){
                    Toast.makeText(getContext(), "يجب إدخال الملاحظة", Toast.LENGTH_LONG).show();
                    return;
                }

                mNote.lsevent_date = txtDate.getText();
                mNote.lsevent_notes = txtNotes.getText();

                if(mListener != null){
                    // Position -1 is passed because the dialog has no list position for the note.
                    mListener.onEventAdd(mNote, -1);
                }
                dismiss();
            }
        });

        rootView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Delete passes the note to the listener without validation, including a new
                    // note that was never added.
                    mListener.onEventDelete(mNote, -1);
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
     * Must be set for add and delete to have any effect other than closing the dialog.
     */
    public void setOnNoteActionListener(LawsuitEventClickListener listener){
        mListener = listener;
    }
}
