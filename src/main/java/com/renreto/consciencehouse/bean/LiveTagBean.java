package com.renreto.consciencehouse.bean;

import java.io.Serializable;

/**
 * A live-broadcast tab. The server's tag list gives name, type and sort (tabs are ordered by sort);
 * the live fragment builds its own with a title and type. Serializable because it travels in a
 * fragment's arguments.
 */
public class LiveTagBean implements Serializable {
    private String name;
    private String title;
    private int type;
    private int sort;

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }
}
