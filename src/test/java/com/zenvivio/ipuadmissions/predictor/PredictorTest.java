/*
 * Drives the college predictor under Robolectric: an input screen with a marks field, year,
 * category and course dropdowns and a Show button, and the MyColleges screen it opens, which fills
 * a table with colleges for those inputs. Tests either walk there from the home screen with
 * follow() or start MyColleges directly with the extras that prediction() builds. They poll with
 * waitUntil() because dropdown items, table rows and dialogs appear only after the screens load.
 * The table is read by position: child 0 is a header whose cells sort on click, and child 1 wraps
 * the rows, whose cell 0 is the college name and cells 1 and 2 are numbers.
 */
package com.zenvivio.ipuadmissions.predictor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.AppTestBase;
import com.zenvivio.ipuadmissions.MainActivity;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.base.Categories;
import com.zenvivio.ipuadmissions.cutoff.model.CollegeCutoff;
import com.zenvivio.ipuadmissions.cutoff.model.CutoffData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PredictorTest extends AppTestBase {

    /**
     * Blocks until the course dropdown holds its three entries, the count asserted at 67, so later
     * steps never pick from an empty list; the same activity is returned so calls can chain.
     */
    private static CollegePredictor withCourses(final CollegePredictor predictor) throws Exception {
        waitUntil(() -> items((AutoCompleteTextView) predictor.findViewById(R.id.courses)).size() == 3);
        return predictor;
    }

    /** The table's header row, then a scroll view holding one row a college. */
    private static ViewGroup rows(ViewGroup table) {
        // A scroll view has one direct child, so child 0 of it is the layout that holds every
        // college row.
        return (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
    }

    /**
     * Collects the text of one cell index from each row in display order, so after a header click
     * it reflects the re-sorted table.
     */
    private static List<String> column(ViewGroup table, int column) {
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < rows(table).getChildCount(); i++) {
            cells.add(((TextView) ((ViewGroup) rows(table).getChildAt(i)).getChildAt(column)).getText().toString());
        }
        return cells;
    }

    /**
     * Year and course are fixed; category and marks vary per test, and marks travels as a string
     * as the marks field would give it.
     */
    private static Intent prediction(String category, String marks) {
        return new Intent().putExtra("year", "2025").putExtra("course", "B.Tech")
                .putExtra("category", category).putExtra("marks", marks);
    }

    /**
     * The last expected year is computed from the clock at run time, so the check at 71 does not
     * go stale.
     */
    @Test
    public void predictorCardLeadsFromTheInputsToASortableTableOfColleges() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.predictorCard).performClick();
        CollegePredictor predictor = withCourses(follow(home, CollegePredictor.class));
        AutoCompleteTextView years = predictor.findViewById(R.id.years);
        AutoCompleteTextView categories = predictor.findViewById(R.id.categories);
        AutoCompleteTextView courses = predictor.findViewById(R.id.courses);
        assertEquals(Arrays.asList("B.Tech", "BBA", "B.Com (Hons)"), items(courses));
        assertEquals(Arrays.asList("General", "OBC", "SC", "ST", "Kashmiri Migrant", "Minority"), items(categories));
        List<String> offered = items(years);
        assertEquals("2017", offered.get(0));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), offered.get(offered.size() - 1));

        ((EditText) predictor.findViewById(R.id.marks)).setText("90");
        choose(years, "2025");
        choose(categories, "General");
        choose(courses, "B.Tech");
        predictor.findViewById(R.id.btn_show).performClick();
        MyColleges colleges = follow(predictor, MyColleges.class);
        final ViewGroup table = colleges.findViewById(R.id.tableView);
        waitUntil(() -> rows(table).getChildCount() > 0);
        assertEquals(Arrays.asList("Riverside Institute of Technology", "Starlight Institute of Technology"), column(table, 0));
        assertEquals(Arrays.asList("88", "71"), column(table, 1));
        assertEquals(Arrays.asList("1", "2"), column(table, 2));

        // Clicking the cutoff header sorts numerically ascending, turning 88, 71 into 71, 88;
        // clicking the name header restores Riverside before Starlight, alphabetical order.
        ViewGroup header = (ViewGroup) table.getChildAt(0);
        header.getChildAt(1).performClick();
        assertEquals(Arrays.asList("71", "88"), column(table, 1));
        header.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Riverside Institute of Technology", "Starlight Institute of Technology"), column(table, 0));
    }

    /**
     * The filter rejects the whole new text rather than trimming it: "101" leaves the field empty,
     * appending "1" to "100" would give "1001" and is refused, leaving "100", "-1" is refused, and
     * 0 is accepted as the lower bound.
     */
    @Test
    public void marksFieldTakesNothingOutsideZeroToHundred() throws Exception {
        EditText marks = withCourses(start(CollegePredictor.class, new Intent())).findViewById(R.id.marks);
        marks.setText("101");
        assertEquals("", marks.getText().toString());
        marks.setText("100");
        marks.append("1");
        assertEquals("100", marks.getText().toString());
        marks.setText("-1");
        assertEquals("", marks.getText().toString());
        marks.setText("0");
        assertEquals("0", marks.getText().toString());
    }

    /**
     * Each click reports only the first missing input; filling that one moves the next click to
     * the next message in the order marks, year, category, course.
     */
    @Test
    public void showReportsTheFirstMissingInputInOrder() throws Exception {
        CollegePredictor predictor = withCourses(start(CollegePredictor.class, new Intent()));
        String[] expected = {"Please Enter Marks", "Please select year", "Please select category", "Please select course"};
        for (int step = 0; step < expected.length; step++) {
            predictor.findViewById(R.id.btn_show).performClick();
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
            if (step == 0) {
                ((EditText) predictor.findViewById(R.id.marks)).setText("70");
            } else if (step == 1) {
                choose((AutoCompleteTextView) predictor.findViewById(R.id.years), "2025");
            } else if (step == 2) {
                choose((AutoCompleteTextView) predictor.findViewById(R.id.categories), "SC");
            }
        }
        // The course is never chosen, so the final click must still fail and start no activity.
        assertNull(shadowOf(predictor).getNextStartedActivity());
    }

    @Test
    public void eachOfferedCategoryIsSentAsTheServersCode() throws Exception {
        String[] codes = {"gen", "obc", "sc", "st", "km", "minority"};
        // Guards the positional pairing below, so a category added to the list without a matching
        // code fails here.
        assertEquals(codes.length, Categories.casteCategories.length);
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], start(MyColleges.class, prediction(Categories.casteCategories[i], "100")).categoryCode);
            // lets the server answer here rather than in a later test
            waitUntil(() -> {
                // Done means the latest dialog is not a showing ProgressDialog; a null dialog also
                // counts as done, since instanceof is false for null.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return !(dialog instanceof ProgressDialog && dialog.isShowing());
            });
        }
    }

    @Test
    public void comparatorsSortCollegesIgnoringCaseAndCutoffsAsNumbers() {
        CollegeCutoff apple = new CollegeCutoff(), banana = new CollegeCutoff();
        apple.setCollege("apple College");
        apple.setCutoff("10.5");
        banana.setCollege("Banana College");
        banana.setCutoff("9");
        // Compared case-sensitively, "apple" would sort after "Banana" because lower-case letters
        // follow upper-case ones, so this proves that case is ignored.
        assertTrue(CutoffData.getCollegeComparator().compare(apple, banana) < 0);
        // As strings "9" would sort after "10.5", so this proves the cutoffs are compared as
        // numbers (9 < 10.5).
        assertTrue(CutoffData.getCutoffComparator().compare(banana, apple) < 0);
    }

    @Test
    public void noCollegeAtAllShowsTheNoCollegeDialog() throws Exception {
        // Marks of 10 are expected to fall below every cutoff, so the screen should report that no
        // college fits.
        MyColleges colleges = start(MyColleges.class, prediction("General", "10"));
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && "No College".equals(shadowOf(dialog).getTitle().toString());
        });
        assertEquals("Sorry as per the previous year data you will not get admission in any college", latestDialogMessage());
        assertEquals(0, rows((ViewGroup) colleges.findViewById(R.id.tableView)).getChildCount());
    }
}
