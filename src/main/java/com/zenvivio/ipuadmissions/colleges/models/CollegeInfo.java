/*
 * Holds one college's id and text fields, filled through setters and read by the college list
 * adapter. The rating is kept as text and shown as is. Fields stay null, and the id 0, until they
 * are set.
 */
package com.zenvivio.ipuadmissions.colleges.models;

/**
 * One college of the college list, as loaded from the API and kept in the database.
 */
public class CollegeInfo {
    private int id;
    private String name, city, image, rating, state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
