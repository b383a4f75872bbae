/*
 * An activity where the user enters marks and picks a year, a caste category and a course, then
 * opens MyColleges with those choices as string extras. The course list is a JSON array, read from
 * the Volley cache when an entry exists for the URL and fetched otherwise, and it fills the course
 * spinner; retry repeats that load. Spinner clicks store the chosen strings in fields that the
 * show button checks before launching. A per-screen visit counter in SharedPreferences decides
 * which back presses show an interstitial ad.
 */
package com.zenvivio.ipuadmissions.predictor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.base.Categories;
import com.zenvivio.ipuadmissions.base.RangeInputFilter;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegePredictor extends BaseAdActivity {
    /**
     * The three selected values are set only by spinner clicks and stay null until the user picks.
     * TextUtils.isEmpty treats null as empty, so an unpicked spinner fails validation.
     */
    private String selectedCategory;
    private String selectedCourse;
    private String selectedYear;
    /**
     * Backs the course spinner's adapter. Click positions from courseSpinner index into this list.
     */
    List<String> courseNames = new ArrayList<>();
    /**
     * Year strings from startYear to the current year. Click positions from yearSpinner index into
     * this list.
     */
    List<String> yearList = new ArrayList<>();

    private AdView adView;
    MaterialBetterSpinner categorySpinner,courseSpinner,yearSpinner;
    private Button showButton;
    private EditText marksInput;

    /**
     * The first_screen counter as read in onCreate. onBackPressed shows an ad when this value is a
     * multiple of three.
     */
    int sessionCount=0;


    /**
     * Shows the progress indicator, then either parses a cached response synchronously or queues a
     * JsonArrayRequest. Each path dismisses the indicator: the cache path and the network success
     * path in finally, and the network error path directly.
     */
    private void loadCourses(String url) {

        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);

        if(entry != null){
            try {
                // The cache holds the raw body bytes. Decoding them as UTF-8 and parsing yields
                // the JSONArray that populateCourses expects.
                String data = new String(entry.data, "UTF-8");
                JSONArray response = new JSONArray(data);
                populateCourses(response);
            } catch (Exception e) {
                showErrorDialog(CollegePredictor.this,"Some error occured. Please try again after some time.");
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
                                populateCourses(response);
                            } catch (Exception e) {
                                showErrorDialog(CollegePredictor.this,"Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissProgress();
                            // A failed request is reported as a network problem. The base class's
                            // retry hook points back to loadCourses.
                            showNoNetworkDialog(CollegePredictor.this);
                        }
                    });

            // The tag json_array_req is also used by the request in MyColleges.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }
    }

    /**
     * Appends each element's name to courseNames in array order, then binds a new adapter over
     * that list. getString throws JSONException for an element without name, and the callers catch
     * it and show an error dialog.
     */
    private void populateCourses(JSONArray response) throws JSONException {
        int length = response.length();
        for (int i = 0; i < length; i++) {
            JSONObject subject = response.getJSONObject(i);
            String courseName = subject.getString("name");
            courseNames.add(courseName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CollegePredictor.this,android.R.layout.simple_dropdown_item_1line,courseNames);
        courseSpinner.setAdapter(adapter);
    }

    @Override
    protected void retry() {
        // Reloads the same course list URL that onCreate loads.
        loadCourses("https://www.collegepredictor.example/android/api/colleges/du/get_courses_list.php");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_predictor);
        setupBannerAd();
        // interstitialAd and preferences are fields inherited from BaseAdActivity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        showInterstitial();
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The default of 1 makes the first visit read 1 and store 2; the third visit reads 3 and
        // stores 4. commit writes synchronously, so the next visit sees the new value.
        sessionCount = preferences.getInt("first_screen", 1);
        editor.putInt("first_screen", sessionCount + 1);
        editor.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("DU College Predictor");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        adView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        marksInput = (EditText) findViewById(R.id.marks);
        marksInput.setFilters(new InputFilter[]{ new RangeInputFilter("0", "100")});

        categorySpinner = (MaterialBetterSpinner) findViewById(R.id.categories);
        courseSpinner = (MaterialBetterSpinner) findViewById(R.id.courses);
        yearSpinner = (MaterialBetterSpinner) findViewById(R.id.years);

        // The list runs from startYear through the device clock's year. When those are equal it
        // holds one entry, and each later year adds one.
        int startYear = 2017;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for(int index = startYear; index<=currentYear;index++){
            yearList.add(""+index);
        }


        // Spinner positions match the indices of Categories.casteCategories, which the category
        // click listener depends on.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CollegePredictor.this,android.R.layout.simple_dropdown_item_1line, Categories.casteCategories);
        categorySpinner.setAdapter(adapter);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(CollegePredictor.this,android.R.layout.simple_dropdown_item_1line, yearList);
        yearSpinner.setAdapter(yearAdapter);

        categorySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ?> parent, View view, int pos, long id) {
                selectedCategory = Categories.casteCategories[pos];
            }
        });

        courseSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ?> parent, View view, int pos, long id) {
                selectedCourse = courseNames.get(pos);
            }
        });


        yearSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ?> parent, View view, int pos, long id) {
                selectedYear = yearList.get(pos);
            }
        });

        showButton = (Button) findViewById(R.id.btn_show);

        showButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in the order marks, year, category, course. Only the first missing
                // value is reported, and nothing launches until all four are present.
                if(TextUtils.isEmpty(marksInput.getText())){
                    Toast.makeText(CollegePredictor.this,
                            "Please Enter Marks", Toast.LENGTH_LONG).show();
                }
                else if (TextUtils.isEmpty(selectedYear)) {
                    Toast.makeText(CollegePredictor.this,
                            "Please select year", Toast.LENGTH_LONG).show();

                }else if(TextUtils.isEmpty(selectedCategory)) {
                    Toast.makeText(CollegePredictor.this,
                            "Please select category", Toast.LENGTH_LONG).show();

                }else if(TextUtils.isEmpty(selectedCourse)){
                    Toast.makeText(CollegePredictor.this,
                            "Please select course", Toast.LENGTH_LONG).show();

                }
                else {
                    Intent intent = new Intent(v.getContext(), MyColleges.class);
                    intent.putExtra("category",selectedCategory);
                    intent.putExtra("course",selectedCourse);
                    // Marks travel as text; concatenating with an empty string turns the Editable
                    // into a String.
                    intent.putExtra("marks",""+marksInput.getText());
                    intent.putExtra("year",selectedYear);
                    startActivity(intent);
                }
            }
        });

        // This runs last because the cache path calls populateCourses synchronously, and that sets
        // the adapter on courseSpinner, which must already be assigned.
        this.loadCourses("https://www.collegepredictor.example/android/api/colleges/du/get_courses_list.php");

    }
    @Override
    public void onBackPressed() {

        // On visits whose counter value is a multiple of three (3, 6, 9 and so on), a loaded
        // interstitial is shown when the network is available, and showInterstitial is called
        // afterwards. The back navigation happens on every press either way.
        if(sessionCount%3==0) {
            if ( isNetworkAvailable()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            showInterstitial();
        }
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
