package com.renreto.consciencehouse.bean.user.model;

/**
 * The signed-in user's profile, kept as JSON by UserInfoManager. login is the user id;
 * needToImprove 1 means the profile still has to be filled in; sex is 1 male, 2 female.
 */
public class UserInfoBean {
    private String login;
    private String accountName;
    private String name;
    private String avatar;
    private String mobile;
    private String tag;
    private int sex;
    private int needToImprove;
    private String userRoleList;
    private boolean vipUser;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;

    /**
     * The name to show for a user; empty when there is no user or no name.
     */
    public static String getUserName(UserInfoBean bean) {
        if (bean == null || bean.getName() == null) {
            return "";
        }
        return bean.getName();
    }

    public String getLogin() {
        return login;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTag() {
        return tag;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Sex as shown on the profile screen, from sex.
     */
    public String getSexDisplay() {
        switch (sex) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "";
        }
    }

    public int getNeedToImprove() {
        return needToImprove;
    }

    public String getUserRoleList() {
        return userRoleList;
    }

    public boolean isVipUser() {
        return vipUser;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
