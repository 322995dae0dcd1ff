/*
 * Holds one course-status entry as integer flags plus a day number, and formats that day as a
 * two-digit string for display.
 */
package com.renreto.consciencehouse.bean.study.bean;

/**
 * ============================================================
 * 描    述：课程列表
 * ============================================================
 **/
public class CourseListStatus {

    /**
     * 是否存在课程，1是，0否
     */
    private int isExistCourse;

    /**
     * 状态，1已经完成课程，0未完成课程，2已经有今日课程，但是未完成
     */
    private int status;
    /**
     * 学习日期
     */
    private int studyDate;

    public int getIsExistCourse() {
        return isExistCourse;
    }

    public void setIsExistCourse(int isExistCourse) {
        this.isExistCourse = isExistCourse;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStudyDate() {
        return studyDate;
    }

    /**
     * Pads single-digit values with a leading zero so days line up. For example, 7 gives "07",
     * while 12 goes through string concatenation and comes back as "12".
     */
    public String getStudyDateStr() {
        if (studyDate < 10) {
            return "0" + studyDate;
        } else {
            return studyDate + "";
        }
    }

    public void setStudyDate(int studyDate) {
        this.studyDate = studyDate;
    }
}
