package tb.sccengine.scc;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.bridge.SccEngineBridge;
import tb.sccengine.scc.bridge.SccVideoDeviceMgrBridge;
import tb.sccengine.scc.core.ISccEngineEvHandlerJNI;
import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.core.render.SccVideoContainer;
import tb.sccengine.scc.core.render.SccVideoRenderView;
import tb.sccengine.scc.util.NativeLoader;
import tb.sccengine.scc.whiteboard.SccWhiteBoardKitImpl;

/**
 * Sdk 引擎入口. One engine per process (shareInstance). Room and media calls go to the native
 * engine through SccEngineBridge and return its status (0 on success, see SccErrorType); room
 * events come back through the ISccEngineEvHandler set with setEngineHandler, on the main thread.
 * Canvases are kept here: each ViewGroup given gets one SccVideoContainer with a render view.
 */
public class SccEngine {
    private static final String TAG = "SccEngine";

    private static SccEngine sInstance;
    private static Context sAppContext;

    /**
     * Fields below are meaningful only while mCreated is true.
     */
    boolean mCreated = false;
    Context mContext;
    SccEngineConfig mConfig;
    private Object mStatsObserver;
    private ISccEngineEvHandlerJNI mJniHandler;
    private SccEngineBridge mEngineBridge = new SccEngineBridge();
    private SccVideoDeviceMgrBridge mVideoDeviceBridge = new SccVideoDeviceMgrBridge();
    private List<VideoSlot> mVideoSlots = new ArrayList<VideoSlot>();

    /** 白板, 入会成功后激活 */
    SccWhiteBoardKitImpl mSccWhiteBoardImpl = new SccWhiteBoardKitImpl();
    /** 音频设备管理 */
    SccAudioDeviceMgrImpl mSccAudioDeviceMgrImpl = new SccAudioDeviceMgrImpl();
    /**
     * Stays false: JoinRoomListener starts audio-routing monitoring when it is set, and that needs
     * the audio device manager's routing, which this engine does not start.
     */
    boolean mbMonitorAudioRouting = false;
    /** 本端 uid, set by JoinRoomListener on a successful join */
    int mSelfUid = 0;

    private SccEngine() {
    }

    /**
     * Loads the engine library once per process and keeps the application context. The second
     * argument is not used (callers pass null).
     */
    public static void init(Context context, Object unused) {
        NativeLoader.ensureLoaded();
        sAppContext = context.getApplicationContext();
    }

    public static synchronized SccEngine shareInstance() {
        if (sInstance == null) {
            sInstance = new SccEngine();
        }
        return sInstance;
    }

    /**
     * Returns 8 when already created, 3 without a config. The config's participants and
     * transcoding settings go to the engine as options.
     */
    public synchronized int createWithConfig(Application context, SccEngineConfig config) {
        NativeLoader.ensureLoaded();
        if (mCreated) {
            return 8;
        }
        if (config == null) {
            return 3;
        }
        int ret = mEngineBridge.create(config.appKey);
        if (ret != 0) {
            return ret;
        }
        mContext = context;
        mConfig = config;
        mCreated = true;
        setOption(5, config.onlyTwoParticipants);
        setOption(4, config.serverTranscoding);
        return 0;
    }

    /**
     * Leaves the room if still in one, takes the canvases out of their ViewGroups and releases the
     * handler. The engine can be created again afterwards.
     */
    public synchronized int destroy() {
        if (!mCreated) {
            return 6;
        }
        for (VideoSlot slot : mVideoSlots) {
            slot.enabled = false;
            slot.view.removeView(slot.container);
        }
        mVideoSlots.clear();
        setEngineHandler(null);
        mStatsObserver = null;
        // No leave event reaches the whiteboard once the handler is gone, so it is reset here.
        mSccWhiteBoardImpl.sessionActive = false;
        mSccWhiteBoardImpl._clearData();
        mSccWhiteBoardImpl.destroy();
        mSccAudioDeviceMgrImpl.destroy();
        _clearData();
        mConfig = null;
        mCreated = false;
        return mEngineBridge.destroy();
    }

    public int setOption(int option, int value) {
        return setOption(option, String.valueOf(value));
    }

    public int setOption(int option, boolean value) {
        return setOption(option, value ? 1 : 0);
    }

