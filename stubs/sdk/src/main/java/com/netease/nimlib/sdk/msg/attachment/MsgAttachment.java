// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): what a message carries besides its text (a file, a picture, a notification, or the app's own data).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    /** The attachment as JSON; send: for the IM cloud, without what only this device knows (a local path). */
    String toJson(boolean send);
}
