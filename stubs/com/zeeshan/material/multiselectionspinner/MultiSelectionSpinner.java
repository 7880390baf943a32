// Stands in for MultiSelectionSpinner (com.zeeshan.material.multiselectionspinner), a multi-choice field; only what the app calls.
package com.zeeshan.material.multiselectionspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen items joined by commas. A tap opens a multi-choice list of the items given to
 * setItems. Each chosen item comes back as a pair of its id (its position in that list, counting
 * from 1, as text) and its label.
 */
public class MultiSelectionSpinner extends TextView {

    private List<String> mItems = new ArrayList<>();
    private boolean[] mChecked = new boolean[0];

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showChoices();
            }
        });
    }

    /**
     * Replaces the items and clears the selection.
     */
    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        mChecked = new boolean[items.size()];
        showSelection();
    }

    public List<Pair<String, String>> getSelectedItems() {
        List<Pair<String, String>> selected = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mChecked[i])
                selected.add(new Pair<>(String.valueOf(i + 1), mItems.get(i)));
        }
        return selected;
    }

    private void showChoices() {
        final boolean[] checked = mChecked.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(mItems.toArray(new String[0]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChecked = checked;
                        showSelection();
                    }
                })
                .setNegativeButton("إلغاء", null)
                .show();
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (Pair<String, String> item : getSelectedItems()) {
            if (text.length() > 0)
                text.append("، ");
            text.append(item.second);
        }
        setText(text);
    }
}
