package com.renreto.consciencehouse.bean.course.model;

/**
 * The teacher line of a course, parsed from CourseListBean.subhead: a name and a tag.
 */
public class SubheadBean {
    private String name;
    private String tag;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
