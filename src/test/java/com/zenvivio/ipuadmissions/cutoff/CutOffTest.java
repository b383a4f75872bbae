/*
 * Robolectric tests of the cut-off lookup. DUCutOff offers years from 2018 to the current calendar
 * year and refills the course dropdown for the chosen year. Its show button checks the year, then
 * the course, before opening PDFList. PDFList receives the course id and year as string extras and
 * lists the matching PDFs, and tapping a row sends an ACTION_VIEW intent for that PDF's link.
 * Choosing another year empties the chosen course, so show must ask for it again.
 */
package com.zenvivio.ipuadmissions.cutoff;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CutOffTest extends AppTestBase {

    /**
     * Polls until the dropdown's items equal the given names exactly and in the same order, since
     * List.equals compares element by element; it is used after each year choice because the
     * course set depends on the year.
     */
    private static void waitForCourses(final AutoCompleteTextView courses, final String... names) throws Exception {
        waitUntil(() -> items(courses).equals(Arrays.asList(names)));
    }

    @Test
    public void cutOffCardLeadsFromYearAndCourseToThePdfsAndAPdfOpensItsLink() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.cutOffCard).performClick();
        DUCutOff cutOff = follow(home, DUCutOff.class);
        AutoCompleteTextView years = cutOff.findViewById(R.id.years);
        AutoCompleteTextView courses = cutOff.findViewById(R.id.courses);
        List<String> offered = items(years);
        assertEquals("2018", offered.get(0));
        // Compared against Calendar rather than a fixed year, so the expected end of the range
        // moves with the clock.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), offered.get(offered.size() - 1));

        choose(years, "2025");
        waitForCourses(courses, "B.Tech", "BBA", "MBA", "BA LLB");
        choose(courses, "B.Tech");
        cutOff.findViewById(R.id.btn_show).performClick();
        PDFList pdfs = follow(cutOff, PDFList.class);
        // The course is passed as the id string "1", not as the name chosen in the dropdown, while
        // the year is passed as its shown text.
        assertEquals("1", pdfs.getIntent().getStringExtra("course"));
        assertEquals("2025", pdfs.getIntent().getStringExtra("year"));

        RecyclerView list = pdfs.pdfRecycler;
        waitForItems(list, 2);
        // Both PDFs are laid out as children, so children 0 and 1 are list positions 0 and 1.
        assertEquals(2, list.getChildCount());
        assertEquals("B.Tech Round 1 Cut-off 2025", text(list.getChildAt(0), R.id.pdfTitle));
        assertEquals("B.Tech Round 2 Cut-off 2025", text(list.getChildAt(1), R.id.pdfTitle));
        // Tapping the second row must open that row's own link, not the first row's.
        list.getChildAt(1).performClick();
        Intent view = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.cutoffs.example/2025/btech-r2.pdf", view.getDataString());
    }

    @Test
    public void showAsksForTheYearThenTheCourseAndANewYearClearsTheCourse() throws Exception {
        DUCutOff cutOff = start(DUCutOff.class, new Intent());
        AutoCompleteTextView years = cutOff.findViewById(R.id.years);
        AutoCompleteTextView courses = cutOff.findViewById(R.id.courses);
        // With nothing chosen, the year is checked before the course.
        cutOff.findViewById(R.id.btn_show).performClick();
        assertEquals("Please select year", ShadowToast.getTextOfLatestToast());

        choose(years, "2025");
        waitForCourses(courses, "B.Tech", "BBA", "MBA", "BA LLB");
        cutOff.findViewById(R.id.btn_show).performClick();
        assertEquals("Please select course", ShadowToast.getTextOfLatestToast());

        choose(courses, "B.Tech");
        // Picking 2024 after a course was chosen refills the courses with the 2024 set and blanks
        // the field, so show falls back to asking for the course.
        choose(years, "2024");
        waitForCourses(courses, "B.Tech", "BCA", "B.Arch");
        assertEquals("", courses.getText().toString());
        cutOff.findViewById(R.id.btn_show).performClick();
        assertEquals("Please select course", ShadowToast.getTextOfLatestToast());
        // No tap in this test may start another screen.
        assertNull(shadowOf(cutOff).getNextStartedActivity());
    }
}
