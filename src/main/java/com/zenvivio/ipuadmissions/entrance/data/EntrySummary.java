/*
 * Holds one details row, an int id and a title, which EntranceDetailsFragment reads from the id
 * and title keys of each response object.
 */
package com.zenvivio.ipuadmissions.entrance.data;

public class EntrySummary {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }



}
