/*
 * Shows the cut-off documents for one course and year, both taken from the launching intent. It
 * requests a JSON array of titles and links, from the Volley cache when an entry exists for the
 * URL and otherwise from the network. Each element becomes a CutOffCourse, and the list is handed
 * to a new PdfAdapter. The screen also counts its opens in shared preferences, and that count
 * decides whether back navigation tries to show an interstitial ad.
 */
package com.zenvivio.ipuadmissions.cutoff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.cutoff.adapters.PdfAdapter;
import com.zenvivio.ipuadmissions.cutoff.models.CutOffCourse;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFList extends BaseAdActivity {

    public RecyclerView pdfRecycler;
    private PdfAdapter adapter;
    /**
     * Holds the stored open count read in onCreate; it is 1 on the first open.
     */
    int openCount = 0;
    boolean loading = false;
    private String course = "";
    private String year = "";
    @Override
    protected void retry() {
        fetchPdfs();
    }
    /**
     * Entries reuse CutOffCourse: the "title" goes into the course field and the "link" into the
     * id field, and PdfAdapter reads them from there.
     */
    private void addPdfs(JSONArray data) throws JSONException {
        int loop = data.length();
        for(int i = 0; i<loop; i++){
            JSONObject obj = data.getJSONObject(i);
            CutOffCourse pdf = new CutOffCourse();
            pdf.setCourse(obj.getString("title"));
            pdf.setId(obj.getString("link"));
            // Items are appended to objects, and this method never clears it.
            objects.add(pdf);
        }
        loading = false;
        setupAdapter();
    }
    private void fetchPdfs() {

        // course and year go into the query string exactly as they arrived in the intent extras.
        String url = "https://www.admissions-app.example/android/api/colleges/ggsipu/get_cut_offs_pdf.php?course="+course+"&year="+year;

        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry cacheEntry = cache.get(url);
        // On a cache hit, addPdfs and then setupAdapter run synchronously inside this call, so
        // pdfRecycler must already be set.
        if(cacheEntry != null) {
            try {
                String data = new String(cacheEntry.data, "UTF-8");
                addPdfs(new JSONArray(data));
            } catch (Exception e) {
                showErrorDialog(this,"Some error occured. Please try again after some time.");
            } finally {
                ProgressHelper.dismissProgress();
            }
        }else{
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            loading = false;
                            try {
                                addPdfs(response);
                            } catch (Exception e) {
                                showErrorDialog(PDFList.this,"Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(PDFList.this);
                }
            });
            AppController.getInstance().addToRequestQueue(req, "json_array_req");
        }
    }
    private void setupAdapter(){
        // A fresh adapter over the same objects list is built on each call and replaces the
        // previous one.
        adapter = new PdfAdapter(this,objects);
        pdfRecycler.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Stored counts of 1, 2 and 3 give openCount 1, 2 and 3, so the third open triggers the ad
        // attempt, then the sixth, and so on.
        if (openCount % 3 == 0) {
            // The interstitial is shown directly only when the network is up and the ad has
            // finished loading; showInterstitial is called in either case.
            if(isNetworkAvailable() && interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipucourses);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Cut Offs");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setupBannerAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        showInterstitial();
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the stored count, defaulting to 1, and saves count+1 with commit, which writes
        // synchronously before onCreate continues.
        openCount = preferences.getInt("first_screen",1);
        editor.putInt("first_screen",openCount+1);
        editor.commit();
        // DUCutOff's show button supplies these extras, passing the course id and the year as
        // strings.
        Intent i = getIntent();
        course = i.getStringExtra("course");
        year = i.getStringExtra("year");
        pdfRecycler = (RecyclerView) findViewById(R.id.coursesList);
        pdfRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The fetch runs last, after course, year and the recycler are set, because a cache hit
        // fills the list synchronously.
        fetchPdfs();
    }
}
