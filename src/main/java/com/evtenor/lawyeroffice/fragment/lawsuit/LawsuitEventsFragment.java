/*
 * Shows a lawsuit's event list from the shared Lawsuit model and routes adding and editing events
 * through type-specific dialogs. The fragment passes itself as the listener to the adapter and to
 * each dialog. onEventAdd and onEventDelete change the model's events list and then call onResume
 * to push that list into the adapter. A dialog given a null event works on a new event, and a row
 * click passes the existing event, with the dialog chosen by its lsevent_type.
 */
package com.evtenor.lawyeroffice.fragment.lawsuit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.adapter.LawsuitEventsAdapter;
import com.evtenor.lawyeroffice.dialog.LawsuitExpenseDialog;
import com.evtenor.lawyeroffice.dialog.LawsuitFeesDialog;
import com.evtenor.lawyeroffice.dialog.LawsuitHearingDialog;
import com.evtenor.lawyeroffice.dialog.LawsuitNoteDialog;
import com.evtenor.lawyeroffice.interfaces.LawsuitEventClickListener;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.LawsuitEvent;

import java.util.ArrayList;
import java.util.Objects;

public class LawsuitEventsFragment extends BaseLawsuitFragment implements LawsuitEventClickListener {

    private RecyclerView recyclerEvents;
    private LawsuitEventsAdapter eventsAdapter;
    private View btnNewEvent;


    public LawsuitEventsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lawsuit_events, container, false);

        btnNewEvent = view.findViewById(R.id.btnNewEvent);
        btnNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu();
            }
        });
        recyclerEvents = view.findViewById(R.id.recyclerEvents);
        recyclerEvents.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once; later calls, including the direct ones from onEventAdd and onEventDelete,
        // only hand the current events list to updateItems.
        if (eventsAdapter != null) {
            eventsAdapter.updateItems(getLawsuitModel().events);
        }
        else {
            eventsAdapter = new LawsuitEventsAdapter(getActivity(), getLawsuitModel().events, this);
            recyclerEvents.setAdapter(eventsAdapter);
        }
    }

    @Override
    public void onEventClick(LawsuitEvent event, int position) {
        // Types other than the five listed cases match nothing and are ignored; the hearing dialog
        // also gets the whole lawsuit model.
        switch(event.lsevent_type) {
            case "hearing": {
                addEditHearing(event, getLawsuitModel());
                break;
            }

            case "note": {
                addEditNote(event);
                break;
            }

            case "fees": {
                addEditFees(event);
                break;
            }

            case "expense": {
                addEditExpense(event);
                break;
            }

            case "log": {
                viewLog(event);
                break;
            }
        }
    }

    @Override
    public void onEventAdd(LawsuitEvent event, int position) {
        // A null event is ignored and the list is not refreshed.
        if (event == null) return;

        // Creates the list on demand so the first event of a lawsuit with no events can be stored.
        if (getLawsuitModel().events == null) {
            getLawsuitModel().events = new ArrayList<>();
        }

        // Only events not yet saved are appended
        if (event.lsevent_id == null || event.lsevent_id.isEmpty()) {
            getLawsuitModel().events.add(event);
        }

        // Calling onResume reuses its adapter refresh to redraw the list with the change.
        onResume();
    }

    @Override
    public void onEventDelete(LawsuitEvent event, int position) {
        // Matching uses Objects.equals on ids, so two events whose ids are both null also count as
        // equal.
        for (LawsuitEvent listedEvent : getLawsuitModel().events) {
            if (Objects.equals(listedEvent.lsevent_id, event.lsevent_id)) {
                getLawsuitModel().events.remove(event);
                // Leaving the loop right after the removal avoids the
                // ConcurrentModificationException the for-each iterator would throw on its next
                // step.
                break;
            }
        }

        onResume();
    }

    private void openPopupMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), btnNewEvent);
        popup.getMenuInflater().inflate(R.menu.popup_new_lawsuit_event, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each menu item opens its dialog with a null event, meaning a new one; the menu
                // has no entry for log events.
                switch (item.getItemId()) {
                    case R.id.popup_expense:
                        addEditExpense(null);
                        break;

                    case R.id.popup_fees:
                        addEditFees(null);
                        break;

                    case R.id.popup_hearing:
                        addEditHearing(null, getLawsuitModel());
                        break;

                    case R.id.popup_note:
                        addEditNote(null);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The hearing dialog receives the lawsuit model alongside the event.
     */
    private void addEditHearing(LawsuitEvent event, Lawsuit lawsuitModel) {
        LawsuitHearingDialog hearingDialog = new LawsuitHearingDialog(getActivity(), event, lawsuitModel);
        hearingDialog.setOnHearingActionListener(this);
        hearingDialog.show();
    }

    private void addEditNote(LawsuitEvent event) {
        LawsuitNoteDialog noteDialog = new LawsuitNoteDialog(getActivity(), event);
        noteDialog.setOnNoteActionListener(this);
        noteDialog.show();
    }

    private void addEditFees(LawsuitEvent event) {
        // The fees dialog also receives the lawsuit's feesPaid value.
        LawsuitFeesDialog feesDialog = new LawsuitFeesDialog(getActivity(), event, getLawsuitModel().feesPaid);
        feesDialog.setOnFeesActionListener(this);
        feesDialog.show();
    }

    private void addEditExpense(LawsuitEvent event) {
        // Like the other dialogs, it gets this fragment as its action listener before it is shown.
        LawsuitExpenseDialog expenseDialog = new LawsuitExpenseDialog(getActivity(), event);
        expenseDialog.setOnExpenseActionListener(this);
        expenseDialog.show();
    }

    private void viewLog(LawsuitEvent event) {

    }
}
