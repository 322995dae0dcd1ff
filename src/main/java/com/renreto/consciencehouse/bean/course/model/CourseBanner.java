package com.renreto.consciencehouse.bean.course.model;

/**
 * A banner picture of the course page.
 */
public class CourseBanner {
    private String picture_url;

    public String getPicture_url() {
        return picture_url;
    }
}
