// Stand-in for the tb.sccengine native engine (JNI, server recording): keeps the recording's state, path and layout in Java and answers with status codes; nothing is recorded.
package tb.sccengine.scc.bridge;

import android.text.TextUtils;

import tb.sccengine.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;

public class SccSvrRecordBridge {
    private ISccSvrRecordEvHandlerJNI mHandler;
    private boolean mRecording;
    private boolean mPaused;
    private String mPath;
    private int mLayoutType;
    private String mLayout;

    public void setSccSvrRecordHandler(ISccSvrRecordEvHandlerJNI handler) {
        mHandler = handler;
    }

    public int start(String path, int layoutType) {
        if (mRecording) {
            return 6;
        }
        if (TextUtils.isEmpty(path)) {
            return 3;
        }
        mRecording = true;
        mPaused = false;
        mPath = path;
        mLayoutType = layoutType;
        return 0;
    }

    public int pause() {
        if (!mRecording || mPaused) {
            return 6;
        }
        mPaused = true;
        return 0;
    }

    public int resume() {
        if (!mRecording || !mPaused) {
            return 6;
        }
        mPaused = false;
        return 0;
    }

    public int stop() {
        if (!mRecording) {
            return 6;
        }
        mRecording = false;
        mPaused = false;
        mPath = null;
        mLayout = null;
        return 0;
    }

    public int setLayout(String uids) {
        if (!mRecording) {
            return 6;
        }
        mLayout = uids;
        return 0;
    }
}
