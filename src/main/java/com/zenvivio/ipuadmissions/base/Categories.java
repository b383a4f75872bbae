package com.zenvivio.ipuadmissions.base;

/**
 * The caste categories the predictor offers, in the spelling MyColleges maps to server codes.
 */
public class Categories {
    /**
     * MyColleges maps these exact texts, so keep each spelling as it is.
     */
    public static final String[] casteCategories = {"General", "OBC", "SC", "ST", "Kashmiri Migrant", "Minority"};
}
