/*
 * Serializable page of friend entries with a flag telling whether this page is the last one; the
 * list stays null until setList is called.
 */
package com.renreto.consciencehouse.bean.friends.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowerBean implements Serializable {
    private boolean isLastPage;
    private ArrayList<FriendBean> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public ArrayList<FriendBean> getList() {
        return list;
    }

    public void setList(ArrayList<FriendBean> list) {
        this.list = list;
    }
}
