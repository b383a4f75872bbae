/*
 * Shows the first-year fee breakdown for one course at one college. onCreate reads the college and
 * course codes from the launching Intent, finds the fee views and then calls loadFees, which takes
 * the JSON array from the Volley cache or the network and passes it to showFees to fill each view
 * and the total. retry repeats the same load with the stored codes. onBackPressed uses a visit
 * counter kept in the "count" preferences to decide whether to show an interstitial before
 * closing.
 */
package com.zenvivio.ipuadmissions.courses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchPage extends BaseAdActivity {

        /**
         * The fee views are filled by showFees. They must be looked up in onCreate before loadFees
         * runs, because a cache hit calls showFees at once.
         */
        private TextView tuitionFeeView;
        private TextView universityFeeView;
        private TextView securityFeeView;
        private TextView safFeeView;
        private TextView totalFeeView;
        private String branchId;
        private String collegeCode;
        private String courseCode;
        /**
         * The visit number is read from preferences in onCreate and is 1 on the first visit.
         * onBackPressed uses it to decide on the interstitial.
         */
        int visitCount=0;

        /**
         * Fills one view for each recognised fee type and sums those amounts into the total.
         * Entries of any other type are skipped by continue and add nothing. If a type appears
         * twice, its view shows the last amount but both amounts are added. Example: type 19
         * amount 100000, type 36 amount 5000 and type 32 amount 20000 give the total text 125000.0
         * first year. An empty array gives 0.0 first year and leaves the other views as they were.
         */
        private void showFees(JSONArray response) throws JSONException {
            int length=response.length();
            double total=0;
            for(int i=0;i<length;i++) {
                JSONObject currentObject=response.getJSONObject(i);
                int type=currentObject.getInt("type");
                double amount=0;
                // A missing or non-numeric amount is caught here, so the entry still sets its view
                // and counts as 0 instead of stopping the loop.
                try {
                    amount = Double.parseDouble(currentObject.getString("amount"));
                }catch (Exception e) {
                    // amount stays 0 when it is not a number
                }
                TextView currentTextView;
                // fee type codes sent by the API
                switch(type) {

                    case 19:
                        currentTextView=tuitionFeeView;
                        currentTextView.setText(amount+" per year");
                            break;
                    case 36: currentTextView=universityFeeView;
                        currentTextView.setText(amount+" per year");
                            break;

                    case 37: currentTextView=safFeeView;
                        currentTextView.setText(amount+" per year");
                            break;
                    case 32: currentTextView=securityFeeView;
                        currentTextView.setText(amount+" (Refundable only in first year)");
                            break;


                    default: continue;
                }
                total+=amount;

            }
            totalFeeView.setText(total+" first year");
        }

        private void loadFees(String collegeId, String courseId) {
            // The codes go into the query string as given, and the whole URL is also the cache key
            // looked up below.
            String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/get_course_fees.php?college="+collegeId+"&course="+ courseId;
            ProgressHelper.showProgress(this);
            UrlLogger.log(url);
            // Any cached response for this exact URL is used without a network call; its age is
            // not checked here.
            Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
            if (entry != null) {
                String data;
                try {
                    data = new String(entry.data, "UTF-8");
                    JSONArray response=new JSONArray(data);
                    showFees(response);
                } catch (Exception e) {
                    showErrorDialog(this, e.getMessage());
                } finally {
                    // Dismissed in finally, so the progress indicator closes whether parsing
                    // succeeds or throws.
                    ProgressHelper.dismissProgress();
                }
                return;
            } else {
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            showFees(response);
                        } catch (Exception e) {
                            showErrorDialog(BranchPage.this, e.getMessage());
                        } finally {
                            ProgressHelper.dismissProgress();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the progress indicator is closed first and the
                        // no-network dialog is shown; no fees are rendered.
                        ProgressHelper.dismissProgress();

                        showNoNetworkDialog(BranchPage.this);
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
            }


        }

    @Override
    protected void retry() {
        // Reuses the codes saved in onCreate, so it repeats exactly the same request.
        loadFees(collegeCode, courseCode);
    }

    @Override
    public void onBackPressed() {
        // interstitial only on every second visit
        if(visitCount%2 == 0) {

            if(isNetworkAvailable() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_page);
        setupBannerAd();
        tuitionFeeView = (TextView) findViewById(R.id.tf);
        universityFeeView = (TextView) findViewById(R.id.uf);
        securityFeeView = (TextView) findViewById(R.id.security);
        safFeeView = (TextView) findViewById(R.id.saf);
        totalFeeView = (TextView) findViewById(R.id.total);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        // The stored count is read and then stored plus one for the next visit, so this visit
        // keeps the value from before the increment. commit writes it synchronously.
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        visitCount = preferences.getInt("branch_page",1);

        editor.putInt("branch_page", visitCount+1);
        editor.commit();

        Intent callerIntent=getIntent();
        String courseName=callerIntent.getStringExtra("name");
        this.branchId=callerIntent.getStringExtra("id");

        collegeCode=callerIntent.getStringExtra("college");
        courseCode=callerIntent.getStringExtra("course");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(courseName);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Called last so that the fee views and the codes are already set when a cached response
        // is rendered synchronously.
        loadFees(this.collegeCode,this.courseCode);

    }
}
