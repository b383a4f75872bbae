/*
 * Shows the timeline of one entrance exam, picked by the id extra of the host activity's intent,
 * as status entries in a vertical RecyclerView. loadTimeline shows progress, then parses the
 * Volley cache entry for the URL if there is one and otherwise queues a network request. Either
 * way, parseTimeline rebuilds events and showTimeline binds a new TimelineAdapter. Each event's
 * status comes from resolveStatus, which compares the event's date with today.
 */
package com.zenvivio.ipuadmissions.entrance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.util.ProgressHelper;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.BaseFragment;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.entrance.adapters.TimelineAdapter;
import com.zenvivio.ipuadmissions.entrance.model.Orientation;
import com.zenvivio.ipuadmissions.entrance.model.Status;
import com.zenvivio.ipuadmissions.entrance.model.StatusEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFragment extends BaseFragment {

    private RecyclerView timelineList;
    /**
     * Rebuilt from scratch by each parse and passed to every new TimelineAdapter, together with
     * orientation and hasFixedSize.
     */
    private List<StatusEntry> events = new ArrayList<>();
    Context context;
    private Orientation orientation;
    private boolean hasFixedSize;
    private TimelineAdapter adapter;
    boolean loaded = false;
    int entranceId = 0;

    boolean refresh = true;

    public TimelineFragment() {
        //required empty public constructor
    }


    private void parseTimeline(JSONArray response) throws JSONException {
        events.clear();
        JSONObject jsonObject;
        for (int i = 0; i < response.length(); i++) {
            jsonObject = response.getJSONObject(i);

            // The shown text joins title and remark with one space. time is passed through
            // unchanged and also decides the status. A missing key throws JSONException, which the
            // caller catches.
            events.add(new StatusEntry(jsonObject.getString("title") + " " + jsonObject.getString("remark"), jsonObject.getString("time"), resolveStatus(jsonObject.getString("time"))));

        }
        // Reached only when every object has parsed; a failure partway leaves events partly filled
        // and the old adapter in place.
        showTimeline();
    }

    /**
     * Only the orientation field chooses the direction, and onCreateView sets it to vertical
     * before this is called.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager llm;
        if (orientation == Orientation.HORIZONTAL) {
            llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        } else {
            llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        return llm;
    }

    private void loadTimeline() {
        String w_url = "https://www.zenvivio.com/android/api/colleges/du/get_timeline.php?id=" + entranceId;
        Log.d("urlll", w_url);
        // Progress is shown before the cache check so that both paths can dismiss it: the cache
        // path in its finally block and the network path in its listeners.
        ProgressHelper.showProgress(context);

        UrlLogger.log(w_url);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(w_url);
        // Any cached entry for this id is used, and this path leaves loaded false, so later
        // visible hints load again.
        if (entry != null) {

            // Cache data available.
            try {
                String data = new String(entry.data, "UTF-8");
                parseTimeline(new JSONArray(data));
            } catch (Exception e) {
                showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");

            } finally {
                ProgressHelper.dismissProgress();
            }

        } else {
            // Cached response doesn't exists. Make network call here
            JsonArrayRequest req = new JsonArrayRequest(w_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Set before parsing, so a failed parse still counts as loaded.
                            loaded = true;
                            try {
                                parseTimeline(response);
                            } catch (Exception e) {
                                showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");
                            } finally {
                                ProgressHelper.dismissProgress();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressHelper.dismissProgress();
                    showRetryDialog(context, "No internet connection. Try again ? ");
                }
            });
            AppController.getInstance().addToRequestQueue(req,
                    "json_array_req");
        }


    }

    private void showTimeline() {
        // Progress is dismissed here as well as in the caller's finally, so it is gone before the
        // adapter is bound.
        ProgressHelper.dismissProgress();
        adapter = new TimelineAdapter(events, orientation, hasFixedSize);
        timelineList.setAdapter(adapter);
    }

    // dates after today are active, the rest completed; unparseable ones inactive
    private Status resolveStatus(String time) {

        try {
            // The pattern has no time part. parse reads from the start of the string, so text
            // after a valid date does not stop it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date eventDate = sdf.parse(time);
            // Formatting the current time and parsing it back drops the time of day, so today
            // becomes midnight in the default time zone.
            Date today = sdf.parse(sdf.format(new Date()));
            // compareTo is positive only for a later day: an event dated today gives 0 and so
            // COMPLETED, while one dated tomorrow gives a positive value and so ACTIVE.
            if (eventDate.compareTo(today) > 0)
                return Status.ACTIVE;
            else return Status.COMPLETED;
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Reached only when parsing throws, for example on an empty or null time string.
        return Status.INACTIVE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        context = view.getContext();

        orientation = Orientation.VERTICAL;
        hasFixedSize = true;
        Intent intent = getActivity().getIntent();
        // parseInt throws NumberFormatException when the id extra is missing or not a number.
        entranceId = Integer.parseInt(intent.getStringExtra("id"));

        timelineList = (RecyclerView) view.findViewById(R.id.recyclerView);
        timelineList.setLayoutManager(createLayoutManager());
        timelineList.setHasFixedSize(true);

        if (!loaded)
            loadTimeline();
        else {
            adapter = new TimelineAdapter(events, orientation, hasFixedSize);
            timelineList.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        refresh = true;
        // This takes the same cache-first path as a first load, so when a cached entry exists, no
        // network request is made.
        loadTimeline();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && isVisibleToUser) {
            if (!loaded)
                loadTimeline();
            else {
                adapter = new TimelineAdapter(events, orientation, hasFixedSize);
                timelineList.setAdapter(adapter);
            }
        }
    }


}
