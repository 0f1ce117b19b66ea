package com.braveno.blimcore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions for the live player: the play context timestamp and the EPG end dates.
 */
public class DateTimeUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Formats a date as UTC in the API's format, for example "2020-05-01T18:30:00Z".
     */
    public static String toDateTimeFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Adds the device time zone's offset at that moment to a UTC time. An API date parsed in the
     * device's time zone (its 'Z' matched literally) becomes the real moment it names.
     */
    public static long toLocalTime(long utcTime) {
        return utcTime + TimeZone.getDefault().getOffset(utcTime);
    }
}
