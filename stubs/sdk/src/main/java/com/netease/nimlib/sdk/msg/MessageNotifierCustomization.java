// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the app's texts for the status-bar notifications of new messages (null: the SDK's own).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);

    String makeRevokeMsgTip(String revokeAccount, IMMessage message);
}
