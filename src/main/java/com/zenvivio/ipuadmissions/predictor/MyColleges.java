/*
 * An activity that receives the course, category, marks and year chosen on CollegePredictor. It
 * maps the category to a short code, requests the predicted colleges for those values and shows
 * them in a CollegePredictorTable. The response comes from the Volley cache when present and is
 * fetched otherwise; each element becomes a CollegeCutoff row. The activity owns its own
 * interstitial, loaded through the overridden showInterstitial and onResume, and shows it on back
 * presses at every second visit counted in SharedPreferences.
 */
package com.zenvivio.ipuadmissions.predictor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.cutoff.adapter.CutoffAdapter;
import com.zenvivio.ipuadmissions.cutoff.model.CollegeCutoff;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyColleges extends BaseAdActivity {
    /**
     * Loaded by showInterstitial and onResume, and shown by onBackPressed.
     */
    public InterstitialAd backInterstitialAd;
    String course,category,marks,year = "";
    String categoryCode = "";
    /**
     * Rows appended by populateResults and handed to the table adapter.
     */
    List<CollegeCutoff> cutoffRows = new ArrayList<>();
    CollegePredictorTable resultTable = null;

    /**
     * The college_courses counter as read in onCreate. Even values trigger the back-press ad.
     */
    private int sessionCount=0;



    /**
     * An empty array shows the no-college dialog and still binds an adapter over the current rows.
     * Each element needs college, marks and cutoff, or getString throws a JSONException that
     * propagates to the caller's catch.
     */
    private void populateResults(JSONArray response) throws JSONException {

        int length = response.length();
        if(length==0) {
            showMessageDialog(this,"Sorry as per the previous year data you will not get admission in any college","No College");
        }
        for (int i = 0; i < length; i++) {
            JSONObject obj = response.getJSONObject(i);
            CollegeCutoff row = new CollegeCutoff();
            row.setCollege(obj.getString("college"));
            row.setMarks(obj.getString("marks"));
            row.setCutoff(obj.getString("cutoff"));
            cutoffRows.add(row);
        }
        // Binding is skipped when the layout yielded no table.
        if (resultTable != null) {
            CutoffAdapter dataAdapter = new CutoffAdapter(this, cutoffRows, resultTable);
            resultTable.setDataAdapter(dataAdapter);
        }
    }

    /**
     * Builds the query from the fields set in onCreate. Course is URL-encoded as UTF-8, hence the
     * declared UnsupportedEncodingException; for example, "B.Com (Hons)" is sent as
     * B.Com+%28Hons%29.
     */
    private void fetchColleges() throws UnsupportedEncodingException {
        String url = "https://www.collegepredictor.example/android/api/colleges/du/college_predictor.php?year="+ year +"&marks="+marks+"&category="+categoryCode+"&course="+ URLEncoder.encode(course, "UTF-8");
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        // The cache is looked up by the full query URL, so each combination of year, marks,
        // category and course is cached separately. A hit is parsed synchronously instead of
        // making a network request.
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);

        if(entry != null){
            try {
                String data = new String(entry.data, "UTF-8");
                JSONArray response = new JSONArray(data);
                populateResults(response);
            } catch (Exception e) {
                showErrorDialog(MyColleges.this,"Some error occured. Please try again after some time.");
            } finally {
                ProgressHelper.dismissProgress();
            }
        }
        else {
            // Cached response doesn't exist. Make network call here
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                    (url, new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                populateResults(response);
                            } catch (Exception e) {
                                showErrorDialog(MyColleges.this,"Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The progress indicator is dismissed before the dialog, so it never
                            // stays on screen after a failed request.
                            ProgressHelper.dismissProgress();
                            showNoNetworkDialog(MyColleges.this);
                        }
                    });

            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }
    }

    @Override
    protected void retry() {
        // The encoding exception is only logged here. UTF-8 is always available on the platform.
        try {
            fetchColleges();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden to load into backInterstitialAd instead of the base class ad.
     */
    @Override
    public void showInterstitial() {
        // Each call issues a fresh ad request on backInterstitialAd instead of the inherited
        // interstitialAd.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        backInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // On even counter values (2, 4, 6 and so on), a loaded ad is shown when the device is
        // online, and then a new one is requested. The back navigation always goes ahead.
        if(sessionCount%2==0) {
            if (isNetworkAvailable()) {
                if (backInterstitialAd.isLoaded()) {
                    backInterstitialAd.show();
                }
            }
            showInterstitial();
        }

        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_colleges);
        setupBannerAd();
        // The extras are the ones set by CollegePredictor's show button.
        Intent intent =getIntent();
        this.course = intent.getStringExtra("course");
        this.category = intent.getStringExtra("category");
        this.marks = intent.getStringExtra("marks");
        this.year = intent.getStringExtra("year");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Predicted Colleges");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        // The table must be found before fetchColleges runs, because a cache hit populates it
        // synchronously.
        resultTable = (CollegePredictorTable) findViewById(R.id.tableView);

        setupBannerAd();
        // The ad object is created here, before onResume runs, because onResume calls isLoaded on
        // it.
        backInterstitialAd = new InterstitialAd(this);
        backInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        showInterstitial();
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The first visit reads 1 and stores 2, so the first ad can appear on the second visit.
        sessionCount = preferences.getInt("college_courses", 1);
        editor.putInt("college_courses", sessionCount + 1);
        editor.commit();
        // Maps the display category to the code sent in the query. Any unlisted category leaves
        // categoryCode empty.
        switch (category){
            case "Minority":
                this.categoryCode = "minority";
                break;
            case "Kashmiri Migrant":
                this.categoryCode = "km";
                break;
            case "ST":
                this.categoryCode="st";
                break;
            case "SC":
                this.categoryCode="sc";
                break;
            case "OBC":
                this.categoryCode="obc";
                break;
            case "General":
                this.categoryCode="gen";
                break;
        }
        try {
            // The fetch runs after categoryCode is set, because the request URL is built from it.
            fetchColleges();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        // reload the interstitial ad if none is loaded
        if (!backInterstitialAd.isLoaded()){
            showInterstitial();
        }
        super.onResume();
    }

}
