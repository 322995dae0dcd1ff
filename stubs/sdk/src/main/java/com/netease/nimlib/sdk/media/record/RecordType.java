// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the file format of a recording.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC(".aac");

    private final String fileSuffix;

    RecordType(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    String getFileSuffix() {
        return fileSuffix;
    }
}
