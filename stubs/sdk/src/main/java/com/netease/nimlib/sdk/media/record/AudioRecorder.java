// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): records a voice message; hands the work on to android.media.MediaRecorder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private long stoppedLength = -1;

    private final Runnable maxTime = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                stopRecorder();
                callback.onRecordReachedMaxTime(maxDurationSeconds);
            }
        }
    };

    /** maxDuration in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.recordType = recordType;
        this.maxDurationSeconds = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        stoppedLength = -1;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Output is always AAC in ADTS, whatever recordType asks for; here recordType only
            // picks the file suffix and is passed back in the callbacks. The NIM SDK is different:
            // RecordType.AMR records AMR.
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            file.delete();
            callback.onRecordFail();
            return;
        }
        recorder = r;
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        if (maxDurationSeconds > 0) {
            handler.postDelayed(maxTime, maxDurationSeconds * 1000L);
        }
    }

    /** cancel: drop the recording (onRecordCancel); else hand it over (onRecordSuccess). */
    public void completeRecord(boolean cancel) {
        if (recorder != null) {
            stopRecorder();
        } else if (stoppedLength < 0) {
            return;
        }
        long length = stoppedLength;
        stoppedLength = -1;
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (file.exists() || length > 0) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public int getCurrentRecordMaxAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    private void stopRecorder() {
        handler.removeCallbacks(maxTime);
        stoppedLength = SystemClock.elapsedRealtime() - startedAt;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
        }
        recorder.release();
        recorder = null;
    }
}
