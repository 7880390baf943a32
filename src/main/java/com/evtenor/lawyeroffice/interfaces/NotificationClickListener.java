/*
 * Single callback for a tapped notification and its list position.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Notification;

public interface NotificationClickListener {
    void onNotificationClick(Notification notification,int position);
}
