// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): turns the JSON of a custom message's attachment back into the app's attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}
