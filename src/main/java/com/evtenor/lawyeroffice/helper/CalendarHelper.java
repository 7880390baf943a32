package com.evtenor.lawyeroffice.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/**
 * Hearings, reports and tasks become events in the phone's calendar through CalendarContract.
 * Failures (no calendar, no permission) are logged and leave the record without an event.
 */
public class CalendarHelper {

    /**
     * Opens the calendar app at date, or today when date is null.
     */
    public static void openCalendar(Context context, Date date) {
        try {
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
            ContentUris.appendId(builder, date == null ? System.currentTimeMillis() : date.getTime());
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(builder.build()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the event to the first visible calendar and returns its id, or 0 when it could not be
     * added.
     */
    public static long addEvent(Context context, String title, String description, long startMillis, long endMillis) {
        try {
            long calendarId = 1;
            Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.VISIBLE + " = 1", null, null);
            if (c != null) {
                if (c.moveToFirst()) calendarId = c.getLong(0);
                c.close();
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            return Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * An alert the given number of minutes before the event starts.
     */
    public static void addReminder(Context context, long eventId, int minutes) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteEvent(Context context, long eventId) {
        try {
            context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
