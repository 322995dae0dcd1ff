package com.renreto.consciencehouse.bean.course.model;

/**
 * A hot lesson: its title and the course it belongs to.
 */
public class HotBean {
    private String title;
    private CourseListBean course;

    public String getTitle() {
        return title;
    }

    public CourseListBean getCourse() {
        return course;
    }
}
