package com.evtenor.lawyeroffice.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;

import com.evtenor.lawyeroffice.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * General helpers. Dates are formatted with Locale.ENGLISH so the digits stay Latin after
 * App.applyLocale changes the default locale; they are compared with stored text and SQLite DATE().
 */
public class AppHelper {
    private App mApp;

    public AppHelper(App app) {
        mApp = app;
    }

    /**
     * The whole asset as UTF-8 text, lines joined with "\n". "" when it cannot be read.
     */
    public String readFileFromAssets(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public String getCurrentFormattedDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The phone's contacts as "name # phone", one per number. Empty without the contacts
     * permission.
     */
    public List<String> getContactList(Context context) {
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0) + " # " + cursor.getString(1));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * month is 1-12. (2024, 3, 5) gives "2024-03-05".
     */
    public String numbersToFormattedDate(int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    public String longToFormattedDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * The extension without the dot: "scan.pdf" gives "pdf", a name without a dot gives "".
     */
    public String fileExt(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
