/*
 * Lists tasks in a RecyclerView, one row per Task, showing its date and type plus starred and
 * archived icons. Row clicks go to a TaskClickListener with the task and its position. The list is
 * held by reference, and updateItems swaps it and redraws all rows.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.TaskClickListener;
import com.evtenor.lawyeroffice.model.Task;

import java.util.List;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.MyViewHolder> {

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<Task> mTasks;
    private LayoutInflater inflater;
    private TaskClickListener mListener;

    private Context mContext;

    public TasksAdapter(Context context, List<Task> tasks, TaskClickListener listener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mTasks = tasks;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.item_task, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Task t = mTasks.get(position);

        holder.txtDate.setText(t.task_date);
        holder.txtType.setText(t.task_type);

        // Only the string "1" shows the icon. Both branches reset visibility because recycled
        // holders keep the previous row's state, and INVISIBLE keeps the icon's space in the
        // layout.
        if(t.task_starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }

        if(t.task_archived.equals("1")) {
            holder.imgArchived.setVisibility(View.VISIBLE);
        } else {
            holder.imgArchived.setVisibility(View.INVISIBLE);
        }

        // Replaced on every bind; it captures this task and the position as of this bind, so it
        // still reports that position if later changes move the row.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onTaskClick(t, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTasks == null ? 0 : mTasks.size();
    }

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void updateItems(List<Task> tasks) {
        this.mTasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * Holder that finds the date, type and icon views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtDate;
        TextView txtType;

        View imgStarred;
        View imgArchived;

        public MyViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtDate = view.findViewById(R.id.txtDate);
            txtType = view.findViewById(R.id.txtType);

            imgStarred = view.findViewById(R.id.imgStarred);
            imgArchived = view.findViewById(R.id.imgArchived);
        }
    }
}
