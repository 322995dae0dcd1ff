// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a video sent with a message.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.Cloud;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    protected long duration;
    protected int width;
    protected int height;

    /** No frame is taken from the video: there is no thumbnail, the callers fall back to the video itself. */
    public String getThumbUrl() {
        return null;
    }

    public String getThumbPath() {
        String save = getThumbPathForSave();
        return save != null && new File(save).exists() ? save : null;
    }

    public String getThumbPathForSave() {
        String save = getPathForSave();
        return save == null ? null : new File(Cloud.storageDir("thumb"), new File(save).getName() + ".jpg").getAbsolutePath();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return displayName;
    }

    @Override
    protected String kind() {
        return "video";
    }
}
