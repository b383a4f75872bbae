/*
 * Lists the courses one college offers, each with its branches. onCreate takes the college id and
 * name from the Intent, prepares the RecyclerView and calls loadCourses, which reads the JSON
 * array from the Volley cache or the network. showCourses groups consecutive rows of that array
 * into Course objects with Branch lists, adds them to the inherited objects list and installs a
 * new CourseAdapter. retry repeats the load for the same id, and onBackPressed shows an
 * interstitial on even-numbered visits.
 */
package com.zenvivio.ipuadmissions.courses;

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
import com.zenvivio.ipuadmissions.courses.adapters.CourseAdapter;
import com.zenvivio.ipuadmissions.courses.models.Branch;
import com.zenvivio.ipuadmissions.courses.models.Course;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeCourses extends BaseAdActivity {

    /**
     * Replaced by a new adapter on each showCourses call instead of being notified of changes.
     */
    public CourseAdapter mAdapter;
    private int visitCount = 0;
    /**
     * Parsed from the Intent in onCreate and used both in the request URL and by the adapter.
     */
    private int collegeId=0;
    public RecyclerView mRecyclerView;


     /**
      * Each row carries course fields (course, type, c_id) and branch fields (branch, seats,
      * b_id). The inner loop keeps adding branches while the row's course matches the group's
      * name, ignoring case, and it advances i itself, so the outer loop only starts new groups.
      * Example: rows B.Tech/CSE, B.Tech/IT and MBA/General become B.Tech with branches CSE and IT,
      * then MBA with General. A course takes its name, type and id from its first row, and rows of
      * one course that are not next to each other form separate courses.
      */
     private void showCourses(JSONArray response) throws JSONException {
        String courseCode = "";
        int i=0;
        int length = response.length();
         // consecutive rows of the same course are grouped into one course with its branches
         while(i<length) {
                 JSONObject currentObject = response.getJSONObject(i);
                 if (courseCode != currentObject.getString("course")) {
                     courseCode = currentObject.getString("course");
                     Course course = new Course();
                     course.setName(currentObject.getString("course"));
                     course.setType(currentObject.getString("type"));
                     course.setId(currentObject.getString("c_id"));
                     List<Branch> branches = new ArrayList();
                     while (courseCode.equalsIgnoreCase(currentObject.getString("course"))) {
                         Branch branch = new Branch();
                         branch.setName(currentObject.getString("branch"));
                         branch.setSeats(currentObject.getString("seats"));
                         branch.setId(currentObject.getInt("b_id"));
                         branches.add(branch);
                         i++;
                         // Stops at the end of the array, so getJSONObject is never called with i
                         // equal to length.
                         if (i >= length) {
                             break;
                         }

                         currentObject = response.getJSONObject(i);
                     }
                     course.setBranches(branches);

                     // Courses are appended to the inherited objects list, which the adapter
                     // created below receives.
                     objects.add(course);

                 }
             }


        mAdapter = new CourseAdapter(this,objects,collegeId);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Loads the college's courses, from the cache when present and otherwise from the network.
     */
    private void loadCourses(int collegeId) {
        String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/get_college_courses.php?id="+collegeId;
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        // A cache entry for this URL is used as it is, with no network call. On a hit, showCourses
        // runs before this method returns.
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
        if (entry != null) {
            String data;
            try {
                data = new String(entry.data, "UTF-8");
                JSONArray response=new JSONArray(data);
                showCourses(response);
            } catch (Exception e) {
                showErrorDialog(this, e.getMessage());
            } finally {
                ProgressHelper.dismissProgress();
            }
            return;
        } else {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        showCourses(response);
                    } catch (Exception e) {
                        showErrorDialog(CollegeCourses.this, e.getMessage());
                    } finally {
                        ProgressHelper.dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressHelper.dismissProgress();

                    showNoNetworkDialog(CollegeCourses.this);
                }
            });
            // The request is queued under the tag json_array_req. Its listeners run later and
            // close the progress indicator on success, parse failure or error.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }

    }

    @Override
    protected void retry() {
        loadCourses(collegeId);
    }

    @Override
    public void onBackPressed() {
        // interstitial only on every second visit
        if (visitCount % 2 == 0) {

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
        setContentView(R.layout.activity_college_courses);

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Read before the increment, so this visit uses the stored value and the next visit sees
        // one more.
        visitCount = preferences.getInt("college_courses", 1);

        editor.putInt("college_courses", visitCount + 1);
        editor.commit();


        Intent coursesIntent=getIntent();
        // The id extra must be a decimal integer string. Integer.parseInt throws for a missing or
        // non-numeric value, before the list is set up.
        collegeId=Integer.parseInt(coursesIntent.getStringExtra("id"));
        String collegeName=coursesIntent.getStringExtra("name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(collegeName);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // The list must exist before loadCourses, because a cache hit calls showCourses
        // synchronously and that sets the adapter on this view.
        mRecyclerView = (RecyclerView) findViewById(R.id.coursesList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        loadCourses(collegeId);

    }
}
