package com.renreto.consciencehouse.bean.friends.model;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A friend, follower or friend request. friendId is the other user's id, userId the owner's; alias
 * is the name the owner gave the friend. status and source come with friend requests; top,
 * drawableIcon, shwoDot and selected are set by the screens only.
 */
public class FriendBean extends BaseIndexBean {
    private String friendId;
    private String userId;
    private String vid;
    private String name;
    private String alias;
    private String avatar;
    private int sex;
    private String tag;
    private String enterprise;
    private String provinceName;
    private String cityName;
    private int status;
    private int source;
    private String remark;
    private int joinType;
    private String joinRemark;

    private boolean isTop;
    private int drawableIcon;
    private boolean isShwoDot;
    private boolean isSelected;

    public FriendBean(String friendId, String name, String avatar) {
        this.friendId = friendId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * A fixed entry of the address book, shown with a local icon.
     */
    public FriendBean(String name, int drawableIcon) {
        this.name = name;
        this.drawableIcon = drawableIcon;
    }

    /**
     * The name to show for a friend: the alias when there is one, else the name.
     */
    public static String getFriendAlias(FriendBean bean) {
        if (bean == null) return "";
        if (!TextUtils.isEmpty(bean.getAlias())) return bean.getAlias();
        return bean.getName() == null ? "" : bean.getName();
    }

    /**
     * Files each friend under the index letter of its shown name and sorts the list by letter, "#"
     * last; friends under the same letter keep their order. Sorts the given list and returns it.
     */
    public static List<FriendBean> addLaybel(List<FriendBean> friends) {
        if (friends == null) return null;
        for (FriendBean friend : friends) {
            friend.setBaseIndexTag(indexTagOf(friend.getTarget()));
        }
        Collections.sort(friends, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean o1, FriendBean o2) {
                String t1 = o1.getBaseIndexTag();
                String t2 = o2.getBaseIndexTag();
                if (t1.equals(t2)) return 0;
                if (INDEX_OTHER.equals(t1)) return 1;
                if (INDEX_OTHER.equals(t2)) return -1;
                return t1.compareTo(t2);
            }
        });
        return friends;
    }

    @Override
    public String getTarget() {
        return getFriendAlias(this);
    }

    public String getFriendId() {
        return friendId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getTag() {
        return tag;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public String getRemark() {
        return remark;
    }

    public int getJoinType() {
        return joinType;
    }

    public String getJoinRemark() {
        return joinRemark;
    }

    public boolean isTop() {
        return isTop;
    }

    public FriendBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public boolean isShwoDot() {
        return isShwoDot;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
