/*
 * Base for text matchers: subclasses decide whether input matches the stored query.
 */
package com.ui.util.filter;

public abstract class TextFilter {

    protected String query;

    public String getQuery() {
        return query;
    }

    public abstract boolean matches(CharSequence input, boolean manuallyFiltered);
}
