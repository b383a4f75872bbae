/*
 * Plain data holder for one branch: an int id, a display name, and a seat count kept as text,
 * which BranchAdapter checks for empty and "0" before showing it.
 */
package com.zenvivio.ipuadmissions.courses.models;

public class Branch {
    private String name;
    private String seats;
    private int id;
    public int getId() {
        return this.id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }
    public void setSeats(String seats) {
        this.seats = seats;
    }
    public String getSeats() {
        return this.seats;
    }
}
