/*
 * Holds one lesson of a day's plan: ids tying it to a business item and a study plan, where a tap
 * leads (url, path, jumpType), display text and a done flag. Only courseStatus has a setter, so a
 * screen can mark the lesson done on this object while every other field stays read-only.
 */
package com.renreto.consciencehouse.bean.study.bean;

/**
 * A lesson of a day's study plan. jumpType picks what a tap opens; courseStatus is true once the
 * lesson is done.
 */
public class DailyLessonList {
    private String id;
    private String name;
    /**
     * serialNo is a string, so comparing two of them compares text, not numbers.
     */
    private String serialNo;
    private String businessId;
    private String studyPlanId;
    private String url;
    private String path;
    private String remark;
    private String tags;
    private int jumpType;
    private boolean courseStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getStudyPlanId() {
        return studyPlanId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getRemark() {
        return remark;
    }

    public String getTags() {
        return tags;
    }

    public int getJumpType() {
        return jumpType;
    }

    public boolean isCourseStatus() {
        return courseStatus;
    }

    /**
     * Changes only this object; what isCourseStatus reports afterwards follows this call.
     */
    public void setCourseStatus(boolean courseStatus) {
        this.courseStatus = courseStatus;
    }
}
