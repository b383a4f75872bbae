/*
 * Shows a launch screen for one second, then opens the home screen. Fields of a push payload's
 * data extra are copied into that screen's extras under the same keys, which its onCreate reads to
 * choose a route.
 */
package com.zenvivio.ipuadmissions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before the home screen opens.
     */
    private final int splashDelayMs = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_link);

        // The handler posts to the looper of the thread running onCreate, which is the main
        // thread, so the runnable can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, MainActivity.class);

                Intent startingIntent = getIntent();

                // Without a data extra the home screen opens with no routing extras.
                if (startingIntent.getExtras() != null && startingIntent.getExtras().get("data") != null) {

                    try {
                        String data = startingIntent.getExtras().get("data").toString();


                        // Wrapping the text in brackets lets it parse as a one-element array whose
                        // first entry is the payload object.
                        JSONArray jsonArray = new JSONArray("[" + data + "]");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);


                        // getString throws when a key is missing, so copying stops at the first
                        // absent key. Keys copied before it stay on the intent, and the home
                        // screen still opens.
                        String activity = jsonObject.getString("activity");
                        intent.putExtra("activity", activity);
                        String link = jsonObject.getString("update_link");
                        intent.putExtra("update_link", link);

                        String postId = jsonObject.getString("post_id");
                        intent.putExtra("post_id", postId);
                        String postImageUrl = jsonObject.getString("image_url");
                        intent.putExtra("image_url", postImageUrl);

                        String title = jsonObject.getString("title");
                        intent.putExtra("title", title);

                        String id = jsonObject.getString("jid");
                        intent.putExtra("jid", id);

                        String category = jsonObject.getString("department");
                        intent.putExtra("department", category);

                        String level = jsonObject.getString("job_code");
                        intent.putExtra("job_code", level);

                        String year = jsonObject.getString("vacancy");
                        intent.putExtra("vacancy", year);

                        String university = jsonObject.getString("adv_id");
                        intent.putExtra("adv_id", university);

                        String state = jsonObject.getString("location");
                        intent.putExtra("location", state);

                        String feeStatus = jsonObject.getString("fees");
                        intent.putExtra("fees", feeStatus);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // finish removes the splash, so back from the home screen does not return to it.
                startActivity(intent);
                finish();

            }
        }, splashDelayMs);


    }

}
