/*
 * Lets the user pick a year and then a course to view cut-off documents. Years run from 2018
 * through the device's current year. Choosing a year clears the course state, cancels pending
 * course requests and loads that year's courses, from the Volley cache when an entry exists and
 * otherwise from the network. Choosing a course records its id, and once both values are set the
 * show button opens PDFList with the course id and year as extras. The progress dialog is shown
 * for each fetch and dismissed on success, on a parse error and on a network error.
 */
package com.zenvivio.ipuadmissions.cutoff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.cutoff.models.CutOffCourse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DUCutOff extends BaseAdActivity {
    /**
     * courseSpinner must be assigned in onCreate before any fetch runs, because addCourses sets
     * its adapter.
     */
    MaterialBetterSpinner courseSpinner,yearSpinner;
    List<String> years = new ArrayList<String>();
    /**
     * addCourses fills this list and each year pick clears it. Course spinner positions index into
     * it, so it must match the adapter currently shown.
     */
    List<CutOffCourse> courses = new ArrayList<CutOffCourse>();
    private Button showButton;
    private AdView adView;
    /**
     * Empty strings mean nothing has been chosen yet. The show button checks both before it
     * navigates.
     */
    String selectedYear = "";
    String selectedCourse = "";
    @Override
    protected void retry() {
        // Repeats the course fetch for the currently selected year.
        fetchCourses("https://www.admissions-app.example/android/api/colleges/ggsipu/get_cut_off_courses.php?year=" + selectedYear);
    }
    private void fetchCourses(final String url){
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        // A cached response for this exact URL is parsed on the spot with no request. The list
        // then fills synchronously, and the finally block dismisses the progress dialog.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry cacheEntry = cache.get(url);
        if(cacheEntry != null) {
            try {
                // Cached bytes are decoded as UTF-8 before JSON parsing. A decoding or JSON
                // failure lands in the catch and shows the generic error dialog.
                String data = new String(cacheEntry.data, "UTF-8");
                addCourses(new JSONArray(data));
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
                            try {
                                addCourses(response);
                            } catch (Exception e) {
                                showErrorDialog(DUCutOff.this,"Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, not only a missing connection, ends here and shows the
                    // no-network dialog after hiding the progress.
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(DUCutOff.this);
                }
            });
            // This tag is the one the year listener cancels, so a later year pick drops this
            // request if it has not finished.
            AppController.getInstance().addToRequestQueue(req, "json_array_req");
        }
    }
    private void addCourses(JSONArray data) throws JSONException {
        // Each element needs string "id" and "course" keys. getString throws JSONException when a
        // key is missing, and both callers turn that into the error dialog.
        int loop = data.length();
        for(int i = 0; i<loop; i++){
            JSONObject obj = data.getJSONObject(i);
            CutOffCourse course = new CutOffCourse();
            course.setId(obj. getString("id"));
            course.setCourse(obj.getString("course"));
            // Courses are appended, not replaced, so the year listener clears the list before each
            // fetch.
            courses.add(course);
        }
        // A new ArrayAdapter over the same list is installed on each call. Each dropdown row shows
        // the item's toString text, as ArrayAdapter does by default.
        ArrayAdapter<CutOffCourse> coursesAdapter = new ArrayAdapter<CutOffCourse>(this, android.R.layout.simple_dropdown_item_1line, courses);
        courseSpinner.setAdapter(coursesAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ducut_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("IPU Cut Off");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setupBannerAd();
        adView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // If the device year is 2018 the list holds only "2018", and each later year adds one
        // entry. A clock set before 2018 leaves the list empty.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 2018; i <= year; i++) {
            years.add(i+"");
        }
        courseSpinner = (MaterialBetterSpinner) findViewById(R.id.courses);
        yearSpinner = (MaterialBetterSpinner) findViewById(R.id.years);
        showButton = (Button) findViewById(R.id.btn_show);
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, years);
        yearSpinner.setAdapter(yearsAdapter);
        yearSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedYear = years.get(i);
                // Clearing courses and the selected course id first means a course chosen for an
                // earlier year cannot be sent with the new year.
                courses.clear();
                selectedCourse = "";
                courseSpinner.setText("");
                // A course request still on its way for the previous year is dropped.
                AppController.getInstance().getRequestQueue().cancelAll("json_array_req");
                String url = "https://www.admissions-app.example/android/api/colleges/ggsipu/get_cut_off_courses.php?year="+selectedYear;
                fetchCourses(url);
            }
        });
        courseSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the courses list that the spinner adapter was built from.
                selectedCourse = courses.get(i).getId();
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedYear == ""){
                    Toast.makeText(DUCutOff.this, "Please select year", Toast.LENGTH_LONG).show();
                }else if(selectedCourse == ""){
                    Toast.makeText(DUCutOff.this, "Please select course", Toast.LENGTH_LONG).show();
                }else{
                    // The extras use the keys "course" and "year" that PDFList reads in onCreate.
                    Intent myIntent = new Intent(v.getContext(), PDFList.class);
                    myIntent.putExtra("course",selectedCourse);
                    myIntent.putExtra("year",selectedYear+"");
                    startActivity(myIntent);
                }
            }
        });

    }
}
