package com.evtenor.lawyeroffice.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SecurityHelper {

    /**
     * The device id that record ids end with ("<number>-<id>"). DataFactory.createID pastes it into
     * SQL, so it is never empty: without an Android ID the build serial is used.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.trim().isEmpty()) id = Build.SERIAL;
        return id;
    }
}
