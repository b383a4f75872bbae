/*
 * Shows the entrance levels and their counts in a RecyclerView, loaded from one fixed endpoint.
 * loadLevels reads the Volley cache entry for that URL first and queues a network request only
 * when nothing is cached or skipCache is set. Both paths end in parseLevels, which refills the
 * shared levels list and hands it to showLevels. onCreateView, setUserVisibleHint and onRefresh
 * are the entry points, and the loaded flag decides whether they fetch again or just bind a new
 * adapter over the existing list.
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

import com.android.volley.Cache;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.BaseFragment;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.entrance.adapters.CategoryAdapter;
import com.zenvivio.ipuadmissions.entrance.data.EntranceLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntranceCategoryFragment extends BaseFragment {

    public RecyclerView categoryList;
    /**
     * The adapter receives this same list instance, so it is cleared and refilled in place rather
     * than replaced; showLevels relies on that when it calls notifyDataSetChanged.
     */
    public List<Object> levels = new ArrayList<>();
    boolean loaded = false;
    Context context;
    private CategoryAdapter levelAdapter;
    private boolean loadingHint = true;
    ProgressDialog progressDialog;
    boolean reloading = true;
    boolean showProgress = true;
    boolean failed = false;
    /**
     * Only loadLevels reads this, and only synchronously, which is why onRefresh can set it, call
     * loadLevels and clear it straight after.
     */
    boolean skipCache = false;

    public EntranceCategoryFragment() {
        //required empty constructor
    }

    private void parseLevels(JSONArray response) throws JSONException {
        // The list is cleared before parsing, so if an object fails partway, only the rows read so
        // far remain and showLevels is never reached; the caller's catch then shows the error
        // message.
        levels.clear();

        JSONObject jsonObject;
        for (int i = 0; i < response.length(); i++) {
            jsonObject = response.getJSONObject(i);
            EntranceLevel fact = new EntranceLevel();
            fact.setLevel(jsonObject.getString("level"));
            // count goes through getString and then Integer.parseInt, so a value of 12 or "12"
            // becomes 12. A non-numeric value throws NumberFormatException, which the callers'
            // catch (Exception) handles the same way as a JSON error.
            fact.setCount(Integer.parseInt(jsonObject.getString("count")));
            levels.add(fact);
        }
        showLevels();
    }


    private void loadLevels() {
        if (showProgress) {
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }



        String w_url = "https://zenvivio.com/android/api/colleges/ggsipu/entrance_levels.php";

        UrlLogger.log(w_url);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(w_url);


        // The cached entry is used only when skipCache is off. The cache path parses on the
        // calling thread and never sets loaded, so a later visible hint reads the cache again.
        if (entry != null && !skipCache) {
            // Cache data available.
            try {
                String data = new String(entry.data, "UTF-8");
                parseLevels(new JSONArray(data));
            } catch (Exception e) {
                showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");
            } finally {
                // hide() keeps the dialog object; the next load with showProgress set dismisses it
                // before creating a new one.
                if (progressDialog != null)
                    progressDialog.hide();
            }


        } else {
            // Cached response doesn't exists. Make network call here
            JsonArrayRequest req = new JsonArrayRequest(w_url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Only a network response marks the data as loaded. The flag is set
                            // before parsing, so it stays true even if parsing then fails.
                            loaded = true;



                            try {
                                parseLevels(response);
                            } catch (Exception e) {
                                showErrorMessage(getActivity(), "Some error occured. Please try again after some time.");
                            }finally {
                                if (progressDialog != null)
                                    progressDialog.hide();

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null)
                        progressDialog.hide();
                    // A failed request leaves levels untouched and loaded false, so the next
                    // visible hint tries the load again.
                    showRetryDialog(context, "No internet connection. Try again ? ");
                }
            });
            AppController.getInstance().addToRequestQueue(req,
                    "json_array_req");
        }


    }


    private void showLevels() {
        // The first call builds the adapter over levels; later calls only notify it, because the
        // list is changed in place.
        if (levelAdapter == null) {
            levelAdapter = new CategoryAdapter(getActivity(), levels);
            categoryList.setAdapter(levelAdapter);

        } else {
            levelAdapter.notifyDataSetChanged();
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_category, container, false);
        context = view.getContext();


        categoryList = (RecyclerView) view.findViewById(R.id.entrance_category);
        categoryList.setLayoutManager(new LinearLayoutManager(view.getContext()));


        if (!loaded) loadLevels();
        else {
            levelAdapter = new CategoryAdapter(getActivity(), levels);
            categoryList.setAdapter(levelAdapter);
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        reloading = false;
        showProgress = true;
        // This forces loadLevels past the cache to the network. levels is emptied now, but the
        // adapter only learns of it once the response has been parsed.
        skipCache = true;
        levels.clear();
        loadLevels();
        skipCache = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded() stops this from running before the fragment is attached. It fires on every
        // switch to visible, not only the first one.
        if (isAdded() && isVisibleToUser) {
            if (!loaded)
                loadLevels();
            else {
                levelAdapter = new CategoryAdapter(getActivity(), levels);
                categoryList.setAdapter(levelAdapter);
            }
        }
    }


}
