/*
 * Robolectric tests of push handling. NotificationService reads a JSON payload from the "data"
 * extra and posts notification 234 with a picture when an image URL is given, or plain
 * notification 235 when image is the text null. It posts nothing when a payload key is missing.
 * The notification's content intent is replayed into Splash, which leads on to MainActivity and
 * PostDetails and passes the title on decoded. A token refresh through MyFirebaseInstanceIDService
 * stores the token, MainActivity registers it with the test server for this installation, and it
 * is then kept as the old token.
 */
package com.zenvivio.ipuadmissions.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.PostDetails;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.Splash;
import com.zenvivio.ipuadmissions.base.InstallationId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow of the system manager, which lets tests read posted notifications by id and count
     * them.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** A data message as the push server sends it: the payload is the "data" entry. */
    private static Intent message(String image, String activity, String postId) {
        // Values are pasted in without escaping, so a caller who puts a quote into the payload
        // must write the JSON escape itself.
        String payload = "{\"title\":\"Fee refund rules\",\"message\":\"Read the <b>rules</b>\",\"image\":\"" + image
                + "\",\"update_link\":\"\",\"activity\":\"" + activity + "\",\"post_id\":\"" + postId
                + "\",\"image_url\":\"" + server.getBaseUrl() + "/images/post3.png\",\"jid\":\"\",\"department\":\"\","
                + "\"job_code\":\"\",\"vacancy\":\"\",\"adv_id\":\"\",\"location\":\"\",\"fees\":\"\"}";
        return new Intent().putExtra("data", payload);
    }

    private static void deliver(Intent message) {
        // Calls handleIntent directly on a created service, so the checks follow at once without
        // polling.
        Robolectric.buildService(NotificationService.class).create().get().handleIntent(message);
    }

    @Test
    public void deliveredMessageShowsANotificationWhoseTapOpensThePost() throws Exception {
        // This test goes through startCommand instead, and it polls until notification 234 has
        // been posted.
        Robolectric.buildService(NotificationService.class, message(server.getBaseUrl() + "/images/post3.png", "notification", "3"))
                .create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(234) != null;
            }
        });
        Notification notification = notifications.getNotification(234);
        assertEquals("Fee refund rules", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(64, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());

        // getSavedIntent gives the Intent the tap would launch, which is then used to start
        // Splash.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Splash splash = Robolectric.buildActivity(Splash.class, tap).setup().get();
        // Advances the main looper clock by one second so that work Splash posts within that time
        // runs before its next screen is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity home = follow(splash, MainActivity.class);
        final PostDetails post = follow(home, PostDetails.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(post.getWindow().getDecorView(), R.id.postDescription).length() > 0;
            }
        });
        assertEquals("Seats given up before the last round get a full refund minus a processing charge.",
                text(post.getWindow().getDecorView(), R.id.postDescription));
    }

    @Test
    public void aPlainNotificationWhenImageIsNullAndNoneWhenAKeyIsMissing() {
        // An image value of the text null gives a plain notification with id 235 and no picture.
        deliver(message("null", "Colleges", ""));
        assertEquals(1, notifications.size());
        Notification plain = notifications.getNotification(235);
        assertEquals("Read the <b>rules</b>", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));

        // cancelAll empties the manager, so the next count starts at 0.
        manager.cancelAll();
        Intent missing = message("null", "Colleges", "");
        // Removing the last pair together with its leading comma keeps the JSON valid while the
        // fees key is missing, and then no notification may be posted.
        missing.putExtra("data", missing.getStringExtra("data").replace(",\"fees\":\"\"", ""));
        deliver(missing);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aQuotedTitleReachesTheScreenThatTheTapOpens() {
        Intent quoted = message("null", "Colleges", "");
        // The Java literal yields Fee \"refund\", a JSON-escaped quote, which must arrive decoded
        // as Fee "refund".
        quoted.putExtra("data", quoted.getStringExtra("data").replace("Fee refund", "Fee \\\"refund\\\""));
        deliver(quoted);
        Intent tap = shadowOf(notifications.getNotification(235).contentIntent).getSavedIntent();
        Splash splash = Robolectric.buildActivity(Splash.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Fee \"refund\" rules", shadowOf(splash).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void refreshedTokenIsRegisteredAndKeptAsTheOldToken() throws Exception {
        // Starting the service stores the current instance-id token as the tag token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, TokenStore.getInstance(app).getTagToken());

        // Starting MainActivity registers this device with the test server.
        Robolectric.buildActivity(MainActivity.class).setup();
        final String deviceId = InstallationId.getInstallationId(app);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps polling while no registration carries this installation id; once one does,
                // its token decides the result.
                for (Map<String, String> registration : server.getRegistrations()) {
                    if (deviceId.equals(registration.get("device_id"))) {
                        return token.equals(registration.get("token"));
                    }
                }
                return false;
            }
        });
        // EntranceDetail reads the old token back when an exam is made a favourite
        assertEquals(token, TokenStore.getInstance(app).getOldTagToken());
    }
}
