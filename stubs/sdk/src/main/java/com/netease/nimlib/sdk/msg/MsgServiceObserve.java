// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): observers of messages and sessions, fed by the SDK's sync with the IM cloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;

import java.util.List;

/**
 * A concrete class in this stub, each method handing its observer and register flag to
 * Cloud.observe under its own key; in the NIM SDK this is an interface obtained from
 * NIMClient.getService.
 */
public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Cloud.observe(Cloud.RECEIVE_MESSAGE, observer, register);
    }

    /** The sending status of this account's messages (the same objects that were sent). */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Cloud.observe(Cloud.MSG_STATUS, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Cloud.observe(Cloud.RECENT_CONTACT, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Cloud.observe(Cloud.CUSTOM_NOTIFICATION, observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        Cloud.observe(Cloud.MESSAGE_RECEIPT, observer, register);
    }

    public void observeTeamMessageReceipt(Observer<List<TeamMessageReceipt>> observer, boolean register) {
        Cloud.observe(Cloud.TEAM_MESSAGE_RECEIPT, observer, register);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        Cloud.observe(Cloud.REVOKE_MESSAGE, observer, register);
    }
}
