/*
 * Shows one entrance exam: header fields copied from the host activity's intent extras, and a
 * RecyclerView of detail rows fetched by exam id. onCreateView reads the id extra into entranceId,
 * which loadDetails puts into the request URL. The response, or its cached copy, goes to
 * parseDetails, which fills items and installs a new DetailsAdapter. onRefresh sets refresh around
 * a single loadDetails call to bypass the cache, and ProgressHelper progress is shown only on the
 * network path.
 */
package com.zenvivio.ipuadmissions.entrance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.BaseFragment;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.entrance.adapters.DetailsAdapter;
import com.zenvivio.ipuadmissions.entrance.data.EntrySummary;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntranceDetailsFragment extends BaseFragment {


    public RecyclerView detailsList;
    /**
     * Only parseDetails fills this list, and it is passed to each new DetailsAdapter; onRefresh
     * empties it before the new rows arrive.
     */
    public List<Object> items = new ArrayList<>();
    Context context;
    private DetailsAdapter adapter;
    boolean loaded = false;
    TextView examTitleView;
    TextView categoryView;
    TextView educationView;
    TextView yearView;
    TextView statusView;
    /**
     * Stays 0 until onCreateView parses the id extra, so a loadDetails call made before that would
     * request id 0.
     */
    int entranceId = 0;

    /**
     * loadDetails reads this only synchronously, so onRefresh can raise it for one call and lower
     * it straight after.
     */
    boolean refresh = false;


    public EntranceDetailsFragment() {
        //required empty constructor
    }


    /**
     * Replaces items with the rows from the response. A bad row stops the loop, leaves the rows read
     * so far in items, installs no adapter and shows the error message.
     */
    private void parseDetails(JSONArray response) {
        items.clear();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < response.length(); i++) {
                jsonObject = response.getJSONObject(i);
                EntrySummary entry = new EntrySummary();
                // getInt accepts a number or a numeric string and throws JSONException otherwise;
                // the catch below turns that into the error message.
                entry.setId(jsonObject.getInt("id"));
                entry.setTitle(jsonObject.getString("title"));
                items.add(entry);
            }
            // A new adapter is installed on every parse, so the list never depends on notifying an
            // old one.
            adapter = new DetailsAdapter(context, items);
            detailsList.setAdapter(adapter);
        } catch (Exception e) {
            showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");
        }
    }

    /**
     * Reads the cached response for this id first and only goes to the network when nothing is
     * cached or a refresh is asked for. This path never sets loaded, so each visible hint fetches or
     * parses again.
     */
    private void loadDetails() {
        // The id is part of the URL, so each exam gets its own cache entry; for id 42 the key ends
        // in ?id=42.
        String w_url = "https://www.zenvivio.com/android/api/colleges/du/get_entrance_details.php?id=" + entranceId;
        UrlLogger.log(w_url);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(w_url);
        if (entry != null && !refresh) {

            // Cache data available.
            try {
                String data = new String(entry.data, "UTF-8");

                try {
                    // Parse failures on cached data are only printed here; parseDetails itself
                    // catches errors in individual rows and shows the message.
                    parseDetails(new JSONArray(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // Progress is shown only on this path, because the cache path parses synchronously.
            ProgressHelper.showProgress(context);
            // Cached response doesn't exists. Make network call here
            JsonArrayRequest req = new JsonArrayRequest(w_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            parseDetails(response);
                            ProgressHelper.dismissProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the progress goes away; items and the adapter keep their
                    // current contents.
                    ProgressHelper.dismissProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(req,
                    "json_array_req");
        }


    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_basic_details, container, false);
        context = view.getContext();

        AdView mAdView = (AdView) view.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Every header field comes from the activity's intent, so the header only shows values
        // when the activity was started with these extras.
        Intent intent = getActivity().getIntent();
        examTitleView = (TextView) view.findViewById(R.id.examTitle);
        categoryView = (TextView) view.findViewById(R.id.category);
        educationView = (TextView) view.findViewById(R.id.education);
        yearView = (TextView) view.findViewById(R.id.year);
        statusView = (TextView) view.findViewById(R.id.status);

        examTitleView.setText(intent.getStringExtra("shortName"));
        categoryView.setText(intent.getStringExtra("category"));
        educationView.setText(intent.getStringExtra("level"));
        yearView.setText(intent.getStringExtra("year"));
        statusView.setText(intent.getStringExtra("status"));

        // Integer.parseInt throws NumberFormatException when the id extra is missing or not a
        // number, which fails onCreateView.
        entranceId = Integer.parseInt(intent.getStringExtra("id"));

        detailsList = (RecyclerView) view.findViewById(R.id.entrance_details);
        // With nested scrolling turned off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        detailsList.setNestedScrollingEnabled(false);
        detailsList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        if (!loaded)
            loadDetails();
        else {
            adapter = new DetailsAdapter(getActivity(), items);
            detailsList.setAdapter(adapter);
        }
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        // Forces the network path for this one call. items is emptied first, and the list only
        // reflects that once parseDetails installs the new adapter.
        refresh = true;
        items.clear();
        loadDetails();
        refresh = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded() guards the reload or rebind; detailsList exists only after onCreateView has run.
        if (isAdded() && isVisibleToUser) {
            if (!loaded)
                loadDetails();
            else {
                adapter = new DetailsAdapter(getActivity(), items);
                detailsList.setAdapter(adapter);
            }
        }
    }


}
