package com.renreto.consciencehouse.bean;

/**
 * A member row of the homework, statistics and member-choosing screens, filled in by those screens.
 * On the statistics screen type 2 marks a member who has handed in.
 */
public class FriendsBean {
    private String id;
    private String name;
    private String label;
    private String avatarPic;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAvatarPic() {
        return avatarPic;
    }

    public void setAvatarPic(String avatarPic) {
        this.avatarPic = avatarPic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