    public int setOption(int option, String value) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.setOption(option, value);
    }

    /**
     * A new handler replaces the old one, whose queued events are dropped; null releases it. Join,
     * leave and disconnect also update this engine and its whiteboard before the handler hears of
     * them.
     */
    public void setEngineHandler(ISccEngineEvHandler handler) {
        if (mJniHandler != null) {
            ((SccEngineEvHandlerJNIImpl) mJniHandler).destroyRes();
            mJniHandler = null;
        }
        if (handler != null) {
            SccEngineEvHandlerJNIImpl jniHandler = new SccEngineEvHandlerJNIImpl(handler);
            jniHandler.setOnJoinRoomListener(new JoinRoomListener(this));
            jniHandler.setOnLeaveRoomListener(new LeaveRoomListener(this));
            jniHandler.setOnDisconnectRoomListener(new DisconnectRoomListener(this));
            mJniHandler = jniHandler;
        }
        mEngineBridge.setEventHandler(mJniHandler);
    }

    /**
     * The engine sends no statistics (no media flows), so the observer is only kept.
     */
    public void setStatsObserver(Object observer) {
        mStatsObserver = observer;
    }

    /**
     * The result of joining comes later through onJoinRoom.
     */
    public int joinRoom(String roomToken, String roomId, int uid, String displayName, String userData) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.joinRoom(roomToken, roomId, uid, displayName, userData);
    }

    public int leaveRoom() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.leaveRoom();
    }

    public int startAudio() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.startAudio();
    }

    public int stopAudio() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.stopAudio();
    }

    public int subscribeAudio(int uid) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.subscribeAudio(uid);
    }

    public int unsubscribeAudio(int uid) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.unsubscribeAudio(uid);
    }

    /**
     * profile is the video quality asked for (1 low, 2 standard, 3 high).
     */
    public void subscribeVideo(int uid, int profile, String sourceId) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return;
        }
        int ret = mEngineBridge.subscribeVideo(uid, profile, sourceId);
        Log.d(TAG, "subscribeVideo uid:" + uid + " sourceId:" + sourceId + " ret:" + ret);
    }

    public void unsubscribeVideo(int uid, String sourceId) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return;
        }
        int ret = mEngineBridge.unsubscribeVideo(uid, sourceId);
        Log.d(TAG, "unsubscribeVideo uid:" + uid + " sourceId:" + sourceId + " ret:" + ret);
    }

    public int startVideo(int profile) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.startVideo(profile);
    }

    public int stopVideo() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.stopVideo();
    }

    public int startPreview(int profile) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.startPreview(profile);
    }

    public int stopPreview() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        return mEngineBridge.stopPreview();
    }

    /**
     * 本端预览画布. The canvas shows this device's uid.
     */
    public int addOrUpdatePreviewCanvas(ViewGroup viewGroup, int renderMode) {
        return addOrUpdateCanvas(viewGroup, mSelfUid, renderMode, null, null);
    }

    public void removePreviewCanvas(ViewGroup viewGroup) {
        removeCanvas(viewGroup);
    }

    /**
     * 视频画布 for a user's source. bgColor (such as "#80000000") fills the canvas where no frame
     * is drawn.
     */
    public int addOrUpdateVideoCanvas(ViewGroup viewGroup, int uid, int renderMode, String bgColor, String sourceId) {
        return addOrUpdateCanvas(viewGroup, uid, renderMode, bgColor, sourceId);
    }

    public void removeVideoCanvas(ViewGroup viewGroup) {
        removeCanvas(viewGroup);
    }

    /**
     * Moves to the next camera. False with fewer than two cameras or when the device refuses.
     */
    public boolean switchVideoDevice() {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return false;
        }
        int count = mVideoDeviceBridge.getDevicesCount();
        if (count < 2) {
            return false;
        }
        StringBuffer current = new StringBuffer();
        mVideoDeviceBridge.getDevice(current, "video");
        int next = 0;
        for (int i = 0; i < count; i++) {
            StringBuffer name = new StringBuffer();
            StringBuffer id = new StringBuffer();
            mVideoDeviceBridge.getDeviceInfo(i, name, id);
            if (id.toString().equals(current.toString())) {
                next = (i + 1) % count;
                break;
            }
        }
        StringBuffer name = new StringBuffer();
        StringBuffer id = new StringBuffer();
        mVideoDeviceBridge.getDeviceInfo(next, name, id);
        return mVideoDeviceBridge.setDevice(id.toString(), "video") == 0;
    }

    /**
     * 免提 through AudioManager.
     */
    public int setLoudspeakerStatus(boolean on) {
        if (!mCreated) {
            return 6;
        }
        getAudioManager().setSpeakerphoneOn(on);
        return 0;
    }

    public boolean loudspeakerStatus() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /**
     * Room state of this side is dropped when the connection is lost; canvases stay until removed.
     */
    void _clearData() {
        mSelfUid = 0;
    }

    private AudioManager getAudioManager() {
        Context context = mContext != null ? mContext : sAppContext;
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Containers are matched by reference. A known one only takes the new uid, mode and colour.
     */
    private int addOrUpdateCanvas(ViewGroup viewGroup, int uid, int renderMode, String bgColor, String sourceId) {
        NativeLoader.ensureLoaded();
        if (!mCreated) {
            return 6;
        }
        if (viewGroup == null) {
            return 3;
        }
        VideoSlot slot = findSlot(viewGroup);
        if (slot == null) {
            slot = new VideoSlot(this, (byte) 0);
            slot.view = viewGroup;
            slot.container = new SccVideoContainer(viewGroup.getContext());
            slot.container.addView(new SccVideoRenderView(viewGroup.getContext()),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(slot.container, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoSlots.add(slot);
        }
        slot.uid = uid;
        slot.streamKey = sourceId;
        slot.enabled = true;
        SccVideoRenderView renderView = (SccVideoRenderView) slot.container.getChildAt(0);
        renderView.setUid(uid);
        renderView.setRenderMode(renderMode);
        int color = Color.BLACK;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                color = Color.parseColor(bgColor);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "addOrUpdateCanvas bad bgColor " + bgColor);
            }
        }
        slot.container.setBackgroundColor(color);
        return 0;
    }

    private void removeCanvas(ViewGroup viewGroup) {
        VideoSlot slot = findSlot(viewGroup);
        if (slot != null) {
            slot.enabled = false;
            slot.view.removeView(slot.container);
            mVideoSlots.remove(slot);
        }
    }

    private VideoSlot findSlot(ViewGroup viewGroup) {
        for (VideoSlot slot : mVideoSlots) {
            if (slot.view == viewGroup) {
                return slot;
            }
        }
        return null;
    }
}
