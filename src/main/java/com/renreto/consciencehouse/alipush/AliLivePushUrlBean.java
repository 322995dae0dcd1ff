/*
 * Payload of AliPushHttpImpl.getLivePushUrl, pairing the push address plugFlowUrl with a ChatRoom.
 */
package com.renreto.consciencehouse.alipush;

import com.renreto.consciencehouse.bean.ChatRoom;

public class AliLivePushUrlBean {
    private String plugFlowUrl;

    public String getPlugFlowUrl() {
        return plugFlowUrl;
    }

    public void setPlugFlowUrl(String plugFlowUrl) {
        this.plugFlowUrl = plugFlowUrl;
    }

    public ChatRoom getCustomerChatRoom() {
        return customerChatRoom;
    }

    public void setCustomerChatRoom(ChatRoom customerChatRoom) {
        this.customerChatRoom = customerChatRoom;
    }

    private ChatRoom customerChatRoom;

    @Override
    public String toString() {
        // Prints only plugFlowUrl, under the label AliLivePusherUrlBean, and leaves the chat room
        // out.
        return "AliLivePusherUrlBean{" +
                "plugFlowUrl='" + plugFlowUrl + '\'' +
                '}';
    }
}
