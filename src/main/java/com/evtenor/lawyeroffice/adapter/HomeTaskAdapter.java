/*
 * Shows tasks on the home screen: each row holds the task type and its notes, with a placeholder
 * when there are no notes. A tap goes to a TaskClickListener together with the task and its bound
 * position. There is one layout, and the list is kept by reference from the constructor.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.TaskClickListener;
import com.evtenor.lawyeroffice.model.Task;

import java.util.List;

public class HomeTaskAdapter extends RecyclerView.Adapter<HomeTaskAdapter.MyViewHolder> {

    private Context mContext;

    private TaskClickListener mListener;
    /**
     * Never replaced after construction; null is allowed and counts as empty.
     */
    private List<Task> mTasks;

    private LayoutInflater inflater;

    public HomeTaskAdapter(Context context, List<Task> data, TaskClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mTasks = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses item_home_task, whatever the viewType.
        View view = inflater.inflate(R.layout.item_home_task, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Task t = mTasks.get(position);

        holder.txtType.setText(t.task_type);

        // Null or empty notes show a fixed Arabic placeholder, so a recycled row does not keep the
        // previous task's notes.
        if (t.task_notes != null && !t.task_notes.isEmpty())
            holder.txtNotes.setText(t.task_notes);
        else
            holder.txtNotes.setText("غير متاح");

        // A new listener is set on each bind and captures this task and its position at bind time.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onTaskClick(t, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mTasks == null ? 0 : mTasks.size();
    }

    /**
     * Caches the type and notes views, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtType;
        TextView txtNotes;

        public MyViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtType = convertView.findViewById(R.id.txtType);
            txtNotes = convertView.findViewById(R.id.txtNotes);
        }
    }
}
