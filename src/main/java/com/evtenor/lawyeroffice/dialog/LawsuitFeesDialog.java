/*
 * Edits one fees payment of a lawsuit and shows the total already paid. The constructor parses the
 * feesAmount string for the header line, copies the event's date, amount and notes into text boxes
 * and wires Add, Delete and Close. Add and Delete pass the event to the listener set through
 * setOnFeesActionListener, then dismiss.
 */
package com.evtenor.lawyeroffice.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitEventClickListener;
import com.evtenor.lawyeroffice.model.LawsuitEvent;
import com.dorbezo.library.TextBox;

public class LawsuitFeesDialog extends AlertDialog {

    private LawsuitEvent mFees;
    private LawsuitEventClickListener mListener;

    private double mFeesPaid = 0.0, mPaid = 0.0;

    private TextView txtRemaining;
    private TextBox txtDate, txtAmount, txtNotes;

    public LawsuitFeesDialog(Context context, LawsuitEvent fees, String feesAmount) {
        super(context);

        mFees = fees;

        // With no event given, a new one created with "fees" is edited, so the dialog serves both
        // add and edit.
        if( mFees == null ){
            mFees = new LawsuitEvent("fees");
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_lawsuit_fees, null);

        setView(v);

        setTitle("إضافة/تعديل اتعاب");

        try{
            // A null or non-numeric feesAmount leaves the total at 0.0. The stack trace is printed
            // and the dialog still opens.
            mFeesPaid = Double.parseDouble(feesAmount);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        txtRemaining = v.findViewById(R.id.txtRemaining);

        txtDate = v.findViewById(R.id.txtDate);

        txtAmount = v.findViewById(R.id.txtAmount);

        txtNotes = v.findViewById(R.id.txtNotes);

        // %s formats the double in its default string form, so "1500" shows as 1500.0.
        txtRemaining.setText(String.format("اجمالى المدفوع %s", mFeesPaid));

        txtDate.setText(mFees.lsevent_date);

        // The paid amount is kept in lsevent_param1 as text.
        txtAmount.setText(mFees.lsevent_param1);

        txtNotes.setText(mFees.lsevent_notes);

        v.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( txtDate.getText() == null || txtDate.getText().isEmpty() ){
                    Toast.makeText(getContext(), "يجب إدخال التاريخ", Toast.LENGTH_LONG).show();
                    return ;
                }

                double amount = 0;

                // Text that does not parse leaves amount at 0, so "abc", an empty box, "0" and
                // "-5" are all rejected by the check below, while "250.5" passes.
                try{
                    amount = Double.parseDouble(txtAmount.getText());
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                if( amount <= 0 ){
                    Toast.makeText(getContext(), "يجب إدخال القيمة", Toast.LENGTH_LONG).show();
                    return ;
                }

                mFees.lsevent_date = txtDate.getText();

                // The text itself is stored, not the parsed number, so "250.50" stays "250.50".
                mFees.lsevent_param1 = txtAmount.getText();

                mFees.lsevent_notes = txtNotes.getText();

                if( mListener != null )
                    mListener.onEventAdd(mFees, -1);

                dismiss();
            }
        });

        v.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mListener != null )
                    mListener.onEventDelete(mFees, -1);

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

    public void setOnFeesActionListener(LawsuitEventClickListener listener) {
        this.mListener = listener;
    }
}
