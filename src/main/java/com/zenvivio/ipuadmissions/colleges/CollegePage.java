/*
 * Shows the details of one college, whose numeric id arrives as the "id" string extra. onCreate
 * binds every view, sets up the banner, loads the top and bottom ad views and bumps a persisted
 * open counter. Then loadCollegeDetails fetches a JSON array for that id from the Volley cache or
 * the network. bindCollegeDetails reads element 0 as the college record, filling the header,
 * package, rating and contact fields, and reads each later element as a facility shown with an
 * icon in a grid. Failures end in an error or no-network dialog, and retry fetches the same id
 * again.
 */
package com.zenvivio.ipuadmissions.colleges;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.colleges.adapters.CollegeFacilitiesAdapter;
import com.zenvivio.ipuadmissions.colleges.models.Facility;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.ExpandableHeightGridView;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegePage extends BaseAdActivity {

    ImageView collegeImage, universityLogo;
    TextView collegeName, collegeLocation, affiliationText, yearText, collegeTypeText;
    TextView statutoryBodyText, averagePackageText, maxPackageText, academicsText, ratingText;
    TextView facultyText, infraText, placementText, accommodationText, socialText, addressText;
    TextView contactText, emailText, averagePackageHeading, maxPackageHeading, websiteText;
    LinearLayout averagePackageLayout, maxPackageLayout;
    private AdView adViewTop, adViewBottom;

    ExpandableHeightGridView facilitiesGrid;
    /**
     * Name taken from the first array element; it also becomes the toolbar title.
     */
    private String collegeTitle;
    private int collegeId;
    /**
     * Persisted opening count of this page, starting at 1; onBackPressed shows an interstitial
     * when it is even.
     */
    int pageOpenCount = 0;
    Toolbar toolbar;

    /**
     * Fills the page from the response array: the first element holds the college fields and each
     * later element holds one facility with "facility" and "category" keys. An empty array leaves
     * the detail views as laid out and yields a grid with only the trailing blank cells. A missing
     * key throws JSONException, which the callers turn into an error dialog, possibly after some
     * views were already filled.
     */
    private void bindCollegeDetails(JSONArray response) throws JSONException
    {
        int length = response.length();
        if(length > 0) {
            JSONObject object = response.getJSONObject(0);
            // The image from the response is loaded asynchronously, center-cropped, with a colour
            // placeholder and a colour error fallback.
            Glide.with(CollegePage.this).load(object.getString("image")).centerCrop().placeholder(R.color.predictorColor).error(R.color.predictorColor).into(collegeImage);
            collegeTitle = object.getString("name");
            toolbar.setTitle(collegeTitle);
            // The header reads as the full name followed by the short name in brackets.
            collegeName.setText(collegeTitle + " - [" + object.getString("short_name") + "]");
            collegeLocation.setText(object.getString("city") + ", " + object.getString("state"));
            collegeImage.setImageResource(R.drawable.ic_school);
            universityLogo.setImageResource(R.drawable.logo);
            affiliationText.setText(object.getString("affiliation"));
            yearText.setText(object.getString("year"));
            collegeTypeText.setText(object.getString("college_type"));
            statutoryBodyText.setText(object.getString("statutory_body"));
            // Package values arrive as strings; "0" or empty hides both the value row and its
            // heading.
            String averagePackage = object.getString("average_package"), maxPackage = object.getString("max_package");
            if(averagePackage.equalsIgnoreCase("0") || averagePackage.isEmpty()) {
                averagePackageLayout.setVisibility(View.GONE);
                averagePackageHeading.setVisibility(View.GONE);
            }
            else
                averagePackageText.setText(averagePackage.length() > 4 ? averagePackage : averagePackage + " LPA");
            if(maxPackage.equalsIgnoreCase("0")  || maxPackage.isEmpty()) {
                maxPackageLayout.setVisibility(View.GONE);
                maxPackageHeading.setVisibility(View.GONE);
            }
            else
                maxPackageText.setText(maxPackage.length() > 4 ? maxPackage : maxPackage + " LPA");
            academicsText.setText(object.getString("academic"));
            facultyText.setText(object.getString("faculty"));
            infraText.setText(object.getString("infrastructure"));
            placementText.setText(object.getString("placement"));
            socialText.setText(object.getString("social"));
            accommodationText.setText(object.getString("accomodation"));
            ratingText.setText(object.getString("rating"));
            // The address line joins area and pincode with a comma.
            addressText.setText(object.getString("area") + ", " + object.getString("pincode"));
            emailText.setText(object.getString("email"));
            contactText.setText(object.getString("phone"));
            websiteText.setText(object.getString("website"));
        }
        // The loop starts at 1 because element 0 is the college record; with one element or none
        // the list holds no real facilities.
        List<Facility> facilities = new ArrayList<>();
        for(int i=1;i<length;i++)
        {
            JSONObject object = response.getJSONObject(i);
            // The facility keeps its text and category; the switch below sets its icon before it
            // is added.
            Facility facility = new Facility(object.getString("facility"), object.getString("category"));
            // Maps the category text to an icon. Matching is exact and case-sensitive: "Medical"
            // and "Health" share one icon, "News" and "Books" share another, and any unknown
            // category falls back to the party icon.
            switch (object.getString("category"))
            {
                case "Rupee":
                    facility.setIcon(R.drawable.ic_rupee_indian);
                    break;
                case "Connectivity":
                    facility.setIcon(R.drawable.ic_connectivity_black_24dp);
                    break;
                case "Food":
                    facility.setIcon(R.drawable.ic_food_black_24dp);
                    break;
                case "Home":
                    facility.setIcon(R.drawable.ic_accomodation_24dp);
                    break;
                case "Sports":
                    facility.setIcon(R.drawable.ic_sports);
                    break;
                case "Medical":
                case "Health":
                    facility.setIcon(R.drawable.ic_medical_black_24dp);
                    break;
                case "Transport":
                    facility.setIcon(R.drawable.ic_transport_black_24dp);
                    break;
                case "Mail":
                    facility.setIcon(R.drawable.ic_email_black_24dp);
                    break;
                case "Entertainment":
                    facility.setIcon(R.drawable.ic_party);
                    break;
                case "Building":
                    facility.setIcon(R.drawable.ic_infra_black_24dp);
                    break;
                case "News":
                    facility.setIcon(R.drawable.ic_course_icon);
                    break;
                case "Social":
                    facility.setIcon(R.drawable.ic_social_black_24dp);
                    break;
                case "ClassRooms":
                    facility.setIcon(R.drawable.ic_classroom);
                    break;
                case "Electricity":
                    facility.setIcon(R.drawable.ic_electricity_24dp);
                    break;
                case "Labs":
                    facility.setIcon(R.drawable.ic_labs_black_24dp);
                    break;
                case "Security":
                    facility.setIcon(R.drawable.ic_security_black_24dp);
                    break;
                case "Books":
                    facility.setIcon(R.drawable.ic_course_icon);
                    break;
                default:
                    facility.setIcon(R.drawable.ic_party);
                    break;
            }
            facilities.add(facility);
        }
        Facility f = new Facility("", "");
        f.setIcon(0); // Empty entries appended after the facilities
        // One shared instance is added five times, so the grid gets five blank cells after the
        // real facilities.
        facilities.add(f);facilities.add(f);facilities.add(f);facilities.add(f);facilities.add(f);
        // A new adapter replaces the grid's contents on each bind, so a retry does not duplicate
        // facilities.
        facilitiesGrid.setAdapter(new CollegeFacilitiesAdapter(facilities, this));
    }

    /**
     * Fetches the detail array for one college id. A cached Volley entry for the same URL is bound
     * synchronously; otherwise a JsonArrayRequest is queued and its listener binds on arrival.
     * There is no in-flight flag, so each call without a cache hit issues its own request.
     */
    private void loadCollegeDetails(int id)
    {
        final String targetUrl = "https://www.collegeportal.example/android/api/colleges/ggsipu/get_college_details.php?id=" + id;
        ProgressHelper.showProgress(this);

        UrlLogger.log(targetUrl);
        // Use the cached response when one is available
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The cache key is the full URL with the id, so each college is cached separately and a
        // cached copy needs no network call.
        Cache.Entry entry = cache.get(targetUrl);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                JSONArray response = new JSONArray(data);
                bindCollegeDetails(response);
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
                            try
                            {
                                bindCollegeDetails(jsonArray);
                            } catch (Exception e) {
                                showErrorDialog(CollegePage.this, "Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error dismisses progress and shows the no-network
                    // dialog; retry then reloads the same id.
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(CollegePage.this);
                }
            });

            AppController.getInstance().addToRequestQueue(jsonArrayRequest, "json_array_req");
        }
    }

    /**
     * Reloads the college whose id was parsed in onCreate.
     */
    @Override
    protected void retry() {
        loadCollegeDetails(collegeId);
    }

    /**
     * Shows an interstitial before leaving when the persisted opening count is even, such as the
     * second and fourth opening.
     */
    @Override
    public void onBackPressed() {
        // Interstitial on every second opening of this screen
        if(pageOpenCount % 2  == 0) {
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
        setContentView(R.layout.activity_college_page);

        // The toolbar is kept in a field because bindCollegeDetails later replaces the placeholder
        // title with the college name.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("College");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        setupBannerAd();

        Intent intent = getIntent();
        // The "id" extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw and the activity fails to start.
        collegeId = Integer.parseInt(intent.getStringExtra("id"));
        // Every view lookup must come before loadCollegeDetails, since a cached response is bound
        // synchronously within onCreate.
        averagePackageHeading = findViewById(R.id.avg_package_heading);
        maxPackageHeading = findViewById(R.id.max_package_heading);
        collegeImage = findViewById(R.id.collegeImage);
        collegeName = findViewById(R.id.collegeName);
        collegeLocation = findViewById(R.id.collegeLocation);
        universityLogo = findViewById(R.id.universityLogo);
        affiliationText = findViewById(R.id.affiliation);
        yearText = findViewById(R.id.year);
        collegeTypeText = findViewById(R.id.college_type);
        statutoryBodyText = findViewById(R.id.body);
        averagePackageText = findViewById(R.id.average);
        maxPackageText = findViewById(R.id.max);
        averagePackageLayout = findViewById(R.id.averagePackage);
        maxPackageLayout = findViewById(R.id.maxPackage);
        academicsText = findViewById(R.id.academics);
        facultyText = findViewById(R.id.faculty);
        infraText = findViewById(R.id.infra);
        placementText = findViewById(R.id.placement);
        accommodationText = findViewById(R.id.accomodation);
        socialText = findViewById(R.id.social);
        ratingText = findViewById(R.id.averageRating);
        addressText = findViewById(R.id.address);
        contactText = findViewById(R.id.contact);
        emailText = findViewById(R.id.email);
        websiteText = findViewById(R.id.website);
        facilitiesGrid = findViewById(R.id.facilitiesGrid);
        facilitiesGrid.setExpanded(true);
        interstitialAd = new InterstitialAd(CollegePage.this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        showInterstitial();
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the opening count with a default of 1 and stores the next value with commit, so
        // the first opening sees 1 and the second sees 2.
        pageOpenCount = preferences.getInt("college_page", 1);
        editor.putInt("college_page", pageOpenCount + 1);
        editor.commit();
        adViewTop = findViewById(R.id.adView2);
        // The top and bottom ad views each get their own request, in addition to the banner set up
        // earlier.
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest);
        adViewBottom = findViewById(R.id.adView3);
        AdRequest bottomAdRequest = new AdRequest.Builder()
                .build();
        adViewBottom.loadAd(bottomAdRequest);
        // Progress shows at once; the details appear either before onCreate returns, on a cache
        // hit, or when the network response arrives.
        loadCollegeDetails(collegeId);
    }

}
