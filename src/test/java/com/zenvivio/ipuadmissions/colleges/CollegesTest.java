/*
 * Tests the college screens against the API server the base class starts. It covers the path from
 * the home card through the list, a college page, its courses and a branch's fees, the list's
 * paging and its copy in the local database, how packages and fees are shown, how course rows are
 * grouped, and recovery from failed requests. Each screen is started directly or followed from the
 * screen that opened it, and each test waits on the UI until the loaded data appears.
 */
package com.zenvivio.ipuadmissions.colleges;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.colleges.models.CollegeInfo;
import com.zenvivio.ipuadmissions.courses.BranchPage;
import com.zenvivio.ipuadmissions.courses.CollegeCourses;
import com.zenvivio.ipuadmissions.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollegesTest extends AppTestBase {

    @Test
    public void collegeCardLeadsToTheCollegeItsCoursesAndABranchsFees() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.collegeCard).performClick();
        CollegeList list = follow(home, CollegeList.class);
        // Ten rows mean the first page has loaded.
        waitForItems(list.recyclerView, 10);

        shownRow(list.recyclerView, 0).performClick();
        final CollegePage page = follow(list, CollegePage.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting until the max package text is set means the page has applied its loaded
                // response before the checks below.
                return !text(page.findViewById(android.R.id.content), R.id.max).isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The name view must be visible after loading, which shows that the page opens scrolled to
        // its top.
        assertTrue("page opens at its top", page.findViewById(R.id.collegeName).getGlobalVisibleRect(new Rect()));
        View details = page.findViewById(android.R.id.content);
        assertEquals("Riverside Institute of Technology - [RIT]", text(details, R.id.collegeName));
        assertEquals("6.5 LPA", text(details, R.id.average));
        assertEquals("14 LPA", text(details, R.id.max));
        GridView facilities = page.findViewById(R.id.facilitiesGrid);
        assertEquals("Scholarships", text(facilities.getChildAt(0), R.id.facilityName));
        assertNotNull(((ImageView) facilities.getChildAt(0).findViewById(R.id.facilityIcon)).getDrawable());

        // The row's courses button, not the row itself, opens the college's course list.
        shownRow(list.recyclerView, 0).findViewById(R.id.collegeCourses).performClick();
        CollegeCourses courses = follow(list, CollegeCourses.class);
        waitForItems(courses.mRecyclerView, 3);
        View btech = shownRow(courses.mRecyclerView, 0);
        assertEquals("B.Tech", text(btech, R.id.course));

        // Tapping a row of the branches list nested inside the B.Tech card opens that branch's fee
        // page.
        shownRow((RecyclerView) btech.findViewById(R.id.branchesList), 0).performClick();
        final BranchPage fees = follow(courses, BranchPage.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(fees.findViewById(android.R.id.content), R.id.total).endsWith("first year");
            }
        });
        View content = fees.findViewById(android.R.id.content);
        // Fees are shown as doubles with a suffix, so 155000 appears as 155000.0.
        assertEquals("155000.0 per year", text(content, R.id.tf));
        assertEquals("10000.0 (Refundable only in first year)", text(content, R.id.security));
        assertEquals("191000.0 first year", text(content, R.id.total));
    }

    @Test
    public void listShowsTwoPagesStopsAfterTheShortOneAndKeepsThemInTheDatabase() throws Exception {
        CollegeInfo stale = new CollegeInfo();
        stale.setId(99);
        // A row with id 99 is stored first. The final count of 14, equal to the number of rows
        // shown, requires that row to be gone after the list loads.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveCollege(stale);

        CollegeList list = start(CollegeList.class, new Intent());
        waitForItems(list.recyclerView, 10);
        assertEquals(10, list.recyclerView.getAdapter().getItemCount());
        View first = shownRow(list.recyclerView, 0);
        assertEquals("Riverside Institute of Technology", text(first, R.id.collegeName));
        assertEquals("New Delhi, Delhi", text(first, R.id.collegeLocation));
        assertEquals("4.2 / 5", text(first, R.id.collegeRating));
        // The college in row 2 has no rating, which is shown as NA.
        assertEquals("NA", text(shownRow(list.recyclerView, 2), R.id.collegeRating));

        // Reaching the bottom requests the next page, which brings the total to 14, four more
        // rows.
        flingToBottom(list.recyclerView);
        waitForItems(list.recyclerView, 14);
        // A second fling at the end must not fetch again, because the last page held fewer than
        // ten rows.
        flingToBottom(list.recyclerView);
        assertEquals("Starlight Institute of Technology", text(shownRow(list.recyclerView, 13), R.id.collegeName));
        assertEquals(14, list.recyclerView.getAdapter().getItemCount());
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UrlLogger")) {
            // Only the query string of each logged URL is kept, so the check covers which pages
            // were requested and in what order.
            requests.add(item.msg.substring(item.msg.indexOf('?')));
        }
        // There are exactly two requests: limit=0 for the first page and limit=10 for the second.
        assertEquals("[?limit=0, ?limit=10]", requests.toString());

        Cursor stored = new DatabaseHelper(list).getReadableDatabase().rawQuery("SELECT id FROM colleges", null);
        assertEquals(14, stored.getCount());
        stored.close();
    }

    @Test
    public void aPackageOfZeroOrNothingHidesItsRowAndHeadingAndAShortOneGetsLpa() throws Exception {
        // College 13 has only an average package, college 3 has neither package, and college 2 has
        // both.
        String[][] cases = {
                // college, average, max (null: hidden)
                {"13", "6 LPA", null},
                {"3", null, null},
                {"2", "12.5 LPA avg", "28 LPA"}};
        for (final String[] c : cases) {
            Intent intent = new Intent();
            intent.putExtra("id", c[0]);
            final CollegePage page = start(CollegePage.class, intent);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !text(page.findViewById(android.R.id.content), R.id.collegeName).isEmpty();
                }
            });
            int[][] views = {{R.id.average, R.id.averagePackage, R.id.avg_package_heading},
                    {R.id.max, R.id.maxPackage, R.id.max_package_heading}};
            for (int i = 0; i < 2; i++) {
                String expected = c[i + 1];
                // A package row and its heading follow the same rule: GONE when no value is
                // expected, VISIBLE otherwise.
                int visibility = expected == null ? View.GONE : View.VISIBLE;
                // The college id is the assertion message, so a failure names its case.
                assertEquals(c[0], visibility, page.findViewById(views[i][1]).getVisibility());
                assertEquals(c[0], visibility, page.findViewById(views[i][2]).getVisibility());
                if (expected != null) {
                    assertEquals(expected, text(page.findViewById(android.R.id.content), views[i][0]));
                }
            }
        }
    }

    @Test
    public void coursesGroupConsecutiveRowsOfACourseWithTheirBranches() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("id", "1");
        intent.putExtra("name", "Riverside Institute of Technology");
        CollegeCourses courses = start(CollegeCourses.class, intent);
        waitForItems(courses.mRecyclerView, 3);
        String[] names = {"B.Tech", "M.Tech", "MBA"};
        // Consecutive rows of the same course are grouped into one card: four B.Tech branches,
        // then one each for M.Tech and MBA.
        int[] branchCounts = {4, 1, 1};
        for (int i = 0; i < 3; i++) {
            View card = shownRow(courses.mRecyclerView, i);
            assertEquals(names[i], text(card, R.id.course));
            assertEquals(branchCounts[i], ((RecyclerView) card.findViewById(R.id.branchesList)).getAdapter().getItemCount());
        }
        RecyclerView btech = shownRow(courses.mRecyclerView, 0).findViewById(R.id.branchesList);
        // The first branch shows its seat count and the fourth shows none.
        assertEquals("Computer Science and Engineering - 120 Seats", text(shownRow(btech, 0), R.id.branch));
        assertEquals("Mechanical Engineering", text(shownRow(btech, 3), R.id.branch));
    }

    @Test
    public void aFeeThatIsNoNumberCountsAsZeroInTheTotal() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("name", "General");
        intent.putExtra("college", "4");
        intent.putExtra("course", "14");
        final BranchPage fees = start(BranchPage.class, intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(fees.findViewById(android.R.id.content), R.id.total).endsWith("first year");
            }
        });
        View content = fees.findViewById(android.R.id.content);
        // A security fee that is not a number is shown as 0.0 and adds nothing to the total.
        assertEquals("0.0 (Refundable only in first year)", text(content, R.id.security));
        assertEquals("114000.0 first year", text(content, R.id.total));
    }

    @Test
    public void aPageThatFailedIsRequestedAgainByTheNextScroll() throws Exception {
        goOffline();
        // The list starts offline, so its first page fails; the helper then checks that later
        // scrolls request that page again.
        scrollLoadsAgainAfterAFailedPage(start(CollegeList.class, new Intent()).recyclerView);
    }

    @Test
    public void aFailedRequestShowsTheNoNetworkDialogWhoseRetryLoadsTheList() throws Exception {
        goOffline();
        CollegeList list = start(CollegeList.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No internet connection. Try again ?".equals(latestDialogMessage());
            }
        });
        // No adapter is set while the first page has failed.
        assertNull(list.recyclerView.getAdapter());
        goOnline();
        // The network is back before Retry is pressed, so the repeated request succeeds and fills
        // the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForItems(list.recyclerView, 10);
        assertEquals("Riverside Institute of Technology", text(shownRow(list.recyclerView, 0), R.id.collegeName));
    }
}
