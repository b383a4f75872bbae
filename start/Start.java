/*
 * The server is started first so its base URL can be placed in a system property before Splash or
 * the push service exists. The main looper is then advanced in virtual time for Splash to start
 * its next screen, and MainActivity is built from the intent Splash started, not from a fresh one.
 * The run then polls in real time for the device registration request, and renders the home window
 * off screen to a PNG file.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.Splash;
import com.zenvivio.ipuadmissions.common.AppController;
import com.zenvivio.ipuadmissions.notifications.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (the README's start command, not a test): the stand-in API
 * server on a free loopback port, Splash, then the MainActivity it opens, and writes a PNG of the
 * home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which getBaseUrl() then reports.
        ApiServer server = ApiServer.start(0);
        System.setProperty(AppController.API_BASE_PROPERTY, server.getBaseUrl());
        System.out.println("API server: " + server.getBaseUrl());

        // the push service hands the app its token when it is installed
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs all main-thread work due within 1.5 s; if Splash has not started an activity by
        // then, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Polls for up to 10 s of real time; each round advances the main looper 100 ms and sleeps
        // 50 ms so work on other threads, including the server's, can progress. With no
        // registration the run carries on and prints an empty list.
        long end = System.currentTimeMillis() + 10000;
        while (server.getRegistrations().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("Device registrations: " + server.getRegistrations());

        View decor = home.getWindow().getDecorView();
        // Lets pending layout run before the decor size is read, since a zero width or height
        // would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The output path comes from the start.png system property, defaulting to target/home.png
        // relative to the working directory.
        File png = new File(System.getProperty("start.png", "target/home.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen written to " + png);
        server.stop();
    }
}
