// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a voice recording sent with a message.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    /** Milliseconds. */
    protected long duration;

    public long getDuration() {
        return duration;
    }

    @Override
    protected String kind() {
        return "audio";
    }
}
