// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a place sent with a message.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.Cloud;

public class LocationAttachment implements MsgAttachment {
    private double latitude;
    private double longitude;
    private String address;

    @Override
    public String toJson(boolean send) {
        return Cloud.attachmentJson(this, send);
    }
}
