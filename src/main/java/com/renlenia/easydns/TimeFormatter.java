/*
 * Formats the current time of day as zero-padded "HH:mm:ss" and chooses a year string: the release
 * year from resources, or the calendar's year when that is later.
 */
package com.renlenia.easydns;

import android.content.Context;

import java.util.Calendar;

public class TimeFormatter {

    private final Context context;


    public TimeFormatter(Context context) {
        this.context = context;
    }

    private Calendar calendar() {
        return Calendar.getInstance();
    }

    /**
     * Returns 24-hour "HH:mm:ss", for example 9:05:07 gives "09:05:07". Any exception gives
     * "00:00:00". All fields come from one Calendar, so they describe the same instant.
     */
    public String formatTime() {

        int[] timeFields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

        String time = "00:00:00";

        try {
            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;
            Calendar calendar = calendar();

            for (int timeField : timeFields) {
                String timeValue = String.valueOf(calendar.get(timeField));
                // Any value that is not two characters long gets a leading "0", so 7 becomes "07".
                stringBuilder
                        .append(timeValue.length() == 2 ? "" : "0")
                        .append(timeValue)
                        .append(index != 2 ? ":" : "");

                index++;
            }

            time = String.valueOf(stringBuilder);

        } catch (Exception e) {
            e.getMessage();
        }

        return time;
    }

    /**
     * The resource year is kept unless it parses and is earlier than the current calendar year. A
     * year that does not parse is returned unchanged.
     */
    String currentYear() {
        String year = context.getString(R.string.ppcRlsYr);

        try {
            int currentYear = calendar().get(Calendar.YEAR);
            int releaseYear = Integer.parseInt(year);

            if (releaseYear < currentYear) {
                year = String.valueOf(currentYear);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return year;
    }
}
