/*
 * Shows a list of backup files by their plain names, one row each, and forwards taps to a
 * BackupClickListener. onCreateViewHolder inflates a row, and MyViewHolder looks up its name text
 * and delete button once. onBindViewHolder then sets the name for a position and attaches two
 * handlers: one for the delete button and one for the whole row. The list is kept by reference,
 * not copied, so the caller's later edits to it are what the adapter reads.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.BackupClickListener;

import java.io.File;
import java.util.List;

public class BackupsAdapter extends RecyclerView.Adapter<BackupsAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<File> mBackups;
    private BackupClickListener mListener;

    public BackupsAdapter(Context context, List<File> backups, BackupClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mBackups = backups;
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_backup, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final File backup = mBackups.get(position);
        holder.txtBackupName.setText(backup.getName());
        // Each handler captures the File and the position from this bind, so a tap reports the row
        // as it was last bound rather than its current place. A null listener makes both taps do
        // nothing.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBackupDelete(backup, position);
                }
            }
        });
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBackupClick(backup, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is bound.
        return mBackups == null ? 0 : mBackups.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtBackupName;
        View btnDelete;
        public MyViewHolder(View view) {
            super(view);
            convertView = view;
            txtBackupName = view.findViewById(R.id.txtBackupName);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

}
