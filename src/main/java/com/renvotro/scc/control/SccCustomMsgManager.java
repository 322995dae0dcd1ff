/*
 * Builds a peer-to-peer custom IM message for the IM account mapped from a receiver uid. It then
 * either sends the message through IMManager or hands it straight to the registered listener. Only
 * one SccMessageListener is held, and getInstance lazily creates a shared instance.
 */
package com.renvotro.scc.control;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;

/**
 * 功能描述:自定义网易云消息
 */
public class SccCustomMsgManager {

    /**
     * Holds at most one listener; null after unRegisterListener.
     */
    private SccMessageListener mListener;
    private static SccCustomMsgManager manager;

    public SccCustomMsgManager() {
    }

    public static SccCustomMsgManager getInstance() {
        if (manager == null) {
            synchronized (SccCustomMsgManager.class) {
                manager = new SccCustomMsgManager();
            }
        }
        return manager;
    }

    /**
     * Replaces any previously registered listener.
     */
    public void registerListener(SccMessageListener listener) {
        SccLog.d("SccLog","SccCustomMsgManager registerListener " + listener);
        this.mListener = listener;
    }

    public void unRegisterListener() {
        SccLog.d("SccLog","SccCustomMsgManager unRegisterListener ");
        this.mListener = null;
    }


    /**
     * 功能 发送自定义消息的统一处理入口
     *
     * @param receiveUid    接收方uid，用于获取云信账号
     * @param content       消息内容
     * @param customMessage 自定义消息附件
     * @param needSend      是否通过云信发送，否则只通知监听
     */
    public void sendCustomMsg(String receiveUid,
                              String content,
                              CustomMessage customMessage,
                              boolean needSend) {
        SccLog.d("SccLog","sendCustomMsg content ");
        // The message is built in both branches, so the listener always receives a complete
        // message, sent or not.
        IMMessage imMessage = MessageBuilder.createCustomMessage(
                IMManager.getNimAccount(receiveUid),
                SessionTypeEnum.P2P,
                content,
                customMessage,
                new CustomMessageConfig());
        // The listener is read inside onSent, so unregistering before the send completes
        // suppresses the notification. onSuccess does nothing.
        if (needSend) {
            IMManager.sendMessage(imMessage,
                    false,
                    new IMManager.SendMessageListener() {
                        @Override
                        public void onSent(IMMessage message) {
                            if (mListener != null) {
                                mListener.onSccMsgSend(message);
                            }
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
        } else if (mListener != null) {
            // Without sending, the unsent message goes directly to the listener; with no listener,
            // nothing happens.
            mListener.onSccMsgSend(imMessage);
        }
    }
}
