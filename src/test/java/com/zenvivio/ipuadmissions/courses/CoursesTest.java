/*
 * Robolectric tests of the course screens, built on the AppTestBase helpers. The home card opens
 * IPUCourses, and a course row or its offering-colleges label opens CollegeList with the colleges
 * for that course, while the info label only shows a toast. The list pages ten courses at a time.
 * Log entries under the UrlLogger tag show that a short page stops further loading, and an offline
 * start checks that a failed page is fetched again on the next scroll.
 */
package com.zenvivio.ipuadmissions.courses;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.colleges.CollegeList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CoursesTest extends AppTestBase {

    /**
     * Waits for college rows, checks the toolbar title, then reads the collegeName text at every
     * adapter position from 0 up to the item count, so the returned list keeps the screen's order
     * and can be compared through its toString form.
     */
    private static List<String> collegeNames(CollegeList list) throws Exception {
        waitForItems(list.recyclerView, 1);
        assertEquals("Offering Colleges", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getAdapter().getItemCount(); i++) {
            names.add(text(shownRow(list.recyclerView, i), R.id.collegeName));
        }
        return names;
    }

    @Test
    public void aCourseOpensTheCollegesThatOfferIt() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.courseCard).performClick();
        IPUCourses courses = follow(home, IPUCourses.class);
        waitForItems(courses.coursesView, 10);
        assertEquals("B.Tech", text(shownRow(courses.coursesView, 0), R.id.textViewCourseName));

        // Tapping the whole first row (B.Tech) gives four colleges, and tapping only the
        // offering-colleges label of the second row gives three; both routes open CollegeList.
        shownRow(courses.coursesView, 0).performClick();
        assertEquals("[Riverside Institute of Technology, Aravali College of Engineering, "
                        + "Banyan Tree Engineering College, Starlight Institute of Technology]",
                collegeNames(follow(courses, CollegeList.class)).toString());

        shownRow(courses.coursesView, 1).findViewById(R.id.textViewOfferingColleges).performClick();
        assertEquals("[Riverside Institute of Technology, Aravali College of Engineering, "
                        + "Banyan Tree Engineering College]",
                collegeNames(follow(courses, CollegeList.class)).toString());

        // The info label only shows a toast, and the null check shows this tap started no screen.
        shownRow(courses.coursesView, 0).findViewById(R.id.textviewInfo).performClick();
        assertEquals("Will be available soon", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(courses).getNextStartedActivity());
    }

    @Test
    public void aPageThatFailedIsRequestedAgainByTheNextScroll() throws Exception {
        // Going offline before the screen starts makes the first page request fail, so the shared
        // helper can check that the next scroll asks for it again.
        goOffline();
        scrollLoadsAgainAfterAFailedPage(start(IPUCourses.class, new Intent()).coursesView);
    }

    @Test
    public void coursesComeTenAtATimeUntilAShortPage() throws Exception {
        IPUCourses courses = start(IPUCourses.class, new Intent());
        RecyclerView list = courses.coursesView;
        waitForItems(list, 10);
        assertEquals(10, list.getAdapter().getItemCount());

        // The first fling fetches offset 10 and adds 4 rows, 14 in all; because 4 is fewer than
        // the page size of 10, the second fling must add nothing and the count stays 14.
        flingToBottom(list);
        waitForItems(list, 14);
        flingToBottom(list);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("LLM", text(shownRow(list, 13), R.id.textViewCourseName));

        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UrlLogger")) {
            // Keeps only the query part of each logged URL; a message without '?' would make
            // indexOf return -1 and substring throw.
            requests.add(item.msg.substring(item.msg.indexOf('?')));
        }
        // Exactly two requests, at offsets 0 and 10, show the short page stopped any third
        // request.
        assertEquals("[?limit=0, ?limit=10]", requests.toString());
    }
}
