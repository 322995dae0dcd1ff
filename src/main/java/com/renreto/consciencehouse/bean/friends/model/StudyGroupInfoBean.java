/*
 * Holds a study group's details and members, and can remove the current user from a member list.
 * Only the group name and the announcement have setters, so a screen can update them after an
 * edit; every other field is read-only. removeMe works on whatever list it is given, not on
 * groupMemberInfoList unless that list is passed.
 */
package com.renreto.consciencehouse.bean.friends.model;

import android.text.TextUtils;

import com.renreto.consciencehouse.db.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A study group's details. The leader is not in groupMemberInfoList; isGroupLeader is 1 when the
 * current user leads the group, isOpenJoin 1 when anyone may join.
 */
public class StudyGroupInfoBean {
    private String groupId;
    private String yxTid;
    private String groupName;
    private int groupType;
    private String groupLeaderId;
    private String groupLeaderName;
    private String groupLeaderAvatar;
    private int isGroupLeader;
    private String announcement;
    private String curModiryAnnounTime;
    private String countyName;
    private int isOpenJoin;
    private int numberOfGroup;
    private ArrayList<GroupMemberBean> groupMemberInfoList;

    public String getGroupId() {
        return groupId;
    }

    public String getYxTid() {
        return yxTid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getGroupLeaderId() {
        return groupLeaderId;
    }

    public String getGroupLeaderName() {
        return groupLeaderName;
    }

    public String getGroupLeaderAvatar() {
        return groupLeaderAvatar;
    }

    public int getIsGroupLeader() {
        return isGroupLeader;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getCurModiryAnnounTime() {
        return curModiryAnnounTime;
    }

    public String getCountyName() {
        return countyName;
    }

    public int getIsOpenJoin() {
        return isOpenJoin;
    }

    public int getNumberOfGroup() {
        return numberOfGroup;
    }

    public ArrayList<GroupMemberBean> getGroupMemberInfoList() {
        return groupMemberInfoList;
    }

    /**
     * Takes the current user out of the given list, in place, and returns the same list.
     */
    public List<GroupMemberBean> removeMe(List<GroupMemberBean> members) {
        if (members == null) return null;
        // The id is read once before the loop, so every member is compared with the same value.
        String myId = UserInfoManager.getUserID();
        // The loop walks from the end so that removing index i shifts only entries already
        // checked. For example, with [A, me, me], i=2 removes me, i=1 removes me, and i=0 keeps A,
        // which leaves [A].
        for (int i = members.size() - 1; i >= 0; i--) {
            // TextUtils.equals treats two nulls as equal. A member with a null id is therefore
            // removed only when the current user id is null as well.
            if (TextUtils.equals(members.get(i).getUserId(), myId)) {
                // This removes by index, in place. A list that does not support removal throws
                // here.
                members.remove(i);
            }
        }
        return members;
    }
}
