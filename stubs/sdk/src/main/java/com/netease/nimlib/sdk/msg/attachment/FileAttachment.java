// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a file sent with a message: uploaded to the IM cloud when sent, downloaded by URL when received.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.Cloud;

import java.io.File;

/**
 * Field names are the IM cloud's keys. path is the sender's own file; a receiver's copy is saved
 * at getPathForSave().
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String displayName;
    protected String url;
    protected String ext;

    public String getPath() {
        if (path != null && new File(path).exists()) {
            return path;
        }
        String save = getPathForSave();
        return save != null && new File(save).exists() ? save : null;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    /** The file name's extension, without the dot. */
    public String getExt() {
        return ext;
    }

    /** Where a received copy of the file is (or will be) saved: named after its URL. */
    public String getPathForSave() {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(Cloud.storageDir(kind()), name).getAbsolutePath();
    }

    protected String kind() {
        return "file";
    }

    @Override
    public String toJson(boolean send) {
        return Cloud.attachmentJson(this, send);
    }
}
