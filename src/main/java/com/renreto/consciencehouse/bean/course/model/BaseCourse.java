package com.renreto.consciencehouse.bean.course.model;

import java.util.ArrayList;

/**
 * One page of courses with the total count; the inner-advertisement answer fills banner instead.
 */
public class BaseCourse {
    private ArrayList<CourseListBean> list;
    private int total;
    private ArrayList<CourseBanner> banner;

    public ArrayList<CourseListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<CourseBanner> getBanner() {
        return banner;
    }
}
