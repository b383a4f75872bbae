/*
 * Shows a paged list of colleges: either all of them or, when started with course extras, those
 * offering one course. onCreate reads the extras and bumps a persisted open counter, then
 * loadColleges fetches the first page from the Volley cache or the network. addColleges parses
 * each page, saves every college through dbHelper, appends it to objects and advances offset. A
 * scroll listener requests the next page when the list reaches its bottom, and it uses the loading
 * and hasMore flags so scrolling starts no second request while one is pending and stops fetching
 * after a short page.
 */
package com.zenvivio.ipuadmissions.colleges;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.colleges.adapters.CollegeRecyclerAdapter;
import com.zenvivio.ipuadmissions.colleges.models.CollegeInfo;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.database.DatabaseHelper;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeList extends BaseAdActivity
{
    public RecyclerView recyclerView;
    /**
     * Persisted opening count of this screen, read in onCreate and starting at 1 on the first
     * opening; onBackPressed uses it to pace interstitials.
     */
    int firstScreenCount = 0;
    /**
     * True from the moment the scroll listener starts a page until that page succeeds, fails or
     * comes from the cache; it blocks duplicate page requests.
     */
    boolean loading = false;
    private CollegeRecyclerAdapter adapter;
    /**
     * Becomes false once a page returns fewer than 10 colleges, which stops the scroll listener
     * from asking for more.
     */
    private boolean hasMore = true;
    /**
     * Number of colleges received so far, appended to the request URL as the paging position; it
     * is 0 only before the first page is added.
     */
    private int offset = 0;
    DatabaseHelper dbHelper;
    String courseName = null;
    String courseId = null;
    /**
     * Both base URLs end so that loadColleges can append the offset directly; buildUrl picks which
     * one.
     */
    String collegesUrl = "https://www.collegeportal.example/android/api/colleges/ggsipu/get_ipu_colleges.php?limit=";
    String coursesCollegesUrl = "https://www.collegeportal.example/android/api/colleges/ggsipu/get_ipu_courses_colleges.php";



    /**
     * Requests the page starting at offset from url + offset, showing progress until the page is
     * handled. A cached Volley entry for that exact URL is parsed and added synchronously;
     * otherwise a JsonArrayRequest is queued and its listener adds the page later. A parse or add
     * failure shows an error dialog and a network failure shows the no-network dialog; both
     * dismiss progress.
     */
    private void loadColleges(String url) {
        final String targetUrl = url + offset;
        ProgressHelper.showProgress(this);

        UrlLogger.log(targetUrl);
        // Use the cached response when one is available
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The cache key is the full URL including the offset, so each page is cached separately.
        Cache.Entry entry = cache.get(targetUrl);
        if (entry != null) {
            loading = false;
            try {
                String data = new String(entry.data, "UTF-8");
                JSONArray response = new JSONArray(data);
                addColleges(response);
            } catch (Exception e) {
                showErrorDialog(this, "Some error occured. Please try again after some time.");
            } finally {
                ProgressHelper.dismissProgress();
            }
        } else {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(targetUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Clearing the flag here, on the cached path and on an error lets a later
                        // scroll trigger the next page even if adding this page throws.
                        loading = false;
                        try
                        {
                            addColleges(jsonArray);
                        } catch (Exception e) {
                            showErrorDialog(CollegeList.this, "Some error occured. Please try again after some time.");
                        } finally {
                            ProgressHelper.dismissProgress();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the flag lets the next bottom scroll try the same page again,
                        // since offset was not advanced.
                        loading = false;
                        ProgressHelper.dismissProgress();
                        showNoNetworkDialog(CollegeList.this);
                    }
                });

            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }
    }

    /**
     * Turns one page of JSON objects into CollegeInfo rows, persisting and appending each. A
     * missing key throws JSONException partway through, which leaves the page's earlier rows saved
     * and listed but offset and hasMore unchanged.
     */
    private void addColleges(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        // On the first page the stored colleges are cleared, so the database holds only the list
        // being loaded now.
        if (offset == 0) {
            dbHelper.deleteColleges();
        }

        for(int i=0; i<length; i++)
        {
            JSONObject object = jsonArray.getJSONObject(i);
            CollegeInfo college = new CollegeInfo();
            college.setId(object.getInt("id"));
            college.setName(object.getString("name"));
            college.setCity(object.getString("city"));
            college.setImage(object.getString("image"));
            // A rating of "0" shows as NA; any other value gets a scale suffix, so "4.2" becomes
            // "4.2 / 5".
            college.setRating("0".equals(object.getString("rating")) ? "NA": object.getString("rating") + " / 5");
            college.setState(object.getString("state"));
            dbHelper.saveCollege(college);

            objects.add(college);
        }
        // Ten rows count as a full page: a page of 10 keeps hasMore true and moves offset from 0
        // to 10, while a page of 7 ends paging and moves offset from 10 to 17.
        if (length < 10)
            hasMore = false;
        else
            hasMore = true;
        loading = false;
        // Runs before offset is advanced, so refreshAdapter still sees 0 while handling the first
        // page.
        refreshAdapter();
        offset += length;
    }

    private void refreshAdapter() {
        // The adapter is created once, on the first page, over the same objects list that later
        // pages append to; later calls only notify it.
        if(offset == 0 && adapter == null){
            adapter = new CollegeRecyclerAdapter(this, objects);
            recyclerView.setAdapter(adapter);
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For a course screen it targets the course endpoint with the URL-encoded course id and a
     * trailing limit parameter; otherwise, or if UTF-8 encoding is unsupported, it uses the
     * all-colleges URL.
     */
    private String buildUrl() {
       if(courseName != null) {
            try {
                return coursesCollegesUrl + "?course=" + URLEncoder.encode(courseId, "UTF-8") + "&limit=";
            } catch (UnsupportedEncodingException e) {
                return collegesUrl;
            }
        }
        return collegesUrl;
    }

    /**
     * Repeats the request for the current offset, so a failed page is fetched again rather than
     * the first one.
     */
    @Override
    protected void retry() {
        loadColleges(buildUrl());
    }

    /**
     * Shows an interstitial before leaving on openings whose count is a multiple of three, such as
     * the third and sixth.
     */
    @Override
    public void onBackPressed() {
        // Interstitial on every third opening of this screen
        if(firstScreenCount % 3  == 0) {
            if (isNetworkAvailable() && interstitialAd.isLoaded())
                interstitialAd.show();
            showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_list);

        dbHelper = new DatabaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("IPU Colleges");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        showInterstitial();
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The counter defaults to 1 and the incremented value is written with commit, so the first
        // opening reads 1 and the next reads 2.
        firstScreenCount = preferences.getInt("first_screen", 1);
        editor.putInt("first_screen", firstScreenCount + 1);
        editor.commit();
        Intent intent = getIntent();
        courseName = intent.getStringExtra("name");
        courseId = intent.getStringExtra("id");
        if(courseName != null)
            toolbar.setTitle("Offering Colleges");
        recyclerView = findViewById(R.id.collegeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load the next page once the list cannot scroll further down
                if(!recyclerView.canScrollVertically(1) && hasMore && !loading && isNetworkAvailable())
                {
                    // Setting the flag before the request stops repeated scroll-state changes at
                    // the bottom from queuing the same page twice.
                    loading = true;
                    loadColleges(buildUrl());
                }
            }
        });

        // Loads the first page; offset is still 0 here, so addColleges clears the stored colleges
        // and creates the adapter.
        loadColleges(buildUrl());
    }

}
