/*
 * Describes one package entry with day count, point amounts, a tag, a not_limit flag and a type.
 * Only name has a setter, so every other field keeps 0, null or false unless filled from outside
 * the class.
 */
package com.renreto.consciencehouse.bean;

public class RechargePackBean {

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private int days;
    private int id;
    private int bid_point;
    private int dispatch_point;
    private int sms_point;
    private String tag;
    private boolean not_limit;
    private int type;

    public int getDays() {
        return days;
    }

    public int getId() {
        return id;
    }

    public int getBid_point() {
        return bid_point;
    }

    public int getDispatch_point() {
        return dispatch_point;
    }

    public int getSms_point() {
        return sms_point;
    }

    public String getTag() {
        return tag;
    }

    public boolean isNot_limit() {
        return not_limit;
    }

    public int getType() {
        return type;
    }
}
