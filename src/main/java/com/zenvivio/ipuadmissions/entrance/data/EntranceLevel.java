/*
 * Holds one level row, a level name and a count, which EntranceCategoryFragment fills from the
 * level and count keys of each response object.
 */
package com.zenvivio.ipuadmissions.entrance.data;

public class EntranceLevel {

    private String level;
    private int count;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {

        return level;
    }

    public int getCount() {
        return count;
    }
}
