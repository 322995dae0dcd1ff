// Stand-in for the tb.sccengine native media engine (JNI, room and media core): keeps room, user and media switches in Java and answers on the main thread through ISccEngineEvHandlerJNI; no media, no server, remote users come only from the app's own signalling.
package tb.sccengine.scc.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tb.sccengine.scc.core.ISccEngineEvHandlerJNI;

public class SccEngineBridge {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ISccEngineEvHandlerJNI mHandler;

    private boolean mCreated;
    private String mAppKey;
    private final SparseArray<String> mOptions = new SparseArray<String>();

    private boolean mJoined;
    private String mRoomId;
    private int mUid;
    private String mDisplayName;
    private String mUserData;

    private boolean mAudioStarted;
    private int mVideoProfile;
    private boolean mVideoStarted;
    private int mPreviewProfile;
    private boolean mPreviewStarted;
    private final Set<Integer> mAudioSubscribed = new HashSet<Integer>();
    private final Map<String, Integer> mVideoSubscribed = new HashMap<String, Integer>();

    public void setEventHandler(ISccEngineEvHandlerJNI handler) {
        mHandler = handler;
    }

    public int create(String appKey) {
        if (mCreated) {
            return 8;
        }
        mAppKey = appKey;
        mCreated = true;
        return 0;
    }

    /**
     * Ends the room without a leave event and forgets every setting.
     */
    public int destroy() {
        if (!mCreated) {
            return 6;
        }
        clearRoom();
        mAudioStarted = false;
        mVideoStarted = false;
        mPreviewStarted = false;
        mOptions.clear();
        mAppKey = null;
        mCreated = false;
        return 0;
    }

    public int setOption(int option, String value) {
        if (!mCreated) {
            return 6;
        }
        mOptions.put(option, value);
        return 0;
    }

    /**
     * Joining succeeds at once: onJoinRoom(cid, uid, 0) and onRoomReady follow on the main thread.
     */
    public int joinRoom(String roomToken, String roomId, final int uid, String displayName, String userData) {
        if (!mCreated) {
            return 6;
        }
        if (mJoined) {
            return 202;
        }
        if (TextUtils.isEmpty(roomId)) {
            return 3;
        }
        mJoined = true;
        mRoomId = roomId;
        mUid = uid;
        mDisplayName = displayName;
        mUserData = userData;
        final long cid = roomCid(roomId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.onJoinRoom(cid, uid, 0);
                    mHandler.onRoomReady();
                }
            }
        });
        return 0;
    }

    /**
     * onLeaveRoom(0) follows on the main thread.
     */
    public int leaveRoom() {
        if (!mJoined) {
            return 203;
        }
        clearRoom();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.onLeaveRoom(0);
                }
            }
        });
        return 0;
    }

    public int startAudio() {
        if (!mCreated) {
            return 6;
        }
        mAudioStarted = true;
        return 0;
    }

    public int stopAudio() {
        if (!mCreated) {
            return 6;
        }
        mAudioStarted = false;
        return 0;
    }

    public int startVideo(int profile) {
        if (!mCreated) {
            return 6;
        }
        mVideoProfile = profile;
        mVideoStarted = true;
        return 0;
    }

    public int stopVideo() {
        if (!mCreated) {
            return 6;
        }
        mVideoStarted = false;
        return 0;
    }

    public int startPreview(int profile) {
        if (!mCreated) {
            return 6;
        }
        mPreviewProfile = profile;
        mPreviewStarted = true;
        return 0;
    }

    public int stopPreview() {
        if (!mCreated) {
            return 6;
        }
        mPreviewStarted = false;
        return 0;
    }

    public int subscribeAudio(int uid) {
        if (!mJoined) {
            return 203;
        }
        mAudioSubscribed.add(uid);
        return 0;
    }

    public int unsubscribeAudio(int uid) {
        if (!mJoined) {
            return 203;
        }
        return mAudioSubscribed.remove(uid) ? 0 : 3;
    }

    public int subscribeVideo(int uid, int profile, String sourceId) {
        if (!mJoined) {
            return 203;
        }
        mVideoSubscribed.put(uid + "/" + sourceId, profile);
        return 0;
    }

    public int unsubscribeVideo(int uid, String sourceId) {
        if (!mJoined) {
            return 203;
        }
        return mVideoSubscribed.remove(uid + "/" + sourceId) != null ? 0 : 3;
    }

    private void clearRoom() {
        mJoined = false;
        mRoomId = null;
        mUid = 0;
        mDisplayName = null;
        mUserData = null;
        mAudioSubscribed.clear();
        mVideoSubscribed.clear();
    }

    /**
     * Numeric room ids are the room's cid; any other id gets a steady positive number from its
     * text.
     */
    private static long roomCid(String roomId) {
        try {
            return Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return roomId.hashCode() & 0xffffffffL;
        }
    }
}
