/*
 * Shows a post: the intent's "title" and "image" extras fill the toolbar, title and image at once,
 * then loadPost fetches the post by "post_id" and overwrites them with the server's values.
 * Loading checks Volley's cache for the URL first and shows a cached body without a request;
 * otherwise it queues an array request. Only the first element of the returned array is used. A
 * network error opens the inherited no-network dialog, whose Retry calls loadPost again with the
 * same postId.
 */
package com.zenvivio.ipuadmissions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.zenvivio.ipuadmissions.base.BaseAdActivity;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.common.UrlLogger;
import com.zenvivio.ipuadmissions.util.ProgressHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a post a notification points to. The intent's "title" and "image" show at once; the post
 * loaded by "post_id" then fills the title, image and text.
 */
public class PostDetails extends BaseAdActivity {

    private ImageView postImage;
    private TextView postTitle, postDescription;
    /**
     * Read from the intent in onCreate and used every time loadPost builds the URL, including on
     * retry.
     */
    private String postId;

    /**
     * The predictor colour fills the view while the image loads and stays when it cannot be
     * loaded.
     */
    private void showImage(String url) {
        Glide.with(this).load(url).centerCrop().placeholder(R.color.predictorColor).error(R.color.predictorColor).into(postImage);
    }

    /**
     * An empty array leaves the title and image from the intent in place; elements after the first
     * are ignored.
     */
    private void showPost(JSONArray response) throws JSONException {
        if (response.length() > 0) {
            JSONObject post = response.getJSONObject(0);
            postTitle.setText(post.getString("title"));
            postDescription.setText(Html.fromHtml(post.getString("description")));
            showImage(post.getString("image"));
        }
    }

    private void loadPost() {
        // postId is appended as is; if the extra is missing, string concatenation makes the query
        // "id=null".
        String url = "https://www.collegeinfo.example/android/api/colleges/ggsipu/get_post.php?id=" + postId;
        ProgressHelper.showProgress(this);
        UrlLogger.log(url);
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(url);
        // A cached body for this exact URL, so for this post id, is shown without any network
        // request.
        if (entry != null) {
            try {
                showPost(new JSONArray(new String(entry.data, "UTF-8")));
            } catch (Exception e) {
                showErrorDialog(this, "Some error occured. Please try again after some time.");
            } finally {
                // Runs on success and on error alike, so the indicator always closes after a
                // cached load.
                ProgressHelper.dismissProgress();
            }
        } else {
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        showPost(response);
                    } catch (Exception e) {
                        showErrorDialog(PostDetails.this, "Some error occured. Please try again after some time.");
                    } finally {
                        ProgressHelper.dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before the dialog so the indicator does not stay over it.
                    ProgressHelper.dismissProgress();
                    showNoNetworkDialog(PostDetails.this);
                }
            });
            AppController.getInstance().addToRequestQueue(request, "json_array_req");
        }
    }

    @Override
    protected void retry() {
        loadPost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent.
        postId = intent.getStringExtra("post_id");
        String title = intent.getStringExtra("title");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setupBannerAd();
        postImage = (ImageView) findViewById(R.id.postImage);
        postTitle = (TextView) findViewById(R.id.postTitle);
        postDescription = (TextView) findViewById(R.id.postDescription);
        // Filled from the intent first so the screen is not blank while the request runs.
        postTitle.setText(title);
        showImage(intent.getStringExtra("image"));
        // Must come after the views are looked up, because showPost writes into them.
        loadPost();
    }
}
