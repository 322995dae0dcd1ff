// Stand-in for the app's backend (UrlConstant's hosts): one user account, as seeded and as the app changes it; its IM token is what the IM cloud accepts.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Field names are the seed file's keys. toUserInfo() writes the keys of the app's UserInfoBean.
 */
public class Account {

    /** One stretch of study that counts towards the learning time. */
    public static class Study {
        /** What was studied (a course node's id); null for seeded records. */
        public String id;
        public String title;
        public long seconds;
        /** The day it was studied, yyyy-MM-dd; null for seeded records. */
        public String day;
    }

    /** The user id; UserInfoManager stores it from UserInfoBean.getLogin(). */
    public String login;
    public String accountName;
    public String name = "";
    public String mobile;
    public String avatar = "";
    /** 0 not set, 1 男, 2 女 (SelectSexActivity). */
    public int sex;
    public int provinceId;
    public String provinceName = "";
    public int cityId;
    public String cityName = "";
    public int countyId;
    public String countyName = "";
    /** 1 while the profile lacks a name or a region (UserInformationActivity). */
    public int needToImprove;
    /** 1 willing to lead a group, 2 not, 0 not asked yet. */
    public int isLikeGroupLeader;
    /** Role numbers; SettingActivity shows the teacher workbench for 8 or 9. */
    public String userRoleList = "1";
    public String tag = "";
    public boolean vipUser;
    /** The IM (NIM) token that getYxToken hands out. */
    public String imToken;
    /** Likes the user's square posts have received. */
    public int praisesMy;
    /** Points earned by committed tasks and finished lessons (UserStatisticsRes.integralSum). */
    public int integral;
    /** Comments (tips) the user has posted (UserStatisticsRes.tipCount). */
    public int tips;
    /** The days (yyyy-MM-dd) the user studied on: played or read a lesson, committed a task (UserStatisticsRes.studyDay). */
    public Set<String> studyDays = new TreeSet<>();
    public List<Study> studies = new ArrayList<>();

    public JsonObject toUserInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("login", login);
        o.addProperty("accountName", accountName);
        o.addProperty("name", name);
        o.addProperty("mobile", mobile);
        o.addProperty("avatar", avatar);
        o.addProperty("sex", sex);
        o.addProperty("provinceId", provinceId);
        o.addProperty("provinceName", provinceName);
        o.addProperty("cityId", cityId);
        o.addProperty("cityName", cityName);
        o.addProperty("countyId", countyId);
        o.addProperty("countyName", countyName);
        o.addProperty("needToImprove", needToImprove);
        o.addProperty("isLikeGroupLeader", isLikeGroupLeader);
        o.addProperty("userRoleList", userRoleList);
        o.addProperty("tag", tag);
        o.addProperty("vipUser", vipUser);
        return o;
    }

    /** The profile is complete once it has a name and a full region. */
    void updateNeedToImprove() {
        needToImprove = isEmpty(name) || isEmpty(provinceName) || isEmpty(cityName) || isEmpty(countyName) ? 1 : 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
