/*
 * Fetches the counselling steps from the API as a JSON array and lays them out as bold numbered
 * titles followed by their HTML descriptions. onCreate sets up the toolbar and banner ad, finds
 * the steps layout and then calls loadSteps. loadSteps checks Volley's cache for the URL first and
 * only queues a network request when nothing is cached. Both paths end in showSteps. A network
 * failure opens the inherited no-network dialog, whose Retry button calls back into loadSteps.
 */
package com.zenvivio.ipuadmissions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.util.ProgressHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the counselling procedure as numbered steps, each a title and its description, in the
 * order the API sends them.
 */
public class CounsellingProcedure extends BaseAdActivity {

    /**
     * Container the step views are added to; it is assigned in onCreate before loadSteps runs, so
     * showSteps can rely on it.
     */
    private LinearLayout stepsLayout;

    /**
     * Throws JSONException when an element is not an object or lacks "title" or "description".
     * Views added before the failing element stay on screen.
     */
    private void showSteps(JSONArray response) throws JSONException {
        // Cleared first so a retry or repeated load replaces the steps instead of appending a
        // second copy.
        stepsLayout.removeAllViews();
        // 8dp converted to pixels: at a density of 2.0 this is 16px, so each title gets 16px above
        // and 8px below.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < response.length(); i++) {
            JSONObject step = response.getJSONObject(i);
            TextView title = new TextView(this);
            // Numbering comes from the array index plus one, so element 0 shows as "1. " followed
            // by its title.
            title.setText((i + 1) + ". " + step.getString("title"));
            title.setTypeface(null, Typeface.BOLD);
            title.setTextSize(16);
            title.setPadding(0, padding, 0, padding / 2);
            stepsLayout.addView(title);
            TextView description = new TextView(this);
            description.setText(Html.fromHtml(step.getString("description")));
            stepsLayout.addView(description);
        }
    }

    private void loadSteps() {
        String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/get_counselling.php";
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
        // A cached body is parsed and shown at once, whatever its age, and no network request is
        // made.
        if (entry != null) {
            try {
                showSteps(new JSONArray(new String(entry.data, "UTF-8")));
            } catch (Exception e) {
                showErrorDialog(this, "Some error occured. Please try again after some time.");
            } finally {
                // Runs on success and on error alike, so the progress indicator never stays up
                // after a cached load.
                ProgressHelper.dismissProgress();
            }
        } else {
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        showSteps(response);
                    } catch (Exception e) {
                        showErrorDialog(CounsellingProcedure.this, "Some error occured. Please try again after some time.");
                    } finally {
                        ProgressHelper.dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before the dialog opens so the indicator does not sit over it.
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(CounsellingProcedure.this);
                }
            });
            AppController.getInstance().addToRequestQueue(request, "json_array_req");
        }
    }

    @Override
    protected void retry() {
        loadSteps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselling_procedure);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Counselling Procedure");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setupBannerAd();
        stepsLayout = (LinearLayout) findViewById(R.id.steps);
        loadSteps();
    }
}
