package com.renreto.consciencehouse.bean;

/**
 * One entry of the chat input's more panel: a name and its icon.
 */
public class ChatBottomBean {
    private String name;
    private int iconRes;

    public ChatBottomBean(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
