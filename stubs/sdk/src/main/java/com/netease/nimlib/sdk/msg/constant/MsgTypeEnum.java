// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the kind of a message, which also says what its attachment is.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image,
    audio,
    video,
    file,
    location,
    /** Sent by the IM cloud when a team changes (NotificationAttachment). */
    notification,
    /** A line of text kept on this device only. */
    tip,
    /** The app's own attachment, read back by its MsgAttachmentParser. */
    custom
}
