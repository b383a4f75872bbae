/*
 * Shows the entrance exams of one category in a paged list, fetching JSON arrays from a remote
 * endpoint and asking for the next page when the list is scrolled to its bottom. onCreate reads
 * the category from the launching intent, wires the toolbar, ads and share button, then calls
 * loadEntrances for the first page. loadEntrances takes a page from the Volley cache or the
 * network and hands it to addEntrances, which appends items to objects, updates hasMore and
 * offset, and creates or refreshes the adapter through refreshAdapter. The scroll listener and
 * these callbacks share loading, hasMore and offset, so a scroll does not start a second request
 * while one it started is still pending.
 */
package com.zenvivio.ipuadmissions.entrance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.entrance.adapters.EntranceAdapter;
import com.zenvivio.ipuadmissions.entrance.data.EntranceItem;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryEntranceList extends BaseAdActivity {
    public RecyclerView entrancesList;

    /**
     * Category name from the intent extra; it is sent URL-encoded as the category query parameter
     * and is also the toolbar title and part of the share text.
     */
    String category = "";
    /**
     * Value of the job_detail launch counter read in onCreate; onBackPressed considers an
     * interstitial only when it is even.
     */
    int openCount = 0;
    int categoryId = 0;
    ProgressDialog progressDialog;

    /**
     * The scroll listener sets this before it starts a fetch, and the page or its failure clears it.
     * While it is true, further bottom-of-list scrolls do not start a second request.
     */
    boolean loading = false;
    /**
     * Set to false once a page comes back with fewer than 10 items, after which the scroll
     * listener stops asking for pages.
     */
    private boolean hasMore = true;
    /**
     * Count of items appended so far, sent as the limit query parameter so each request asks for
     * the next page; after pages of 10 and 10 it is 20. It stays 0 until the first non-empty page,
     * and refreshAdapter relies on that.
     */
    private int offset = 0;

    private ImageView shareButton;

    private EntranceAdapter adapter;

    private String shareLink;

    @Override
    protected void retry() {
        loadEntrances();
    }

    @Override
    public void onBackPressed() {
        if(openCount%2==0) {
            if(isNetworkAvailable() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showInterstitial();
        }
        super.onBackPressed();
    }

    /**
     * Fetches one page starting at offset. Any earlier progress dialog is dismissed before a new
     * one is shown, so only one is on screen. The page comes from the request cache when its URL
     * is stored there, otherwise from a Volley request whose callbacks run later; either way
     * loading is cleared and the dialog hidden once the page is handled.
     */
    private void loadEntrances(){
        String url = "https://www.api-host.example/android/api/colleges/ggsipu/get_category_entrances.php?limit=" + offset + "&category="+Uri.encode(category);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        UrlLogger.log(url);

        // Serve the page from the request cache when it is already there
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The cache key is the full URL, including offset and category, so each page of each
        // category is cached on its own.
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            loading = false;
            try {
                // A failure to decode or parse lands in the catch below and shows the generic
                // error dialog instead of crashing the screen.
                String data = new String(entry.data, "UTF-8");
                addEntrances(new JSONArray(data));
            } catch (Exception e) {
                showErrorDialog(CategoryEntranceList.this, "Some error occured. Please try again after some time.");
            } finally {
                if (progressDialog != null) {
                    // hide keeps the dialog object; the next loadEntrances call dismisses it
                    // before creating another.
                    progressDialog.hide();
                }
            }
        } else {
            JsonArrayRequest jsonReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    loading = false;
                    try {
                        addEntrances(response);
                    } catch (Exception e) {
                        showErrorDialog(CategoryEntranceList.this, "Some error occured. Please try again after some time.");
                    } finally {
                        if(progressDialog!=null)
                        {
                            progressDialog.hide();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing loading on failure lets a later scroll to the bottom request the
                    // same offset again.
                    loading = false;
                    if(progressDialog!=null)
                    {
                        progressDialog.hide();
                    }
                    showNoNetworkDialog(CategoryEntranceList.this);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq, "json_array_req");
        }
    }

    /**
     * Turns each JSON object into an EntranceItem and appends it to objects. getString throws
     * JSONException when any of the nine keys is missing; items already appended stay, but
     * hasMore, the adapter refresh and the offset update are skipped, and the caller shows the
     * error dialog.
     */
    private void addEntrances(JSONArray response) throws JSONException {
        int length = response.length();
        for (int i = 0; i < length; i++) {
            JSONObject entrance = response.getJSONObject(i);
            EntranceItem item = new EntranceItem();
            item.setCategory(entrance.getString("category"));
            item.setShortName(entrance.getString("shortname"));
            item.setFullName(entrance.getString("fullname"));
            item.setState(entrance.getString("state"));
            item.setLevel(entrance.getString("level"));
            item.setUniversity(entrance.getString("university"));
            item.setYear(entrance.getString("year"));
            item.setStatus(entrance.getString("status"));
            item.setId(entrance.getString("id"));

            objects.add(item);
        }
        // A page shorter than 10 items is the last one
        if(length<10){
            hasMore = false;
        }else{
            hasMore = true;
        }
        // Runs before offset is advanced, because refreshAdapter treats offset == 0 as the first
        // page.
        refreshAdapter();
        offset += length;
    }

    private void refreshAdapter() {
        // The adapter is built once, on the first page, around the same objects list; later pages
        // only notify it of the change.
        if (this.offset == 0 && this.adapter == null) {
            this.adapter = new EntranceAdapter(this, objects);
            entrancesList.setAdapter(this.adapter);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_entrance_list);

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // Integer.parseInt throws NumberFormatException if the id extra is missing or not a
        // number, which ends onCreate.
        categoryId = Integer.parseInt(intent.getStringExtra("id"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(category);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        shareButton = (ImageView) findViewById(R.id.action_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(shareLink, "Check out " + category + " jobs:");
            }
        });

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        showInterstitial();

        // Advances the job_detail counter in the count preferences, which EntranceDetail advances
        // too; the first launch reads the default 1 and stores 2.
        preferences = getApplicationContext().getSharedPreferences("count", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        openCount = preferences.getInt("job_detail", 1);
        editor.putInt("job_detail", openCount + 1);
        editor.commit();

        entrancesList = (RecyclerView) findViewById(R.id.category_entrances);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        entrancesList.setLayoutManager(layoutManager);

        // Load the next page once the list is scrolled to the bottom
        entrancesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down. The
                // check also needs more pages to exist, no request from this listener pending, and
                // a network.
                if (!recyclerView.canScrollVertically(1) && hasMore && !loading && isNetworkAvailable()) {
                    loading = true;
                    loadEntrances();
                }
            }
        });
        // Loads the first page, with offset still 0.
        loadEntrances();
    }}
