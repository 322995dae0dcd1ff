// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): what AudioRecorder tells of its recording.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /** audioLength in milliseconds. */
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** The recording stopped at its longest; completeRecord(false) still hands over the file. */
    void onRecordReachedMaxTime(int maxTime);
}
