/*
 * Loads one entrance detail by the id from the starting intent and shows its HTML description
 * under a toolbar titled from the intent. loadFeature shows the progress dialog, then answers from
 * the Volley cache when the URL has an entry, or else queues a JSON array request. Every path
 * dismisses the dialog. A failed request shows the no-network dialog, and retry runs loadFeature
 * again from the start, cache check included.
 */
package com.zenvivio.ipuadmissions.entrance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.util.ProgressHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the text of one entrance detail; the intent carries its "id" and "title".
 */
public class EntranceFeatureData extends BaseAdActivity {

    private TextView descriptionText;
    private String featureId;

    /**
     * Only the first object's "description" is used. An empty array leaves the text as it was, and
     * a missing key throws JSONException to the caller's error dialog.
     */
    private void showFeature(JSONArray response) throws JSONException {
        if (response.length() > 0) {
            descriptionText.setText(Html.fromHtml(response.getJSONObject(0).getString("description")));
        }
    }

    private void loadFeature() {
        String url = "https://www.collegeinfo.example/android/api/colleges/du/get_entrance_feature.php?id=" + featureId;
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        // The cache is keyed by the request URL, so a feature fetched before is shown from the
        // stored bytes without a network call.
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
        if (entry != null) {
            try {
                // The cached body is decoded as UTF-8 and parsed as a JSON array; a decoding,
                // parsing or display failure lands in the catch below.
                showFeature(new JSONArray(new String(entry.data, "UTF-8")));
            } catch (Exception e) {
                showErrorDialog(this, "Some error occured. Please try again after some time.");
            } finally {
                // Dismissing in finally clears the progress dialog shown above, whether the cached
                // entry displayed or failed.
                ProgressHelper.dismissProgress();
            }
        } else {
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        showFeature(response);
                    } catch (Exception e) {
                        showErrorDialog(EntranceFeatureData.this, "Some error occured. Please try again after some time.");
                    } finally {
                        ProgressHelper.dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(EntranceFeatureData.this);
                }
            });
            AppController.getInstance().addToRequestQueue(request, "json_array_req");
        }
    }

    @Override
    protected void retry() {
        loadFeature();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_feature_data);
        Intent intent = getIntent();
        // featureId goes into the URL unchanged, so it must be set before loadFeature runs, which
        // is why loading is the last step of onCreate.
        featureId = intent.getStringExtra("id");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(intent.getStringExtra("title"));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setupBannerAd();
        // descriptionText must be found before loadFeature, because a cached entry is shown
        // synchronously inside that call.
        descriptionText = (TextView) findViewById(R.id.description);
        loadFeature();
    }
}
