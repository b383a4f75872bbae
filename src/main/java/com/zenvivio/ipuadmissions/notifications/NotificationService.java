/*
 * Receives Firebase Cloud Messaging messages and parses the data map's string form as JSON,
 * expecting an object under the key data. From that object it reads fourteen string fields and
 * packs them into a JSON string extra on an Intent that opens Splash. The image field then decides
 * between a text notification and a picture notification through NotificationHelper. Any parse
 * failure or missing field is logged and no notification is shown.
 */
package com.zenvivio.ipuadmissions.notifications;

import android.content.Intent;
import android.util.Log;

import com.zenvivio.ipuadmissions.Splash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {

    public NotificationService() {

    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    private void handleDataPayload(JSONObject json, String msg) {
        try {
            // Every key read here is required. getString throws on a missing one, control jumps to
            // the catch, and nothing is shown.
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            String image = data.getString("image");
            String updateLink = data.getString("update_link");
            String activity = data.getString("activity");
            String postId = data.getString("post_id");
            String imageUrl = data.getString("image_url");
            String jid = data.getString("jid");
            String department = data.getString("department");
            String jobCode = data.getString("job_code");
            String vacancy = data.getString("vacancy");
            String advId = data.getString("adv_id");
            String location = data.getString("location");
            String fees = data.getString("fees");

            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

            Intent resultIntent = new Intent(getApplicationContext(), Splash.class);
            // Hand-built JSON: each value is quoted and escaped, so any text reaches Splash intact.
            resultIntent.putExtra("data", "{\"image\":" + JSONObject.quote(image) + ",\"title\":" + JSONObject.quote(title) + ",\"message\":" + JSONObject.quote(message) + ",\"update_link\":" + JSONObject.quote(updateLink) + ",\"activity\":" + JSONObject.quote(activity) + ",\"post_id\":" + JSONObject.quote(postId) + ",\"jid\":" + JSONObject.quote(jid) + ",\"department\":" + JSONObject.quote(department) + ",\"job_code\":" + JSONObject.quote(jobCode) + ",\"vacancy\":" + JSONObject.quote(vacancy) + ",\"adv_id\":" + JSONObject.quote(advId) + ",\"location\":" + JSONObject.quote(location) + ",\"fees\":" + JSONObject.quote(fees) + ",\"image_url\":" + JSONObject.quote(imageUrl) + "}");
            // getString returns the text "null" for a JSON null, so a JSON null and the literal
            // string "null" both choose the text-only form. Any other value is used as the picture
            // URL.
            if (image.equals("null")) {
                notificationHelper.showNotification(title, message, resultIntent);
            } else {
                notificationHelper.showBigPictureNotification(title, message, image, resultIntent);
            }

        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());

        // Messages with an empty data map produce no notification.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The map's toString output is handed to the JSON parser rather than building the
                // object entry by entry.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(json, remoteMessage.toString());
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
            }


        }
    }
}
