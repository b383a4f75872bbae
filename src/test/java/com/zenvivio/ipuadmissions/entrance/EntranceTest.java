/*
 * Robolectric tests of the entrance-exam screens. A home card opens EntranceList, whose two tabs
 * show a paged exam list and the exam count for each level. A level opens CategoryEntranceList
 * with a share action, an exam opens EntranceDetail with Timeline and Basic Details tabs, and a
 * detail item opens EntranceFeatureData. Other tests cover paging that stops after a short page,
 * reloading after failed loads, retry dialogs, an ad banner that appears when a row is rebound,
 * and the favourite toggle. They also check that timeline markers are chosen by date, which
 * looksLike and draw compare pixel by pixel.
 */
package com.zenvivio.ipuadmissions.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.github.vipulasri.timelineview.TimelineView;
import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.common.AppController;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make View.draw paint real pixels into a Bitmap, which the marker comparison in
 * looksLike depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntranceTest extends AppTestBase {

    @Test
    public void homeCardLeadsThroughListAndCategoryToAnExamAndItsDetailText() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.entranceCard).performClick();
        EntranceList list = follow(home, EntranceList.class);
        assertTabs(list, "Entrance Exam", "Entrance Category");
        RecyclerView exams = list.findViewById(R.id.entrance_exams);
        waitForItems(exams, 10);
        assertEquals(10, exams.getAdapter().getItemCount());
        View first = shownRow(exams, 0);
        assertEquals("NEAT-E", text(first, R.id.title));
        assertEquals("Engineering - National", text(first, R.id.department));
        assertEquals("2026", text(first, R.id.year));

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView levels = list.findViewById(R.id.entrance_category);
        waitForItems(levels, 3);
        // The counts add up to 6 + 4 + 4 = 14, the same total the exam list reaches after paging
        // in the paging test.
        String[][] counts = {{"National", "6"}, {"State", "4"}, {"University", "4"}};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i][0], text(shownRow(levels, i), R.id.title));
            assertEquals(counts[i][1], text(shownRow(levels, i), R.id.count));
        }
        assertEquals(3, levels.getAdapter().getItemCount());

        // National opens a list of its 6 exams, and the toolbar takes the level name.
        shownRow(levels, 0).findViewById(R.id.cv).performClick();
        CategoryEntranceList category = follow(list, CategoryEntranceList.class);
        assertEquals("National", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle());
        RecyclerView national = category.findViewById(R.id.category_entrances);
        waitForItems(national, 6);
        assertEquals(6, national.getAdapter().getItemCount());
        assertEquals("DAET", text(shownRow(national, 4), R.id.title));
        // Share wraps an ACTION_SEND in a chooser; only the inner intent carries the text, which
        // must name the level.
        category.findViewById(R.id.action_share).performClick();
        Intent share = shadowOf(category).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("National"));

        // The first National exam is the same NEAT-E that heads the full exam list.
        shownRow(national, 0).findViewById(R.id.cv).performClick();
        EntranceDetail detail = follow(category, EntranceDetail.class);
        assertEquals("NEAT-E", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertTabs(detail, "Timeline", "Basic Details");
        RecyclerView timeline = detail.findViewById(R.id.recyclerView);
        waitForItems(timeline, 4);
        assertEquals("Application opens (online)", text(shownRow(timeline, 0), R.id.text_timeline_title));

        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the tab switch settle before reading views; searching the decor view finds views of
        // the newly shown page anywhere in the window.
        idle();
        View basic = detail.getWindow().getDecorView();
        assertEquals("NEAT-E", text(basic, R.id.examTitle));
        assertEquals("Engineering", text(basic, R.id.category));
        assertEquals("National", text(basic, R.id.education));
        assertEquals("2026", text(basic, R.id.year));
        assertEquals("Open", text(basic, R.id.status));
        RecyclerView items = detail.findViewById(R.id.entrance_details);
        waitForItems(items, 6);
        String[] titles = {"Syllabus", "Eligibility", "Selection Process", "Exam Pattern", "info", "Seats Distribution"};
        // Icons are matched by the resource each drawable was created from, in the same order as
        // the titles, so a swapped icon fails.
        int[] icons = {R.drawable.syllabus, R.drawable.eligibility, R.drawable.selection, R.drawable.pattern,
                R.drawable.information, R.drawable.seats};
        for (int i = 0; i < titles.length; i++) {
            View item = shownRow(items, i);
            assertEquals(titles[i], text(item, R.id.entrance_detail_title));
            ImageView icon = item.findViewById(R.id.image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Position 1 is Eligibility, which becomes the feature screen's title.
        shownRow(items, 1).findViewById(R.id.cv).performClick();
        EntranceFeatureData feature = follow(detail, EntranceFeatureData.class);
        assertEquals("Eligibility", ((Toolbar) feature.findViewById(R.id.toolbar)).getTitle());
        final TextView description = feature.findViewById(R.id.description);
        // Polls until the description has text, then checks the text exactly.
        waitUntil(() -> description.length() > 0);
        assertEquals("Class 12 with Physics and Mathematics, at least 60% marks.", description.getText().toString());
    }

    @Test
    public void timelineShowsDatesAsDayMonthYearAndMarksEachEventByItsDate() throws Exception {
        EntranceDetail detail = start(EntranceDetail.class, exam("1"));
        RecyclerView timeline = detail.findViewById(R.id.recyclerView);
        waitForItems(timeline, 4);
        // 2025 dates are past (completed), 2030 is ahead (active), an unparseable date is inactive
        String[] dates = {"01-Nov-2025", "15-Dec-2025", "24-Jan-2030", "To be announced"};
        int[] expected = {R.drawable.ic_marker, R.drawable.ic_marker, R.drawable.ic_marker_active, R.drawable.ic_marker_inactive};
        // Every row is compared with all three markers: only its expected marker may match and the
        // other two must not, so the test also fails if the markers cannot be told apart. For
        // example, row 2 (24-Jan-2030) must match ic_marker_active and differ from ic_marker and
        // ic_marker_inactive.
        int[] markers = {R.drawable.ic_marker, R.drawable.ic_marker_active, R.drawable.ic_marker_inactive};
        for (int i = 0; i < dates.length; i++) {
            View row = shownRow(timeline, i);
            assertEquals(dates[i], text(row, R.id.text_timeline_date));
            TimelineView marker = row.findViewById(R.id.time_marker);
            for (int drawable : markers) {
                assertEquals("row " + i, drawable == expected[i], looksLike(marker, i, dates.length, drawable));
            }
        }
    }

    @Test
    public void examListsLoadTheNextPageAtTheBottomAndStopAfterAShortPage() throws Exception {
        final List<String> requested = new ArrayList<>();
        // Records the URL tail of each queued request except level fetches, so only exam-list
        // pages are counted.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && !request.getUrl().contains("levels")) {
                    requested.add(request.getUrl().replaceAll(".*/", ""));
                }
            }
        });
        EntranceList list = start(EntranceList.class, new Intent());
        RecyclerView exams = list.findViewById(R.id.entrance_exams);
        waitForItems(exams, 10);
        // remove both checks that the first page was requested and drops it, so later checks see
        // only pages triggered by scrolling.
        assertTrue(requested.remove("entrance_list.php?limit=0"));
        flingToBottom(exams);
        assertEquals("[entrance_list.php?limit=10]", requested.toString());
        waitForItems(exams, 14);
        // The second page held 4 rows, fewer than 10, so this fling must queue nothing and the
        // size stays 1.
        flingToBottom(exams);
        assertEquals(14, exams.getAdapter().getItemCount());
        assertEquals(1, requested.size());

        CategoryEntranceList category = start(CategoryEntranceList.class,
                new Intent().putExtra("category", "State").putExtra("id", "0"));
        RecyclerView state = category.findViewById(R.id.category_entrances);
        waitForItems(state, 4);
        // Index 1 comes after the one remaining exam-list page; the category's first page carries
        // its category parameter.
        assertEquals("get_category_entrances.php?limit=0&category=State", requested.get(1));
        // The 4 State exams form a short first page, so this fling adds no request.
        flingToBottom(state);
        assertEquals(2, requested.size());
    }

    @Test
    public void aCategoryPageThatFailedIsRequestedAgainByTheNextScroll() throws Exception {
        goOffline();
        CategoryEntranceList category = start(CategoryEntranceList.class,
                new Intent().putExtra("category", "State").putExtra("id", "0"));
        scrollLoadsAgainAfterAFailedPage((RecyclerView) category.findViewById(R.id.category_entrances));
    }

    @Test
    public void aDetailRowReusedAtAnAdPositionShowsTheBanner() throws Exception {
        EntranceDetail detail = start(EntranceDetail.class, exam("1"));
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView items = detail.findViewById(R.id.entrance_details);
        waitForItems(items, 4);
        // One holder of view type 0 is bound first to position 0 and then to position 3, as a
        // recycled row would be; the ad container must be hidden at 0 and shown at 3.
        RecyclerView.ViewHolder row = items.getAdapter().createViewHolder(items, 0);
        items.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.adView3).getVisibility());
        items.getAdapter().bindViewHolder(row, 3);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.adView3).getVisibility());
        // The banner inside must fill the width and size its height to its content.
        ViewGroup.LayoutParams banner = row.itemView.findViewById(R.id.adv_id).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.height);
    }

    @Test
    public void favouriteButtonTogglesItsIconAndSaysSo() {
        EntranceDetail detail = start(EntranceDetail.class, exam("2"));
        ImageView favourite = detail.findViewById(R.id.action_favorite);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // Each tap flips the icon between the border and filled versions and toasts the new state,
        // so the toggle is checked in both directions.
        favourite.performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertEquals("Added to My Exams", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertEquals("Removed from My Exams", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedTabOffersARetryThatReloadsIt() throws Exception {
        goOffline();
        EntranceList list = start(EntranceList.class, new Intent());
        // An offline start makes both tabs fail, so two retry dialogs must be showing before the
        // network returns.
        waitUntil(() -> retryDialogs().size() == 2);
        goOnline();
        // Pressing the positive button of each dialog reloads its tab, and both lists must then
        // fill.
        for (Dialog dialog : retryDialogs()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitForItems((RecyclerView) list.findViewById(R.id.entrance_exams), 10);
        waitForItems((RecyclerView) list.findViewById(R.id.entrance_category), 3);
    }

    /**
     * Collects dialogs that are still showing and whose AlertDialog message matches the retry text
     * exactly, trailing space included; the isShowing check drops dialogs already dismissed,
     * because the shown-dialog list can still hold them.
     */
    private static List<Dialog> retryDialogs() {
        List<Dialog> result = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && "No internet connection. Try again ? ".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                result.add(dialog);
            }
        }
        return result;
    }

    private static Intent exam(String id) {
        // Extras for EntranceDetail: the exam id and a short name built from it.
        return new Intent().putExtra("id", id).putExtra("shortName", "Exam " + id);
    }

    private static void assertTabs(Activity screen, String... titles) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Checks both the number of tabs and each title, in order.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    /** Whether the row's marker is drawn as one made from the given drawable would be. */
    private static boolean looksLike(TimelineView marker, int position, int count, int drawable) {
        // Builds a fresh TimelineView with the line type for this row's position among count rows,
        // the given marker and the googleRipple colour, lays it out at the real marker's size, and
        // compares the two drawings pixel for pixel with Bitmap.sameAs.
        Context context = marker.getContext();
        TimelineView expected = new TimelineView(context, null);
        expected.initLine(TimelineView.getTimeLineViewType(position, count));
        expected.setMarker(ContextCompat.getDrawable(context, drawable), ContextCompat.getColor(context, R.color.googleRipple));
        // A new view has zero size until it is laid out, and createBitmap in draw rejects a zero
        // width or height.
        expected.layout(0, 0, marker.getWidth(), marker.getHeight());
        return draw(marker).sameAs(draw(expected));
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap; the view must
     * already have a non-zero width and height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
