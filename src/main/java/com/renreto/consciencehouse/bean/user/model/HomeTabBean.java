package com.renreto.consciencehouse.bean.user.model;

/**
 * A tab of the home screen's category list: its index, name and icon.
 */
public class HomeTabBean {
    private int index;
    private String name;
    private int res;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }
}
