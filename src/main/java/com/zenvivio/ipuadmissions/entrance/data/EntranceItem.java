/*
 * Plain holder for one entrance exam row: nine string fields, each with a getter and a setter and
 * no checks, so any field stays null until it is set. EntranceListFragment builds one of these for
 * each JSON object in its response and stores it in the list that its adapter shows.
 */
package com.zenvivio.ipuadmissions.entrance.data;

public class EntranceItem {

    /**
     * Every field, including id and year, is kept as a string. EntranceListFragment copies each
     * one from the JSON key of the same name, except shortName and fullName, which come from the
     * lowercase keys shortname and fullname.
     */
    private String id;
    private String shortName;
    private String fullName;
    private String state;
    private String category;
    private String level;
    private String university;
    private String year;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
