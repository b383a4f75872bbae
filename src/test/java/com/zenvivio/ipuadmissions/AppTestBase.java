package com.zenvivio.ipuadmissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.notifications.TokenStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the stand-in API server, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that later test classes do not call a stopped server.
        System.clearProperty(AppController.API_BASE_PROPERTY);
    }

    @Before
    public void forgetTokenStore() throws Exception {
        // TokenStore keeps the first context it was given; each test has a new application.
        Field instance = TokenStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so no instance is needed to reset it.
        instance.set(null, null);
    }

    @Before
    public void pointAtTheServer() {
        goOnline();
    }

    /** Points the app at a closed port, so that every API call fails as with no network. */
    protected static void goOffline() throws IOException {
        // The socket closes when the block ends, so nothing listens on the port and every call to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(AppController.API_BASE_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    protected static void goOnline() {
        System.setProperty(AppController.API_BASE_PROPERTY, server.getBaseUrl());
    }

    /**
     * For a list screen started offline: a scroll to the bottom requests the page again and fails
     * too, and the next scroll once the network is back loads it.
     */
    protected static void scrollLoadsAgainAfterAFailedPage(final RecyclerView list) throws Exception {
        // The first dialog comes from the opening page load.
        waitUntil(() -> noNetworkDialogs() == 1);
        flingToBottom(list);
        // At least two: the opening failure and the scroll's failure.
        waitUntil(() -> noNetworkDialogs() >= 2);
        goOnline();
        flingToBottom(list);
        waitForItems(list, 1);
    }

    private static int noNetworkDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && "No internet connection. Try again ?".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                count++;
            }
        }
        return count;
    }

    /** Lets the main looper and the API calls run until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This uses wall-clock time, since the API calls answer on real threads, not on the paused
        // looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advancing the clock runs delayed posts. The sleep gives the network threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Runs whatever was posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one opened last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        // The started component's class name is compared, so an intent to another screen fails
        // here.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected static void waitForItems(final RecyclerView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    /** Flings the list down as a user would until it rests at its bottom. */
    protected static void flingToBottom(final RecyclerView list) throws Exception {
        do {
            // One fling may stop short of the end, so the loop repeats until the list can no
            // longer scroll down.
            list.fling(0, 100000);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
                }
            });
        } while (list.canScrollVertically(1));
    }

    /** The list's row at the given position, scrolled into view. */
    protected static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Layout must run first, or the view holder below can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item as the spinner's own tap does: shows its text, then tells the listener. */
    protected static void choose(AutoCompleteTextView spinner, String item) {
        ListAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(item)) {
                // Passing false stops the new text from filtering the list.
                spinner.setText(item, false);
                // The parent and view are null, so the listener must use only the position.
                spinner.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    protected static List<String> items(AutoCompleteTextView spinner) {
        List<String> items = new ArrayList<String>();
        // A spinner with no adapter gives an empty list.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
