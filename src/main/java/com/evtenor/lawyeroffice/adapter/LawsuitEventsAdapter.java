/*
 * Shows a lawsuit's events in a RecyclerView as one flat list, with a date header row placed
 * before each run of events that share a date. The constructor and updateItems both pass the
 * incoming list through addHeadersSetEvents, which builds a new list with header entries mixed in,
 * and every other method indexes into that combined list. getItemViewType turns each entry's type
 * string into a number, onCreateViewHolder picks the header or event layout from it, and
 * onBindViewHolder routes to the matching bind method. Clicks on event rows go to the listener
 * with the row's position in the combined list.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitEventClickListener;
import com.evtenor.lawyeroffice.model.LawsuitEvent;

import java.util.ArrayList;
import java.util.List;

public class LawsuitEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Combined list including header entries, built by addHeadersSetEvents; it stays null if only
     * null was ever supplied, and getItemCount treats that as zero rows.
     */
    private List<LawsuitEvent> mEvents;
    private LayoutInflater inflater;
    private LawsuitEventClickListener mListener;

    private Context mContext;

    public LawsuitEventsAdapter(Context context, List<LawsuitEvent> events, LawsuitEventClickListener listener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mListener = listener;

        addHeadersSetEvents(events);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the stored type string to a view type: hearing 1, note 2, expense 3, fees 4, log 5,
        // header 6, and any other string 0.
        if(mEvents.get(position).lsevent_type.equals("hearing"))
            return 1;
        else if(mEvents.get(position).lsevent_type.equals("note"))
            return 2;
        else if(mEvents.get(position).lsevent_type.equals("expense"))
            return 3;
        else if(mEvents.get(position).lsevent_type.equals("fees"))
            return 4;
        else if(mEvents.get(position).lsevent_type.equals("log"))
            return 5;
        else if(mEvents.get(position).lsevent_type.equals("header"))
            return 6;

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // create a new view
        switch (viewType) {
            // Types 1 to 5 share the event layout; only the text bound into it differs.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                view = inflater.inflate(R.layout.item_lawsuit_event, parent, false);
                holder = new EventViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_lawsuit_event_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is the number onCreateViewHolder received, so the cast inside
        // each bind method matches the holder class created for that row.
        switch(holder.getItemViewType()) {
            case 6:
                bindHeaderViewHolder(holder, position);
                break;
            default:
                bindEventViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mEvents == null ? 0 : mEvents.size();
    }

    private void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        LawsuitEvent event = mEvents.get(position);

        headerHolder.txtText.setText(event.lsevent_date);
    }

    private void bindEventViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder eventHolder = (EventViewHolder) holder;

        LawsuitEvent event = mEvents.get(position);

        eventHolder.txtDate.setText(event.lsevent_date);

        // Each event type puts its own fixed label in txtType and picks which fields fill txtText;
        // for example an expense with param1 "500" and param2 "cash" shows "500 (cash)".
        switch(holder.getItemViewType()) {
            case 1:
                eventHolder.txtType.setText("جلسة");
                eventHolder.txtText.setText(event.lsevent_param1);
                break;
            case 2:
                eventHolder.txtType.setText("ملاحظة");
                eventHolder.txtText.setText(event.lsevent_notes);
                break;
            case 3:
                eventHolder.txtType.setText("مصروف");
                eventHolder.txtText.setText(event.lsevent_param1 + " (" + event.lsevent_param2 + ")");
                break;
            case 4:
                eventHolder.txtType.setText("اتعاب");
                eventHolder.txtText.setText(String.format("قيمة المدفوع: %s", event.lsevent_param1));
                break;
            case 5:
                eventHolder.txtType.setText("---");
                eventHolder.txtText.setText(event.lsevent_notes);
                break;
        }

        // A new listener replaces the old one on every bind because holders are recycled. It
        // captures the position at bind time, and that position counts header rows: with dates A,
        // A, B the list becomes header A, event, event, header B, event, so the third event
        // reports position 4.
        eventHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onEventClick(event, position);
                }
            }
        });
    }

    /**
     * Rebuilds the combined list and redraws every row; a null argument leaves the current list in
     * place but still triggers the redraw.
     */
    public void updateItems(List<LawsuitEvent> events) {
        addHeadersSetEvents(events);
        notifyDataSetChanged();
    }

    /**
     * Walks the input in order and inserts a header whenever an event's date differs from the
     * previous event's date, so grouping only follows adjacent runs: dates A, B, A give three
     * headers, not two. The caller's list is not changed, and the result is a new list.
     */
    private void addHeadersSetEvents(List<LawsuitEvent> events) {
        if(events == null)
            return;

        List<LawsuitEvent> eventsWithHeaders = new ArrayList<>();

        String date = "";

        for(LawsuitEvent event : events) {
            if(!date.equals(event.lsevent_date)) {
                date = event.lsevent_date;
                // Header entries are ordinary LawsuitEvent objects built from the "header" marker
                // and the date, which getItemViewType and bindHeaderViewHolder then read back from
                // the type and date fields.
                LawsuitEvent header = new LawsuitEvent("header", date);
                eventsWithHeaders.add(header);
            }

            eventsWithHeaders.add(event);
        }

        mEvents = eventsWithHeaders;
    }

    /**
     * Holder for event rows; the three text views are looked up once here, so binding does no view
     * searches.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtType;
        TextView txtDate;
        TextView txtText;

        public EventViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtType = view.findViewById(R.id.txtType);
            txtDate = view.findViewById(R.id.txtDate);
            txtText = view.findViewById(R.id.txtText);
        }
    }

    /**
     * Holder for date header rows, which need only a single text view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtText;

        public HeaderViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtText = view.findViewById(R.id.txtText);
        }
    }
}
