package com.renvotro.scc.control;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 功能描述:scc消息
 */

public interface SccMessageListener {
    /**
     * 发送自定义消息
     */
    void onSccMsgSend(IMMessage iMMessage);

}
