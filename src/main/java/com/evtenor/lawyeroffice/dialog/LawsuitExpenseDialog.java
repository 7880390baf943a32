/*
 * Edits one expense event of a lawsuit. The constructor inflates the form, copies the event's
 * date, term, amount and notes into text boxes and wires three buttons. Add checks that date, term
 * and amount are non-empty, writes the fields back into the same event object and passes it to the
 * listener. Delete passes the event on for deletion, and Close only dismisses. Without a listener
 * set through setOnExpenseActionListener, Add and Delete just close the dialog.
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

public class LawsuitExpenseDialog extends AlertDialog {

    private LawsuitEvent mExpense;
    private LawsuitEventClickListener mListener;

    private TextBox txtDate, txtAmount, txtNotes, txtTerm;

    public LawsuitExpenseDialog(Context context, LawsuitEvent expense) {
        super(context);

        mExpense = expense;

        // A null event means a new entry: a fresh LawsuitEvent created with "expense" is edited,
        // so the same form serves both add and edit.
        if( mExpense == null )
            mExpense = new LawsuitEvent("expense");

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_lawsuit_expense, null);

        setView(v);

        setTitle("إضافة/تعديل مصروف");

        txtDate = v.findViewById(R.id.txtDate);

        txtTerm = v.findViewById(R.id.txtTerm);

        txtAmount = v.findViewById(R.id.txtAmount);

        txtNotes = v.findViewById(R.id.txtNotes);

        txtDate.setText(mExpense.lsevent_date);

        // The term lives in lsevent_param1 and the amount in lsevent_param2; the Add handler
        // writes them back to the same slots.
        txtTerm.setText(mExpense.lsevent_param1);

        txtAmount.setText(mExpense.lsevent_param2);

        txtNotes.setText(mExpense.lsevent_notes);

        v.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( txtDate.getText() == null || txtDate.getText().isEmpty() ){
                    Toast.makeText(getContext(), "يجب إدخال التاريخ", Toast.LENGTH_LONG).show();
                    return ;
                }

                if( txtTerm.getText() == null || txtTerm.getText().isEmpty() ){
                    Toast.makeText(getContext(), "يجب إدخال البند", Toast.LENGTH_LONG).show();
                    return ;
                }

                // The amount is only checked for being non-empty, not parsed, so any text is
                // stored as typed.
                if( txtAmount.getText() == null || txtAmount.getText().isEmpty() ){
                    Toast.makeText(getContext(), "يجب إدخال القيمة", Toast.LENGTH_LONG).show();
                    return ;
                }

                mExpense.lsevent_date = txtDate.getText();

                mExpense.lsevent_param1 = txtTerm.getText();

                mExpense.lsevent_param2 = txtAmount.getText();

                mExpense.lsevent_notes = txtNotes.getText();

                // Position -1 is passed because the dialog is given no list position for the
                // event.
                if( mListener != null )
                    mListener.onEventAdd(mExpense, -1);

                dismiss();
            }
        });

        v.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mListener != null )
                    mListener.onEventDelete(mExpense, -1);

                dismiss();
            }
        });

        v.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnExpenseActionListener(LawsuitEventClickListener listener) {
        this.mListener = listener;
    }
}
