/*
 * Wraps a single list of friend entries under the imFriendListRes property; the list stays null
 * until it is set.
 */
package com.renreto.consciencehouse.bean.friends.model;

import java.util.ArrayList;

public class FriendListRes {


    private ArrayList<FriendBean> imFriendListRes;

    public ArrayList<FriendBean> getImFriendListRes() {
        return imFriendListRes;
    }

    public void setImFriendListRes(ArrayList<FriendBean> imFriendListRes) {
        this.imFriendListRes = imFriendListRes;
    }
}
