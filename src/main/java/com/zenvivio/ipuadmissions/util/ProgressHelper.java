/*
 * Keeps at most one loading dialog in a static field: showProgress closes any earlier dialog
 * before showing a new one, and dismissProgress closes the current one and forgets it.
 */
package com.zenvivio.ipuadmissions.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a screen waits for the API.
 */
public class ProgressHelper {

    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        // Back cancels the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second dismiss does
        // nothing.
        progressDialog = null;
    }
}
