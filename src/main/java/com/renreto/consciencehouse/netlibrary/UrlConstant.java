/*
 * Builds the app's server and web-page addresses from the environment number in EnvConfig.ENV,
 * where 1, 2 and 3 pick the hosts that the inline comments label online, development and release.
 * Each get method switches on that number and returns a base address, and the public constants
 * append page paths or query prefixes to those bases. The constants are computed once, when the
 * class is initialized, so they keep the base chosen by ENV at that moment, while the get methods
 * read ENV again on every call. What an unmatched ENV gives differs by method and is noted on each
 * one.
 */
package com.renreto.consciencehouse.netlibrary;

import com.renreto.consciencehouse.EnvConfig;

public class UrlConstant {


    /**
     * Cached result of getRootUrl; stays null until that method runs with ENV 1, 2 or 3, and keeps
     * its last value after that.
     */
    private static String ROOT_URL;
    /**
     * Cached result of getLearnRootUrl, with the same null-until-set rule as ROOT_URL.
     */
    private static String LEAARN_ROOT_URL;
    /**
     * Preset so getLittleHelper still returns this default id when ENV matches no case; the getter
     * overwrites it on each matching call.
     */
    private static String LITTLE_HELPER_ACCOUNT = "100000000000000001"; //小助手账号，默认
    /**
     * Preset default for getAttention, kept when ENV matches no case.
     */
    private static String ATTENTION_REMINDER_ACCOUNT = "100000000000000002"; //关注提醒账号，默认

    /**
     * Fixed partner addresses that do not depend on ENV; both end in a path segment, so a value
     * can be appended directly.
     */
    public static final String URL_ACTIVITY_LEARN = "https://apph5-pay.partner.example/zz/weixin/activity/index/act/1/user_id/";
    public static final String URL_GROUM_LEARN = "https://apph5-pay.partner.example/tiyan/v4/weixin/group/member_rank/user_id/";
    /**
     * Built once at class initialization, so a later change to ENV does not rebuild it or the
     * constants that follow.
     */
    public static final String URL_COURSE_MANAGE = getWebUrl() + "new-curriculum-playlist/";//课程列表
    public static final String URL_CHAPTER_MANAGE = getWebUrl() + "new-curriculum-details";//课程章节
    public static final String URL_EXPERIENCE_MANAGE = getWebUrl() + "experience-manage";//批注
    public static final String URL_EXPERIENCE_DETAIL = getWebUrl() + "experience-detail";//批注详情
    public static final String URL_CREATE_EXPERIENCE = getWebUrl() + "edit-experience";//创建批注
    public static final String URL_TEAM_LEADER_MANUAL = getWebUrl() + "handbook";//组长手册
    public static final String URL_CURRICULUM_LIST = getWebUrl() + "curriculum-details-share";//公开课
    /**
     * Uses the scan endpoint, which is the same for every ENV, followed by a fixed query string.
     */
    public static final String URL_QC_SHARE = getShareQc() + "?type=1&aid=a00001";//扫一扫
    public static final String URL_TEAM_LEARNING_STATISTICS = getWebUrl() + "learning-statistics-new";//导师团队学习统计和tab
    public static final String URL_SEE_LEADER_FILE = getWebUrl() + "headman-meaning";//组长文件

    //导学圈
    public static final String URL_GREAT_LEARN = getWebUrl() + "new-university-home?"; //导学圈页面
    public static final String URL_GREAT_LEARN_DETAILS = getWebUrl() + "new-curriculum-introduce/"; //导学圈详情页面
    public static final String URL_COURSE_DETAILS = getWebUrl() + "curriculum-details-three?";//课程详情

    //学习圈
    public static final String URL_SQUARE_LEARN = getSquareWebUrl() + "new-recommend?Authorization=";
    public static final String URL_SQUARE_LEARN_CENTER = getSquareWebUrl() + "new-userCenter/";
    public static final String URL_SQUARE_LEARN_OTHER = getSquareWebUrl() + "new-userhome/";
    public static final String URL_SQUARE_LEARN_ITEMINFO = getSquareWebUrl() + "new-itemsInfo?tipId=";


    //登陆相关
    public static final String URL_LOGIN_AGREE = getWebUrl() + "agreement";//协议
    public static final String URL_LOGIN_AGREE_SP = getWebUrl() + "agreementsp";//sp协议

    /**
     * Writes the account for ENV 1, 2 or 3 into the cached field and returns it. For any other
     * value it returns whatever the field last held, starting from the default. Cases 1 and 3 give
     * the same id.
     */
    public static String getLittleHelper() {
        switch (EnvConfig.ENV) {
            case 1:
                LITTLE_HELPER_ACCOUNT = "100000000000000001";
                break;
            case 2:
                LITTLE_HELPER_ACCOUNT = "test200000000000000003";
                break;
            case 3:
                LITTLE_HELPER_ACCOUNT = "100000000000000001";
                break;
        }
        return LITTLE_HELPER_ACCOUNT;
    }

