/*
 * Shows case files as rows with a combined number-and-name label, the client's name and a star
 * marker, and passes row taps to the nested FileClickListener. onBindViewHolder builds the label
 * from file_no and file_name. updateItems replaces the list and redraws all rows.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.model.File;

import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<File> mFiles;
    private FileClickListener mListener;

    public FilesAdapter(Context context, List<File> files, FileClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mFiles = files;
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final File file = mFiles.get(position);
        holder.txtNo.setText(file.file_no);
        // The label is built piece by piece so either part may be missing. File_no "12" with
        // file_name "Lease" gives "[12] Lease", and "Lease" alone gives "Lease". "12" alone gives
        // "[12] " with a trailing space, and neither part gives an empty label.
        String fileNoName = "";
        if (file.file_no != null && !file.file_no.isEmpty()) {
            fileNoName += "[" + file.file_no + "] ";
        }
        if (file.file_name != null && !file.file_name.isEmpty()) {
            fileNoName += file.file_name;
        }
        holder.txtNo.setText(fileNoName);
        // Each file must carry a non-null client, and file_starred must be non-null for the check
        // below. Only "1" shows the star, and INVISIBLE keeps its space in the row.
        holder.txtClient.setText(file.client.client_name);
        if (file.file_starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFileClick(file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    /**
     * The new list is used by reference and every row is rebound; a null list shows nothing.
     */
    public void updateItems(List<File> files) {
        mFiles = files;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtNo;
        TextView txtClient;
        View imgStarred;
        public MyViewHolder(View view) {
            super(view);
            convertView = view;
            txtNo = view.findViewById(R.id.txtNo);
            txtClient = view.findViewById(R.id.txtClient);
            imgStarred = view.findViewById(R.id.imgStarred);
        }
    }

    /**
     * onFileClick has an empty default body, so a listener that does not override it ignores taps.
     */
    public interface FileClickListener {
        default void onFileClick(File file) {}
    }
}
