/*
 * Builds and posts system notifications that open a given Intent when tapped. It offers a plain
 * text form and a form with a picture downloaded from a URL. Both public methods wrap the intent
 * in a PendingIntent and build through NotificationCompat with the launcher icon. Each form posts
 * under its own fixed id, so a new plain notification replaces the previous plain one and a new
 * picture one replaces the previous picture one, while the two kinds can be shown side by side.
 */
package com.zenvivio.ipuadmissions.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.zenvivio.ipuadmissions.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens an HTTP connection and decodes the response body into a Bitmap. It returns null when
     * any IOException occurs. The try-with-resources closes the stream before the finally block
     * disconnects.
     */
    private Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // used when the notification is only text only (normal notification)
    public void showNotification(String title,String message, Intent intent){
        Log.e("Pay", "Data Payload: " + title);

        // The same id serves as the PendingIntent request code and the notification id. With
        // FLAG_UPDATE_CURRENT, a later call replaces the extras of the existing pending intent, so
        // tapping opens the newest payload.
        int notificationId = 235;

        // for opening intent
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // building Notification
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                .setContentText(message).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // dismiss the notification when it is clicked
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId,notification);

    }

    // used when the notification contains Image
    public void showBigPictureNotification(String title,String message, String url, Intent intent){
        // This id differs from the plain notification's 235, so a picture notification does not
        // replace a text one.
        int notificationId = 234;

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(title);
        // Html.fromHtml strips markup for the expanded summary, while setContentText below still
        // receives the raw message.
        style.setSummaryText(Html.fromHtml(message).toString());
        // The image is fetched and decoded on the calling thread before the notification is built.
        // The result of loadBitmap, null on failure, is passed straight to the style.
        style.bigPicture(loadBitmap(url));

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(style)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                .setContentText(message).build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL; // dismiss the notification when it is clicked
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId,notification);

    }

}
