/*
 * Callbacks for tapping, adding or deleting a lawsuit event at a list position; all three default
 * to doing nothing.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.LawsuitEvent;

public interface LawsuitEventClickListener {
    default void onEventClick(LawsuitEvent event, int position) {};
    default void onEventAdd(LawsuitEvent event, int position) {};
    default void onEventDelete(LawsuitEvent event, int position) {};
}
