/*
 * Helpers for tabs hosted by BaseAdActivity screens: error messages go through the host's dialog,
 * and the retry dialog calls the tab's onRefresh. showErrorMessage and isNetworkAvailable cast the
 * host to BaseAdActivity, so any other host type causes a ClassCastException.
 */
package com.zenvivio.ipuadmissions.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.zenvivio.ipuadmissions.base.BaseAdActivity;

/**
 * Base of the entrance tabs, which are hosted by BaseAdActivity screens.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Reloads the tab; called by the retry button of the retry dialog.
     */
    public abstract void onRefresh();

    public void showErrorMessage(Activity activity, String message) {
        ((BaseAdActivity) activity).showErrorDialog(activity, message);
    }

    public void showRetryDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tab reloads itself through its own onRefresh.
                        onRefresh();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * getActivity is null while the fragment is detached, so call this only while it is attached.
     */
    public boolean isNetworkAvailable() {
        return ((BaseAdActivity) getActivity()).isNetworkAvailable();
    }
}
