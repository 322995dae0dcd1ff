package com.renreto.consciencehouse.bean.friends.model;

import java.util.ArrayList;

/**
 * Answer of the group calls: a created group's id and IM team id (tid), or the list of my groups.
 */
public class BaseGroupBean {
    private String groupId;
    private String tid;
    private ArrayList<TeamBean> myGroupListRes;

    public String getGroupId() {
        return groupId;
    }

    public String getTid() {
        return tid;
    }

    public ArrayList<TeamBean> getMyGroupListRes() {
        return myGroupListRes;
    }
}
