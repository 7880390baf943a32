/*
 * Displays a list of files as rows, each showing its file name with a leading prefix cut off.
 * RecyclerView calls onCreateViewHolder to inflate a row, and MyViewHolder looks up the row's
 * views once. onBindViewHolder then fills the row for a position and wires its delete button and
 * whole-row tap to AttachmentClickListener. The list is held by reference, so changes the caller
 * makes show only after the adapter is notified.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.AttachmentClickListener;

import java.io.File;
import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<File> mAttachments;
    private AttachmentClickListener mListener;
    /**
     * The empty default is always replaced by the constructor argument, so a null prefix passed
     * there reaches the name check in onBindViewHolder.
     */
    private String mPrefix = "";

    public AttachmentsAdapter(Context context, String prefix, List<File> attachments, AttachmentClickListener listener) {
        mContext = context;
        mPrefix = prefix;
        inflater = LayoutInflater.from(context);
        mAttachments = attachments;
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_attachment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final File att = mAttachments.get(position);
        // Only the leading prefix is removed: with prefix "7_", the name "7_x7_y.pdf" shows as
        // "x7_y.pdf". A null prefix throws here.
        holder.txtAttachName.setText(att.getName().startsWith(mPrefix) ? att.getName().substring(mPrefix.length()) : att.getName());
        // Both handlers capture the File and the position at bind time, so a tap reports the row
        // as it was last bound. With a null listener, taps are ignored.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAttachmentDelete(att, position);
                }
            }
        });
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAttachmentClick(att, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read it.
        return mAttachments == null ? 0 : mAttachments.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtAttachName;
        View btnDelete;
        public MyViewHolder(View view) {
            super(view);
            convertView = view;
            txtAttachName = view.findViewById(R.id.txtAttachName);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

}
