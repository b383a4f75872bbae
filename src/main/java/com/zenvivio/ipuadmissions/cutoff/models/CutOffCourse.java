package com.zenvivio.ipuadmissions.cutoff.models;

/**
 * A cut-off course (id and name), or a cut-off PDF (link and title).
 */
public class CutOffCourse {
    /**
     * Both fields stay null until set, and toString then returns null.
     */
    private String id, course;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * The spinner shows this.
     */
    @Override
    public String toString() {
        // The spinner shows only the course field, so two entries with the same course look alike.
        return course;
    }
}
