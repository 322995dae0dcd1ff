package com.renreto.consciencehouse.bean.friends.model;

/**
 * A member of a study group. Serializable (through BaseIndexBean) because member lists travel in
 * intents.
 */
public class GroupMemberBean extends BaseIndexBean {
    private String userId;
    private String userName;
    private String userAvatar;

    public GroupMemberBean(String userAvatar, String userId, String userName) {
        this.userAvatar = userAvatar;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public String getTarget() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
