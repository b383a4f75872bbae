/*
 * Decides when to ask for a rating, using one SharedPreferences file for the install time, the
 * launch count, the last "later" time and a flag that stops the asking. A caller configures an
 * instance through the chained setters. build() records the launch and makes that instance the one
 * showIfNeeded uses, so showIfNeeded does nothing until build has run. Each button press writes
 * its outcome to the preferences before the optional listener hears of it.
 */
package com.zenvivio.ipuadmissions.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Asks the user to rate the app once it has been launched often enough and installed long enough.
 * build() counts a launch; showIfNeeded shows the dialog when the thresholds are met, unless the
 * user has rated or said never, or said later less than remindInterval days ago.
 */
public class RateDialog {
    private static final String PREFS = "rate_dialog";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_AGREE_SHOW = "agree_show";

    /**
     * Set by build(). Being static lets showIfNeeded, called from any activity, reach the last
     * configured instance.
     */
    private static RateDialog current;

    private Context context;
    private RateStore storeType = RateStore.GOOGLEPLAY;
    /**
     * By default the dialog asks after 10 launches and 10 days from install, and waits 1 day after
     * "later".
     */
    private int remindInterval = 1, launchTimes = 10, installDays = 10;
    private boolean showLaterButton = true, showNeverButton = true, debug = false;
    private RateListener listener;
    private int title, textLater, textNever, textRateNow;

    private RateDialog(Context context) {
        // The application context is kept, so the preferences can still be read after the activity
        // that built the dialog is gone.
        this.context = context.getApplicationContext();
    }

    public static RateDialog with(Context context) {
        return new RateDialog(context);
    }

    public RateDialog setStoreType(RateStore storeType) {
        this.storeType = storeType;
        return this;
    }

    public RateDialog setRemindInterval(int days) {
        this.remindInterval = days;
        return this;
    }

    public RateDialog setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RateDialog setInstallDays(int days) {
        this.installDays = days;
        return this;
    }

    public RateDialog setShowLaterButton(boolean show) {
        this.showLaterButton = show;
        return this;
    }

    public RateDialog setShowNeverButton(boolean show) {
        this.showNeverButton = show;
        return this;
    }

    public RateDialog setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RateDialog setOnClickButtonListener(RateListener listener) {
        this.listener = listener;
        return this;
    }

    public RateDialog setTitle(int resId) {
        this.title = resId;
        return this;
    }

    public RateDialog setTextLater(int resId) {
        this.textLater = resId;
        return this;
    }

    public RateDialog setTextNever(int resId) {
        this.textNever = resId;
        return this;
    }

    public RateDialog setTextRateNow(int resId) {
        this.textRateNow = resId;
        return this;
    }

    /**
     * Records the install date on the first run and counts this launch.
     */
    public RateDialog build() {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A stored 0 means no install time has been recorded, so only the first build stores it
        // and later launches keep the original.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.commit();
        current = this;
        return this;
    }

    public static void showIfNeeded(Activity activity) {
        // debug skips the threshold checks, and an activity that is finishing never gets the
        // dialog.
        if (current != null && !activity.isFinishing() && (current.debug || current.shouldShow())) {
            current.show(activity);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean shouldShow() {
        SharedPreferences prefs = prefs(context);
        long now = new Date().getTime();
        long remindDate = prefs.getLong(KEY_REMIND_DATE, 0);
        // All four must hold: the stop flag is still true, there are enough launches, enough days
        // have passed since install, and there was either no "later" press or enough days since
        // it. With the defaults, launch 10 on day 10 passes, and after a "later" press at that
        // point the dialog shows again only once a full day has passed. A missing install time
        // defaults to now, which gives zero elapsed time and fails unless installDays is 0.
        return prefs.getBoolean(KEY_AGREE_SHOW, true)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && now - prefs.getLong(KEY_INSTALL_DATE, now) >= installDays * DateUtils.DAY_IN_MILLIS
                && (remindDate == 0 || now - remindDate >= remindInterval * DateUtils.DAY_IN_MILLIS);
    }

    private void show(final Activity activity) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs(context).edit();
                // Rate now opens the store page and, like never, clears the show flag so the
                // dialog does not return; later only stamps the remind time.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, storeUri()));
                    editor.putBoolean(KEY_AGREE_SHOW, false);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    editor.putLong(KEY_REMIND_DATE, new Date().getTime());
                } else {
                    editor.putBoolean(KEY_AGREE_SHOW, false);
                }
                editor.commit();
                if (listener != null) {
                    listener.onClickButton(which);
                }
            }
        };
        // The title and button texts are resource ids taken from the setters; the message text is
        // fixed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("If you find this app useful, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton(textRateNow, onClick);
        // A dismissal without a button press runs no listener and records nothing, so the same
        // conditions show the dialog again at the next check.
        if (showLaterButton) {
            builder.setNeutralButton(textLater, onClick);
        }
        if (showNeverButton) {
            builder.setNegativeButton(textNever, onClick);
        }
        builder.show();
    }

    /**
     * The URI is built from the app's own package name; storeType is not read here.
     */
    private Uri storeUri() {
        // GOOGLEPLAY is the only store
        return Uri.parse("market://details?id=" + context.getPackageName());
    }
}
