package com.zenvivio.ipuadmissions.colleges.models;

/**
 * A facility of a college; icon is a drawable id, 0 for none.
 */
public class Facility {
    private String name, category;
    /**
     * Stays 0 until setIcon, and 0 shows no image in the adapter.
     */
    private int icon;

    public Facility(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
