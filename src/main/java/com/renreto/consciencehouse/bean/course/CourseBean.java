/*
 * Describes one row of a list that shows several kinds of row. The item type is set in the
 * constructor and can be changed later through setItemType, and a MultiItemEntity adapter reads it
 * to choose a layout. The other fields hold whatever payload that row carries: an image resource
 * id, a hot item, a catalog or a course list. Each stays null or zero until its setter is called.
 */
package com.renreto.consciencehouse.bean.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.HotBean;

public class CourseBean implements MultiItemEntity {
    public static final int ADVERT = 1;

    public CourseBean(int itemType) {
        this.itemType = itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Meant to hold one of the five type constants declared here, which run from 1 to 5, but
     * nothing checks that a passed value is one of them.
     */
    private int itemType;

    public static final int LIST = 2;

    public static final int MORE = 3;

    public static final int ADVERT3 = 4;

    public static final int LIST2 = 5;

    private int imageResource;

    private HotBean hot;

    private CatalogBean catalog;

    private CourseListBean courseList;

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public HotBean getHot() {
        return hot;
    }

    public void setHot(HotBean hot) {
        this.hot = hot;
    }

    public CatalogBean getCatalog() {
        return catalog;
    }

    public void setCatalog(CatalogBean catalog) {
        this.catalog = catalog;
    }

    public CourseListBean getCourseList() {
        return courseList;
    }

    public void setCourseList(CourseListBean courseList) {
        this.courseList = courseList;
    }
}
