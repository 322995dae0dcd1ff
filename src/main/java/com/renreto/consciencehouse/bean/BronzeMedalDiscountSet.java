/*
 * Plain data holder for a discount set: eleven fields, each with a getter and a setter that read
 * or assign it directly, plus a toString that prints them all. No method checks or links the
 * values, so any consistency between the point fields, days and type rests with whoever fills the
 * object.
 */
package com.renreto.consciencehouse.bean;

public class BronzeMedalDiscountSet {

    private String name;
    private boolean mot_limit;
    private int bid_point;
    private int sms_point;
    private int ori_bid_point;
    private int id;
    /**
     * Separate from id; the two are read and written independently and neither is derived from the
     * other.
     */
    private int id_;
    private String tag;
    private int dispatch_point;
    private int days;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMot_limit() {
        return mot_limit;
    }

    public void setMot_limit(boolean mot_limit) {
        this.mot_limit = mot_limit;
    }

    public int getBid_point() {
        return bid_point;
    }

    public void setBid_point(int bid_point) {
        this.bid_point = bid_point;
    }

    public int getSms_point() {
        return sms_point;
    }

    public void setSms_point(int sms_point) {
        this.sms_point = sms_point;
    }

    public int getOri_bid_point() {
        return ori_bid_point;
    }

    public void setOri_bid_point(int ori_bid_point) {
        this.ori_bid_point = ori_bid_point;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getDispatch_point() {
        return dispatch_point;
    }

    public void setDispatch_point(int dispatch_point) {
        this.dispatch_point = dispatch_point;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BronzeMedalDiscountSet{" +
                "name='" + name + '\'' +
                ", mot_limit=" + mot_limit +
                ", bid_point=" + bid_point +
                ", sms_point=" + sms_point +
                ", ori_bid_point=" + ori_bid_point +
                ", id=" + id +
                ", id_=" + id_ +
                ", tag='" + tag + '\'' +
                ", dispatch_point=" + dispatch_point +
                ", days=" + days +
                ", type=" + type +
                '}';
    }
}
