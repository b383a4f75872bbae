/*
 * Gives every screen its ads, its shared dialogs, app sharing and device registration for
 * notifications. Subclasses call setupBannerAd after setContentView, because it looks up the ad
 * view in the current layout. Subclasses also implement retry, which the no-network dialog's Retry
 * button calls so that each screen reloads its own data. registerDevice posts form fields through
 * the shared Volley queue and only logs the outcome.
 */
package com.zenvivio.ipuadmissions.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: the interstitial and banner ads, the shared dialogs, sharing and the
 * device registration.
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Not created in this class; it must already be assigned when showInterstitial runs, since
     * that method uses it directly.
     */
    public InterstitialAd interstitialAd;
    public SharedPreferences preferences, settings;
    public List<Object> objects = new ArrayList<>();

    /**
     * Called by the retry button of the no-network dialog.
     */
    protected abstract void retry();

    /**
     * Builds a fresh ad request and loads it into the existing interstitialAd.
     */
    public void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Needs a view with id adView in the layout already set, so it must run after setContentView.
     */
    public void setupBannerAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public void showErrorDialog(Context context, String message) {
        showMessageDialog(context, message, "Error");
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    public void showMessageDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showNoNetworkDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("No internet connection. Try again ?")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dispatches to the subclass, so each screen decides what reloading means;
                        // Cancel only closes.
                        retry();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void shareApp(String link, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IPU Admissions");
        // With a null link only the text is sent; otherwise the link follows the text after one
        // space, e.g. "Get the app" plus a link gives "Get the app " and then the link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Sends the push token and installation id to the API so the device can be sent notifications.
     */
    public void registerDevice(final String token, final String deviceId, final String enabled) {
        String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/register_device.php";
        UrlLogger.log(url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UrlLogger.log("registered: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UrlLogger.log("registration failed: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the POST's form body. A null token is sent as an
                // empty string; deviceId and enabled go as given.
                Map<String, String> params = new HashMap<>();
                params.put("token", token == null ? "" : token);
                params.put("device_id", deviceId);
                params.put("enabled", enabled);
                return params;
            }
        };
        // Tagged "register_device" so these requests can be told apart in the queue.
        AppController.getInstance().addToRequestQueue(request, "register_device");
    }
}
