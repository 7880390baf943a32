/*
 * Single callback for a tapped task and its list position.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Task;

public interface TaskClickListener {
    void onTaskClick(Task task, int position);
}
