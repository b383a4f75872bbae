/*
 * Drives the home screen under Robolectric to check notification routing, one-time device
 * registration, the daily clearing of stored colleges, the rate dialog's show and stop rules, and
 * that the home cards open their screens with and without a network. Stored times are aged by
 * moving preference values two days back, not by changing the clock.
 */
package com.zenvivio.ipuadmissions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.zenvivio.ipuadmissions.base.InstallationId;
import com.zenvivio.ipuadmissions.colleges.CollegeList;
import com.zenvivio.ipuadmissions.colleges.CollegePage;
import com.zenvivio.ipuadmissions.colleges.models.CollegeInfo;
import com.zenvivio.ipuadmissions.courses.IPUCourses;
import com.zenvivio.ipuadmissions.cutoff.DUCutOff;
import com.zenvivio.ipuadmissions.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, written as a long so the product cannot overflow
     * an int.
     */
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();

    /** Moves a time the app keeps two days back, as if that much time had passed. */
    private void setBack(String preferences, String key) {
        // Mode 0 is MODE_PRIVATE, the same file the app reads; commit writes synchronously, so the
        // next start already sees the older time.
        app.getSharedPreferences(preferences, 0).edit().putLong(key, System.currentTimeMillis() - TWO_DAYS).commit();
    }

    /** Starts the home screen and returns the dialog it showed, or null. */
    private Dialog launchForDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        start(MainActivity.class, new Intent());
        // A start that shows no dialog leaves the latest one unchanged, so finding the same object
        // as before means no dialog appeared.
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private int registrations(String deviceId) {
        int count = 0;
        for (Map<String, String> registration : server.getRegistrations()) {
            count += deviceId.equals(registration.get("device_id")) ? 1 : 0;
        }
        return count;
    }

    private long storedColleges() {
        // Counts rows straight from the colleges table through a fresh helper on the same database
        // file.
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "colleges");
    }

    @Test
    public void notificationPayloadRoutesThroughHomeToTheCollegePage() throws Exception {
        // activity particular_college with jid 1 is expected to route through the home screen to
        // college 1's page; every other field is empty.
        String data = "{\"activity\":\"particular_college\",\"jid\":\"1\",\"title\":\"t\",\"update_link\":\"\","
                + "\"post_id\":\"\",\"image_url\":\"\",\"department\":\"\",\"job_code\":\"\",\"vacancy\":\"\","
                + "\"adv_id\":\"\",\"location\":\"\",\"fees\":\"\"}";
        Splash splash = start(Splash.class, new Intent().putExtra("data", data));
        // One second of idle time lets the splash screen's delayed step run before the test reads
        // which screen it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity home = follow(splash, MainActivity.class);
        final CollegePage page = follow(home, CollegePage.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page.getWindow().getDecorView(), R.id.collegeName).length() > 0;
            }
        });
        assertEquals("Riverside Institute of Technology - [RIT]", text(page.getWindow().getDecorView(), R.id.collegeName));
    }

    @Test
    public void theDeviceIsRegisteredOnTheFirstStartOnly() throws Exception {
        final String deviceId = InstallationId.getInstallationId(app);
        start(MainActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return registrations(deviceId) == 1;
            }
        });
        // The second start must not add another registration for the same device id.
        start(MainActivity.class, new Intent());
        // a later request of the app's, answered after any registration the second start sent
        final CounsellingProcedure counselling = start(CounsellingProcedure.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counselling.<ViewGroup>findViewById(R.id.steps).getChildCount() == 10;
            }
        });
        // A short extra wait gives any late registration request time to arrive before the count
        // is checked.
        Thread.sleep(200);
        assertEquals(1, registrations(deviceId));
    }

    @Test
    public void storedCollegesAreClearedOnceADayHasPassedSinceTheLastClear() {
        CollegeInfo college = new CollegeInfo();
        college.setId(1);
        college.setName("Riverside Institute of Technology");
        new DatabaseHelper(app).saveCollege(college);
        // Moving the last clear time two days back makes the next start empty the table.
        setBack("Clicks", "date");
        start(MainActivity.class, new Intent());
        assertEquals(0, storedColleges());

        // Right after a clear the stored time is current, so a college saved now survives the next
        // start.
        new DatabaseHelper(app).saveCollege(college);
        start(MainActivity.class, new Intent());
        assertEquals(1, storedColleges());
    }

    @Test
    public void rateDialogWaitsADayAsksAgainAfterLaterAndStopsAfterNever() {
        // The first launch has only just recorded the install time, so no dialog appears.
        assertNull(launchForDialog());
        setBack("rate_dialog", "install_date");
        Dialog dialog = launchForDialog();
        assertNotNull(dialog);
        assertEquals("Remind me later", ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Later stamps remind_date with the current time, so the next launch falls inside the
        // remind interval and shows nothing.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertNull(launchForDialog());

        setBack("rate_dialog", "remind_date");
        dialog = launchForDialog();
        assertNotNull(dialog);
        // Never clears the show flag, so even a remind time two days old does not bring the dialog
        // back.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        setBack("rate_dialog", "remind_date");
        assertNull(launchForDialog());
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsTheDialog() {
        setBack("rate_dialog", "install_date");
        Dialog dialog = launchForDialog();
        // Rate now both starts the store intent and clears the show flag, as the last assertion
        // confirms.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenvivio.ipuadmissions", store.getDataString());
        setBack("rate_dialog", "remind_date");
        assertNull(launchForDialog());
    }

    @Test
    public void everyThirdCardClickStillOpensItsScreenWhenNoAdIsLoaded() {
        MainActivity home = start(MainActivity.class, new Intent());
        int[] cards = {R.id.collegeCard, R.id.courseCard, R.id.cutOffCard};
        Class<?>[] screens = {CollegeList.class, IPUCourses.class, DUCutOff.class};
        // Six clicks go over each of the three cards twice. From the fourth click on the network
        // is reported absent, and every click must still open its card's screen.
        for (int click = 0; click < 6; click++) {
            if (click == 3) {
                // the next third click goes the no-network way
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            home.findViewById(cards[click % 3]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("click " + (click + 1) + " opened nothing", next);
            assertEquals(screens[click % 3].getName(), next.getComponent().getClassName());
        }
    }
}
