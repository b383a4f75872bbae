/*
 * Starts the splash screen and lets its delay pass. It then checks that the splash opens the home
 * screen and finishes itself, and that all six home cards are CardViews that are visible and on
 * screen.
 */
package com.zenvivio.ipuadmissions;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void splashLeadsToTheHomeScreenWithItsSixCards() {
        Splash splash = start(Splash.class, new Intent());
        // One second of idle time lets the splash screen's timed switch to the home screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity home = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        int[] cards = {R.id.collegeCard, R.id.courseCard, R.id.cutOffCard, R.id.predictorCard,
                R.id.entranceCard, R.id.remove_ad_card};
        for (int id : cards) {
            View card = home.findViewById(id);
            assertTrue(card instanceof CardView);
            assertEquals(View.VISIBLE, card.getVisibility());
            // isShown also requires every parent to be visible, which the visibility check alone
            // does not prove.
            assertTrue(card.isShown());
        }
    }
}
