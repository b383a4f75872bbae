package com.zenvivio.ipuadmissions.cutoff.model;

/**
 * One row of the predictor's result table; marks holds the counselling round.
 */
public class CollegeCutoff {
    /**
     * cutoff must parse as a number for the cutoff sort. marks holds the round.
     */
    private String college, marks, cutoff;

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }
}
