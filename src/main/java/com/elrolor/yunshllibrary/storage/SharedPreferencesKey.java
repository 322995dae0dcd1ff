/*
 * Holds string constants for SharedPreferences keys covering IM and login tokens, user profile,
 * chat settings, location, cart and learning-time values; each can be passed as the key to
 * ShareDataManager's save and getPara methods. No value repeats another or any literal key
 * ShareDataManager writes itself, such as playHisoryId or isVIP, so they cannot overwrite those
 * entries.
 */
package com.elrolor.yunshllibrary.storage;

/**
 * 共享参数KEY
 */

public class SharedPreferencesKey {

    /**********************NIM-IM*********************/
    /**
     * IM token
     */
    public static final String KEY_IM_TOKEN = "im_token";

    /**
     * 目标链接
     */
    public static final String KEY_TARGET_URL = "target_url";
    /**
     * 动态
     */
    public static final String KEY_CITY = "key_city"; //城市
    public static final String KEY_PROVINCE = "key_province"; //省份
    /**
     * Only the key name is defined here; nothing fixes the format of the stored value, so writer
     * and reader must agree on it, for example a JSON list read back with getParaList.
     */
    public static final String SELECT_ADDRESS_DATA = "address_data"; //地区数据
    public static final String SELECT_WHO_CAN_SEE = "who_can_see"; //谁能看
    /**
     * 用户信息
     */
    public static final String KEY_USER_INFO = "user_info";
    /**
     * SharedPreferences keys are flat, so the shared user_info prefix groups nothing: deleting
     * KEY_USER_INFO leaves these four entries in place.
     */
    public static final String KEY_USER_ACCOUNT = "user_info_account";
    public static final String KEY_USER_ID = "user_info_id";
    public static final String KEY_USER_MOBILE = "user_info_mobile";
    public static final String KEY_USER_AGREE = "user_info_agree";

    /**
     * token
     */
    public static final String KEY_TOKEN = "token";


    /**
     * refresh token
     */
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * 置顶顶部的聊天列表
     */
    public static final String KEY_TOP_RECENT_CONTACT = "user_top_recent_contact";

    /**
     * 屏蔽消息的聊天
     */
    public static final String KEY_MUTED_CHAT_ROOM_LIST = "key_muted_chat_room_list";


    /**
     * 删除IM缓存的数据库
     */
    public static final String DELETE_NIM_DB = "delete_nim_db";
    /**
     * 保存版本更新时间
     */
    public static final String KEY_SAVE_UPDATE_TIME = "key_save_update_time";
    /**
     * 购物车商品数量
     */
    public static final String KEY_CART_COUNT = "cart_product_count";
    /**
     * 通讯录提示
     */
    public static final String KET_PHONE_CONTACT = "key_phone_contact";
    /**
     * 你可能认识提示
     */
    public static final String KET_MAY_KNOW = "key_may_know";
    /**
     * 注册
     */
    public static final String KEY_IS_REG = "is_reg";
    /**
     * 系统配置ID
     */
    public static final String SYSTEM_CONFIG_ID = "system_config_id";
    /**
     * 邮箱
     */
    public static final String KEY_EMAIL = "email";
    /**
     * 用户累计学习时间
     */
    public static final String KEY_USER_LEARNING_TIME = "user_learning_time";
}
