/*
 * Describes one play list: its time span, ids, name and lessons. Two list fields can point at the
 * same list object, and the plan id is normalised on read. setGetCourseList fills both list
 * fields, and getStudyPlanId turns the id "0" into an empty string.
 */
package com.renreto.consciencehouse.bean.study.bean;

import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

/**
 * ============================================================
 *
 * 描    述：列表bean
 *
 * ============================================================
 **/
public class PlayList {


    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    private String studyPlanId;
    /**
     * 唯一ID
     */
    private String serialNo;

    /**
     * After setGetCourseList this field shares its list object with dailyLessonList; the two only
     * diverge if setDailyLessonList is called later.
     */
    private List<DailyLessonList> getCourseList;

    private List<DailyLessonList> dailyLessonList;
    private String studyPlanName;
    private long planId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStudyPlanId(String studyPlanId) {
        this.studyPlanId = studyPlanId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public List<DailyLessonList> getGetCourseList() {
        return getCourseList;
    }

    /**
     * Assigns the same list to both fields, so getDailyLessonList returns it too; setting
     * dailyLessonList afterwards changes only that field.
     */
    public void setGetCourseList(List<DailyLessonList> getCourseList) {
        this.getCourseList = getCourseList;
        dailyLessonList = getCourseList;
    }

    public List<DailyLessonList> getDailyLessonList() {
        return dailyLessonList;
    }

    public void setDailyLessonList(List<DailyLessonList> dailyLessonList) {
        this.dailyLessonList = dailyLessonList;
    }

    public String getStudyPlanName() {
        return studyPlanName;
    }

    public void setStudyPlanName(String studyPlanName) {
        this.studyPlanName = studyPlanName;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    /**
     * Returns an empty string when the stored id is the text "0", and the stored value otherwise.
     */
    public String getStudyPlanId() {
        if (TextUtil.equals("0", studyPlanId)) {
            return "";
        }
        return studyPlanId;
    }

    /**
     * Takes an id and stores it with the same effect as setStudyPlanId, returning nothing.
     */
    public void getStudyPlanId(String studyPlanId) {
        this.studyPlanId = studyPlanId;
    }
}
