/*
 * Shows a paged list of entrance exams in a RecyclerView, appending one page per request.
 * loadEntries sends offset to the endpoint, and parseEntries appends the returned rows to entries,
 * sets hasMore from the page size, shows the rows and then advances offset by the row count. A
 * scroll listener set in onCreateView asks for the next page when the list reaches its bottom.
 * onRefresh resets offset and entries to load the first page again; no cache is read, so every
 * load goes to the network.
 */
package com.zenvivio.ipuadmissions.entrance.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.BaseFragment;
import com.zenvivio.ipuadmissions.entrance.adapters.EntranceAdapter;
import com.zenvivio.ipuadmissions.entrance.data.EntranceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntranceListFragment extends BaseFragment {

    /**
     * Shared with the adapter and only ever appended to by parseEntries, so pages build up until
     * onRefresh clears the list.
     */
    public List<Object> entries = new ArrayList<>();
    public RecyclerView entranceList;
    boolean loaded = false;
    Context context;
    private EntranceAdapter adapter;
    /**
     * The number of rows received so far, which is also the value sent with the next request.
     */
    private int offset = 0;
    private boolean hasMore = true;
    boolean refresh = true;
    ProgressDialog progressDialog;
    boolean showProgress = true;
    /**
     * Set by the scroll listener before it requests a page and cleared by both response listeners,
     * so the listener does not start a second page while one is still pending.
     */
    boolean loadingMore = false;

    public EntranceListFragment() {
        //required empty public constructor
    }


    /**
     * Appends rather than replaces. A JSONException on one object leaves the earlier rows of that
     * page in entries, with hasMore, offset and the adapter not updated.
     */
    private void parseEntries(JSONArray response) throws JSONException {
        JSONObject jsonObject;

        int count = response.length();
        for (int i = 0; i < count; i++) {
            jsonObject = response.getJSONObject(i);
            EntranceItem fact = new EntranceItem();
            fact.setCategory(jsonObject.getString("category"));
            fact.setShortName(jsonObject.getString("shortname"));
            fact.setFullName(jsonObject.getString("fullname"));
            fact.setState(jsonObject.getString("state"));
            fact.setLevel(jsonObject.getString("level"));
            fact.setUniversity(jsonObject.getString("university"));
            fact.setYear(jsonObject.getString("year"));
            fact.setStatus(jsonObject.getString("status"));
            fact.setId(jsonObject.getString("id"));

            entries.add(fact);
        }

        // a page with fewer than 10 entries is the last one
        if(count < 10)
            hasMore = false;
        else hasMore = true;

        // showEntries runs before offset grows, so on the first page it still sees offset 0 and
        // creates the adapter. For example, a first page of 10 rows builds the adapter, offset
        // becomes 10 and hasMore stays true; a next page of 4 rows is appended and notified,
        // offset becomes 14 and hasMore turns false.
        showEntries();
        offset += count;

    }

    private void loadEntries() {
        // offset goes out as the limit parameter; after a first page of 10 rows, the URL ends in
        // limit=10.
        String w_url = "https://www.zenvivio.com/android/api/colleges/ggsipu/entrance_list.php?limit=" + offset;

        if (showProgress) {
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        JsonArrayRequest req = new JsonArrayRequest(w_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // loaded is set on any successful response, even if parsing then fails.
                        loaded = true;
                        loadingMore = false;

                        try {
                            parseEntries(response);
                        } catch (Exception e) {
                            showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");
                        } finally {
                            if (progressDialog != null)
                                progressDialog.hide();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error leaves offset, hasMore and entries unchanged, so the next scroll to the
                // bottom asks for the same page again.
                loadingMore = false;
                if (progressDialog != null)
                    progressDialog.hide();
                showRetryDialog(context, "No internet connection. Try again ? ");
            }
        });
        AppController.getInstance().addToRequestQueue(req,
                "json_array_req");


    }


    private void showEntries() {
        // The adapter is created only for the first page of a fragment that has none yet. After
        // that, including on refresh when offset is back to 0, the existing adapter is only
        // notified.
        if (offset == 0 && adapter == null) {
            adapter = new EntranceAdapter(getActivity(), entries);
            entranceList.setAdapter(adapter);

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance, container, false);
        context = view.getContext();

        entranceList = (RecyclerView) view.findViewById(R.id.entrance_exams);
        entranceList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        entranceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // load the next page once the list is scrolled to its bottom
                if (!view.canScrollVertically(1)) {
                    // hasMore and loadingMore prevent duplicate or past-the-end page requests
                    // while one is in flight; isNetworkAvailable() is an extra guard from the base class.
                    if (hasMore && !loadingMore && isNetworkAvailable()) {
                        loadingMore = true;
                        refresh = false;
                        showProgress = true;
                        loadEntries();
                    }
                }
            }
        });


        if (!loaded) loadEntries();
        else {
            adapter = new EntranceAdapter(getActivity(), entries);
            entranceList.setAdapter(adapter);
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        refresh = false;
        showProgress = true;
        // hasMore is not reset here; parseEntries sets it again from the size of the first page.
        offset = 0;
        entries.clear();
        loadEntries();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after a load, a new adapter is bound over the
        // same entries, so the pages already loaded are kept.
        if (isAdded() && isVisibleToUser) {
            if (!loaded)
                loadEntries();
            else {
                adapter = new EntranceAdapter(getActivity(), entries);
                entranceList.setAdapter(adapter);
            }
        }
    }


}
