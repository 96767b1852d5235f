package com.lormebex.promoter.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static HTTP date helpers, the same as those in RequestData.
 */
public final class HttpDates {

    /**
     * A new instance per call, because SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat createHttpDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static long shiftToLocalTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = new Date(timestamp);
            String currentDateTime = dateFormat.format(date);
            // set GMT time zone to parse correct date from the timestamp
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            //parse the current date given timestamp
            date = dateFormat.parse(currentDateTime);
            // set now the default time zone
            dateFormat.setTimeZone(TimeZone.getDefault());
            // parse and convert time to the default time zone
            date = dateFormat.parse(dateFormat.format(date));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static long parseDateTime(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
