/*
 * Describes one priced plan: current and original price as doubles, bid points plus gifted bid
 * points, a tag and an id. Only name can be set through this class.
 */
package com.renreto.consciencehouse.bean;

public class RechargePlansBean{

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private double price;
    private double ori_price;
    private int id;
    private int bid_point;
    private String tag;
    private int gift_bid_point;

    public double getPrice() {
        return price;
    }

    public double getOri_price() {
        return ori_price;
    }

    public int getId() {
        return id;
    }

    public int getBid_point() {
        return bid_point;
    }

    public String getTag() {
        return tag;
    }

    public int getGift_bid_point() {
        return gift_bid_point;
    }
}
