/*
 * Shows a paged list of courses that grows as the user scrolls. loadCourses asks for the page at
 * the current offset, from the Volley cache or the network. appendCourses adds its rows to the
 * inherited objects list, updates the adapter and moves the offset forward. The scroll listener
 * starts the next load only at the bottom of the list, while more pages may follow, no load is
 * running and the network is available. isLoading and hasMorePages carry that state between the
 * listener and the responses, and the first page also calls dbHelper.deleteColleges.
 */
package com.zenvivio.ipuadmissions.courses;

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
import com.zenvivio.ipuadmissions.database.DatabaseHelper;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.courses.adapters.DuCourseAdapter;
import com.zenvivio.ipuadmissions.courses.models.Course;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPUCourses extends BaseAdActivity {

    public RecyclerView coursesView;
    private DuCourseAdapter coursesAdapter;
    int visitCount = 0;
    DatabaseHelper dbHelper;

    /**
     * Set by the scroll listener before a load and cleared on every cache hit, response and error,
     * so at most one scroll-triggered load is pending.
     */
    boolean isLoading = false;
    private boolean hasMorePages = true;
    /**
     * The number of courses received so far. It is sent as the limit parameter and so selects the
     * next page.
     */
    private int offset=0;


    /**
     * Example: a first page of 10 rows creates the adapter, keeps hasMorePages true and moves
     * offset to 10. A second page of 4 rows is appended, sets hasMorePages false and moves offset
     * to 14.
     */
    private void appendCourses(JSONArray response) throws JSONException {
        int length = response.length();

        if(offset==0) {
            dbHelper.deleteColleges();
        }

        for (int i = 0; i < length; i++) {
            JSONObject currentObject=response.getJSONObject(i);
            Course course=new Course();
            course.setName(currentObject.getString("course"));
            course.setId(currentObject.getString("id"));
            objects.add(course);
        }
        // a page holds 10 courses; a shorter one is the last
        if(length<10) {
            hasMorePages=false;
        } else {
            hasMorePages=true;
        }
        isLoading=false;

        // Must run before offset grows. updateAdapter creates the adapter only while offset is
        // still 0, so otherwise the first page would never create it.
        updateAdapter();
        this.offset+=length;
    }

    private void loadCourses() {
        // Each offset gives a different URL, so each page is cached and looked up on its own.
        String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/get_ipu_courses.php?limit="+offset;
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
        if (entry != null) {
            String data;
            isLoading=false;
            try {
                data = new String(entry.data, "UTF-8");
                JSONArray response=new JSONArray(data);
                appendCourses(response);
            } catch (Exception e) {
                // A parse failure shows a fixed message instead of the exception text. offset is
                // unchanged, so retry asks for the same page.
                showErrorDialog(IPUCourses.this, "Some error occured. Please try again after some time.");
            } finally {
                ProgressHelper.dismissProgress();
            }
            return;
        } else {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    isLoading=false;
                    try {
                        appendCourses(response);
                    } catch (Exception e) {
                        showErrorDialog(IPUCourses.this, "Some error occured. Please try again after some time.");
                    } finally {
                        ProgressHelper.dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cleared on failure too, so a later scroll can try again.
                    isLoading=false;
                    ProgressHelper.dismissProgress();

                    showNoNetworkDialog(IPUCourses.this);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }
    }


    @Override
    protected void retry() {
        // Uses the current offset, which only advances after a page is appended, so a failed page
        // is requested again.
        loadCourses();
    }


    @Override
    public void onBackPressed() {
        // interstitial only on every third visit
        if(visitCount%3 == 0) {

            if(isNetworkAvailable() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    private void updateAdapter() {
        // Only the first page creates and attaches the adapter. Later pages share the same objects
        // list and only need notifyDataSetChanged. An empty first page still creates the adapter,
        // with no rows.
        if(this.offset == 0) {
            if(this.coursesAdapter == null) {
                this.coursesAdapter = new DuCourseAdapter(this,this.objects);
                coursesView.setAdapter(this.coursesAdapter);
            }
        }

        if(this.coursesAdapter != null) {
            this.coursesAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipucourses);

        // Created before the first load, because appendCourses uses it when offset is 0.
        dbHelper=new DatabaseHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("IPU Courses");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        visitCount = preferences.getInt("first_screen", 1);

        editor.putInt("first_screen", visitCount + 1);
        editor.commit();

        coursesView = (RecyclerView) findViewById(R.id.coursesList);
        coursesView.setLayoutManager(new LinearLayoutManager(this));

        // load the next page when the list can no longer scroll down
        coursesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // canScrollVertically(1) is false once the list cannot move any further down, that
                // is, once its end is visible.
                if(!recyclerView.canScrollVertically(1) && hasMorePages && !isLoading && isNetworkAvailable()) {
                    isLoading=true;
                    loadCourses();
                }

            }
        });

        // The first page is loaded directly, without setting isLoading. The list and helper above
        // must already exist, because a cache hit renders synchronously.
        loadCourses();



    }


}
