/*
 * Pairs a study plan's id with its name, both kept as strings and exposed through plain getters
 * and setters without validation.
 */
package com.renreto.consciencehouse.alipush;

public class StudyPlanListBean {

    private String studyPlanId;
    private String studyPlanName;

    public String getStudyPlanId() {
        return studyPlanId;
    }

    public void setStudyPlanId(String studyPlanId) {
        this.studyPlanId = studyPlanId;
    }

    public String getStudyPlanName() {
        return studyPlanName;
    }

    public void setStudyPlanName(String studyPlanName) {
        this.studyPlanName = studyPlanName;
    }
}
