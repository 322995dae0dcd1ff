package com.renreto.consciencehouse.bean;

import java.io.Serializable;

/**
 * Answer of the avatar upload (url), also an author entry of ContentDetailsBean (name, position).
 * Serializable because ContentDetailsBean is.
 */
public class AvatarBean implements Serializable {
    private String url;
    private String name;
    private String position;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }
}
