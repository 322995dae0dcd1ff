package com.renvotro.scc.customnotification;

/**
 * 音视频自定义通知类型
 */

public class SccCustomConstants {

    /***************** 在线消息 *********************/
    /**
     * 音频呼叫
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_AUDIO_ON_CALL = 201;

    /**
     * 视频叫
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_VIDEO_ON_CALL = 202;

    /**
     * 取消通话
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_ON_CANCEL = 203;

    /**
     * 拒绝通话
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_ON_REJECT = 204;

    /**
     * 群聊
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_CALL = 205;

    /**
     * 切换音频
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_ON_SWITCH_AUDIO = 206;

    /**
     * 群聊取消
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_CANCEL = 207;

    /**
     * 群聊拒绝
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_REJECT = 208;

    /**
     * 群聊添加
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_ADD = 209;

    /**
     * 繁忙消息
     */
    public static final int AVSCC_CUSTOM_NOTIFICATION_ON_BUSY = 210;


    /**
     * 音频呼叫
     * 一对一通话
     * user1 -> user2     user1 调用user2
     */
    public static final int SCC_CUSTOM_MSG_AUDIO = 211;

    /**
     * 视频叫
     * user1 -> user2     user1 调用user2
     */
    public static final int SCC_CUSTOM_MSG_VIDEO = 212;

}