    /**
     * Same pattern as getLittleHelper. ENV 1 and 3 share one id, ENV 2 has its own, and other
     * values return the cached field.
     */
    public static String getAttention() {
        switch (EnvConfig.ENV) {
            case 1:
                ATTENTION_REMINDER_ACCOUNT = "100000000000000002";
                break;
            case 2:
                ATTENTION_REMINDER_ACCOUNT = "test200000000000000004";
                break;
            case 3:
                ATTENTION_REMINDER_ACCOUNT = "100000000000000002";
                break;
        }
        return ATTENTION_REMINDER_ACCOUNT;
    }

    /**
     * Chooses the live-streaming API base by ENV and caches it in ROOT_URL. An unmatched ENV
     * returns the previous cached value, or null if none was ever set.
     */
    public static String getRootUrl() {//直播
        switch (EnvConfig.ENV) {
            case 1:
                ROOT_URL = "https://radio-api-tiyan.service.example/live/";//线上
                break;
            case 2:
                ROOT_URL = "https://radio-api-demo.service.example/api/live/";//开发
                break;
            case 3:
                ROOT_URL = "https://radio-api.service.example/live/";//发布
                break;
        }
        return ROOT_URL;
    }


    /**
     * Unlike getRootUrl, this returns straight from the switch without caching and gives an empty
     * string for an unmatched ENV. Case 2 adds an 'api/' segment that cases 1 and 3 lack.
     */
    public static String getLearnCourseRootUrl() {//live 导学圈+我的课程
        switch (EnvConfig.ENV) {
            case 1:
                return "https://radio-api-tiyan.service.example/";//线上
            case 2:
                return "https://radio-api-demo.service.example/api/";//开发
            case 3:
                return "https://radio-api.service.example/";//发布
        }
        return "";
    }

    /**
     * Caches in LEAARN_ROOT_URL like getRootUrl, so an unmatched ENV returns the last value or
     * null.
     */
    public static String getLearnRootUrl() {
        switch (EnvConfig.ENV) {
            case 1:
                LEAARN_ROOT_URL = "https://task-api-tiyan.service.example/";//线上
                break;
            case 2:
                LEAARN_ROOT_URL = "https://task-api-demo.service.example/";//开发
                break;
            case 3:
                LEAARN_ROOT_URL = "https://task-api.service.example/";//发布
                break;
        }
        return LEAARN_ROOT_URL;
    }
    /**
     * Case 2 points at a plain-HTTP host and port with no 'api/square/' path, unlike cases 1 and
     * 3. Unmatched values return an empty string.
     */
    public static String getSquareRootUrl() {//学习圈
        switch (EnvConfig.ENV) {
            case 1:
                return "https://square-api-tiyan.service.example/api/square/";//线上
            case 2:
                return "http://203.0.113.11:9024/";//开发
            case 3:
                return "https://square-api.service.example/api/square/";//发布
        }
        return "";
    }

    /**
     * Base for the URL_SQUARE_* constants; unmatched values return an empty string.
     */
    public static String getSquareWebUrl() {
        switch (EnvConfig.ENV) {
            case 1:
                return "https://squareh5-tiyan.service.example/";//线上
            case 2:
                return "https://squareh5-demo.service.example/";//开发
            case 3:
                return "https://squareh5.service.example/";//发布
        }
        return "";
    }
    /**
     * Base for every constant that starts with getWebUrl(). With an unmatched ENV it returns an
     * empty string, so each such constant is left as its bare path.
     */
    public static String getWebUrl() {
        switch (EnvConfig.ENV) {
            case 1:
                return "https://apph5-tiyan.service.example/";//线上
            case 2:
                return "https://apph5-demo.service.example/";//开发
            case 3:
                return "https://apph5.service.example/";//发布
        }
        return "";
    }

    /**
     * All three cases return the same endpoint, so ENV only matters in that any other value yields
     * an empty string.
     */
    public static String getShareQc() {
        switch (EnvConfig.ENV) {
            case 1:
                return "http://ad.service.example/api/qrcode/scan";//线上
            case 2:
                return "http://ad.service.example/api/qrcode/scan";//开发
            case 3:
                return "http://ad.service.example/api/qrcode/scan";//发布
        }
        return "";
    }

    //APPH5
    public static final String MY_EXPERIENCE = getWebUrl() + "my-experience";//我的批注
    public static final String MY_INTRODUCTION = getWebUrl() + "my-integration";//我的积分
    public static final String WORKING_TABLE = getWebUrl() + "working-table";//工作台
    /**
     * PLAN_INTRODUCTION and PLAN_INFORMATION build the same string; both end in 'id=' so an id can
     * be appended.
     */
    public static final String PLAN_INTRODUCTION = getWebUrl() + "plan-introduction?id=";//计划介绍
    public static final String WRITE_EXPERIENCE = getWebUrl() + "write-experience";//写批注
    public static final String PERFECT_INFORMATION = getWebUrl() + "perfect-information?id=";//完善信息
    public static final String PLAN_INFORMATION = getWebUrl() + "plan-introduction?id=";//计划详情
    public static final String PLAN_LIST = getWebUrl() + "plan-list?";//计划列表

    /**
     * Ends in 'token=' so the scanned token can be appended.
     */
    public static final String PC_LOGIN = getWebUrl() + "pc-login?token=";//PC扫码登陆
}
