/*
 * Supplies the result table's sort comparators: by college name ignoring case, or by cutoff parsed
 * as a number.
 */
package com.zenvivio.ipuadmissions.cutoff.model;

import java.util.Comparator;

/**
 * The result table's sort orders.
 */
public class CutoffData {

    public static Comparator<CollegeCutoff> getCollegeComparator() {
        return new Comparator<CollegeCutoff>() {
            @Override
            public int compare(CollegeCutoff a, CollegeCutoff b) {
                // Case is ignored, so "abc" and "ABC" compare equal.
                return a.getCollege().compareToIgnoreCase(b.getCollege());
            }
        };
    }

    public static Comparator<CollegeCutoff> getCutoffComparator() {
        return new Comparator<CollegeCutoff>() {
            @Override
            public int compare(CollegeCutoff a, CollegeCutoff b) {
                // Sorts numerically, so "9.5" comes before "10"; a cutoff that is not a number
                // throws NumberFormatException.
                return Double.compare(Double.parseDouble(a.getCutoff()), Double.parseDouble(b.getCutoff()));
            }
        };
    }
}
