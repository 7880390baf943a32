package com.evtenor.lawyeroffice.helper;

import com.evtenor.lawyeroffice.App;

/**
 * Created by App.getNotificationHelper(); nothing calls any member of it yet.
 */
public class NotificationHelper {
    private App mApp;

    public NotificationHelper(App app) {
        mApp = app;
    }
}
