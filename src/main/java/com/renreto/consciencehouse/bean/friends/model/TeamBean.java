package com.renreto.consciencehouse.bean.friends.model;

/**
 * One of my groups: its name, its IM team id and the study plan it follows.
 */
public class TeamBean {
    private String yxTid;
    private String name;
    private String studyPlanName;

    public String getYxTid() {
        return yxTid;
    }

    public String getName() {
        return name;
    }

    public String getStudyPlanName() {
        return studyPlanName;
    }
}
