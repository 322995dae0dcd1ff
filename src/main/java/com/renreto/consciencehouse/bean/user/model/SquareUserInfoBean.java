/*
 * Serializable holder for three int counters: myFollowers, followersMy and praisesMy. Each is read
 * and written through its own getter and setter, and all three stay 0 until set.
 */
package com.renreto.consciencehouse.bean.user.model;

import java.io.Serializable;

public class SquareUserInfoBean implements Serializable {
    private int myFollowers;
    private int followersMy;
    private int praisesMy;

    public int getMyFollowers() {
        return myFollowers;
    }

    public void setMyFollowers(int myFollowers) {
        this.myFollowers = myFollowers;
    }

    public int getFollowersMy() {
        return followersMy;
    }

    public void setFollowersMy(int followersMy) {
        this.followersMy = followersMy;
    }

    public int getPraisesMy() {
        return praisesMy;
    }

    public void setPraisesMy(int praisesMy) {
        this.praisesMy = praisesMy;
    }
}
