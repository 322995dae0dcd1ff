/*
 * Wraps the list of CourseListStatus entries in a reply; the setter stores the list by plain
 * assignment, so it stays null until the setter is called.
 */
package com.renreto.consciencehouse.bean.study.bean;

import java.util.List;

/**
 * ============================================================
 *
 * 描    述：课程返回列表
 *
 * ============================================================
 **/
public class CourseListStatusRes {

    private List<CourseListStatus> statusDataList;

    public List<CourseListStatus> getStatusDataList() {
        return statusDataList;
    }

    public void setStatusDataList(List<CourseListStatus> statusDataList) {
        this.statusDataList = statusDataList;
    }
}
