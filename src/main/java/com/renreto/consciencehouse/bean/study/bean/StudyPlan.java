/*
 * Models one study plan as the client sees it: ids, name and detail, two account counts, integer
 * flags for joining and ownership, a group id and a local selection mark. Every accessor simply
 * stores or returns its field. Only isSelected is a boolean; the other flags are integers kept
 * exactly as received.
 */
package com.renreto.consciencehouse.bean.study.bean;

/**
 * ============================================================
 * 描    述：计划
 * ============================================================
 **/
public class StudyPlan {

    /**
     * Plan ids are kept as strings here, while PlayList keeps its planId as a long, so moving a
     * value between the two needs a conversion.
     */
    private String planId;
    private String planDetail;
    private String planName;
    /**
     * Set independently of the other fields; its accessors are isSelected and setSelected, so
     * JavaBeans tooling derives the property name selected.
     */
    private boolean isSelected;
    private int userAccount;
    private int friendAccount;
    /**
     * Kept as an int rather than a boolean, so any number the reply carries is stored unchanged,
     * not just 0 or 1.
     */
    private int isJoin;
    private int isSelf;
    private String groupId;
    //1是系统计划，2是自建计划
    private int joinStatus;
    private String userId;

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(String planDetail) {
        this.planDetail = planDetail;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(int userAccount) {
        this.userAccount = userAccount;
    }

    public int getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(int friendAccount) {
        this.friendAccount = friendAccount;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
