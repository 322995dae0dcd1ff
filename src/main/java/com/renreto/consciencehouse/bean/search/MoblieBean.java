package com.renreto.consciencehouse.bean.search;

/**
 * A user found by the contact search.
 */
public class MoblieBean {
    private String userId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
