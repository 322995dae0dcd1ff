// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a picture sent with a message.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    protected int width;
    protected int height;

    /** The IM cloud keeps one copy of a picture, so the thumbnail is the picture. */
    public String getThumbUrl() {
        return url;
    }

    public String getThumbPath() {
        return getPath();
    }

    public String getThumbPathForSave() {
        return getPathForSave();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected String kind() {
        return "image";
    }
}
