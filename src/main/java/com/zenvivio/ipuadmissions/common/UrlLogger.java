package com.zenvivio.ipuadmissions.common;

import android.util.Log;

/**
 * Writes each requested URL to the log.
 */
public class UrlLogger {

    public static void log(String url) {
        // Debug level under the tag "UrlLogger". Registration results are logged here too.
        Log.d("UrlLogger", url);
    }
}
