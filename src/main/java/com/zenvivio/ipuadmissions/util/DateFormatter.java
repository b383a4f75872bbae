package com.zenvivio.ipuadmissions.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {

    /**
     * Rewrites a date from one pattern to another; a date that does not parse is returned as it is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            // Locale.ENGLISH keeps month names the same on every device. For example, "2017-06-05"
            // from yyyy-MM-dd to dd MMM gives "05 Jun".
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
