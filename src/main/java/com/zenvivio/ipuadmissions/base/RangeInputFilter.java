package com.zenvivio.ipuadmissions.base;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit when the text it would leave is not a number between min and max (inclusive).
 * Clearing the field is allowed.
 */
public class RangeInputFilter implements InputFilter {
    private double min, max;

    /**
     * Bounds are parsed once. A non-numeric bound throws NumberFormatException here.
     */
    public RangeInputFilter(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit. With dest "4" and "5" typed at the end this
        // gives "45", which a range of 0–100 accepts. "450" would be refused.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        // Returning "" drops the typed text and keeps the field as it was. A lone "-" or "." is
        // refused, since neither parses.
        return "";
    }
}
