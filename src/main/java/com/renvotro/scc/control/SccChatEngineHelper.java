/*
 * Fans out audio and video engine events to registered listeners through one process-wide instance
 * created lazily by getInstance. Each engine callback goes to every listener in engineDelegates in
 * registration order, or, only while that list is empty, to the single serviceEngineDelegate as a
 * fallback, so the two never both receive the same event. Headset plug and wait-timeout notices
 * use their own lists with no fallback and can be raised only from code in this package. Each
 * dispatch loops over a copy of its list, so a listener may register or unregister during a
 * callback.
 */
package com.renvotro.scc.control;

import com.renvotro.scc.listener.ISccEngineListener;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.WaitTimeOutWatcher;

import java.util.ArrayList;
import java.util.List;

public class SccChatEngineHelper {
    /**
     * volatile makes the fully built instance visible to other threads once assigned, which the
     * unlocked first check in getInstance depends on.
     */
    private static volatile SccChatEngineHelper helperManager;
    // 引擎回调
    private ISccEngineListener serviceEngineDelegate;
    /**
     * Kept free of duplicates by addEngineDelegate; while it holds at least one entry, the service
     * delegate receives no engine events at all.
     */
    private List<ISccEngineListener> engineDelegates = new ArrayList<>();
    // 耳机插拔广播回调
    private List<SccHeadsetDelegate> headsetDelegates = new ArrayList<>();
    // 网络质量回调
    private List<SccNetQualityDelegate> netQualityDelegates = new ArrayList<>();
    // 等待超时/长时间等待回调
    private List<WaitTimeOutWatcher.IWaitTimeOutListener> waitTimeOutDelegates = new ArrayList<>();

    /**
     * 单例模式获取实例
     */
    public static SccChatEngineHelper getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (null == helperManager) {
            synchronized (SccChatEngineHelper.class) {
                if (null == helperManager) {
                    helperManager = new SccChatEngineHelper();
                }
            }
        }
        return helperManager;
    }

    /**
     * 设置音视频引擎代理
     */
    public void setServiceEngineDelegate(ISccEngineListener engineDelegate) {
        // Replaces any earlier fallback delegate; it is consulted only while engineDelegates is
        // empty.
        serviceEngineDelegate = engineDelegate;
    }

    /**
     * 删除Service 音视频引擎代理对象
     */
    public void removeServiceEngineDelegate() {
        serviceEngineDelegate = null;
    }

    /**
     * 添加引擎回调
     */
    public void addEngineDelegate(ISccEngineListener delegate) {
        SccLog.d("SccLog", "setDelegate ===> [engineDelegate:" + (delegate != null ? delegate.getClass().getSimpleName() : "为空") + "]");
        // contains compares with equals, so registering the same listener twice keeps one entry
        // and it is still called once per event.
        if (!engineDelegates.contains(delegate)) {
            engineDelegates.add(delegate);
        }
    }

    /**
     * 删除引擎回调
     */
    public void removeEngineDelegate(ISccEngineListener delegate) {
        SccLog.d("SccLog", "removeDelegate ===> [engineDelegate:" + (delegate != null ? delegate.getClass().getSimpleName() : "为空") + "]");
        // Removes the first equal entry; removing a listener that was never added leaves the list
        // unchanged.
        engineDelegates.remove(delegate);
    }

    /**
     * 添加耳机插拔回调
     */
    public void addHeadsetDelegate(SccHeadsetDelegate delegate) {
        // Same duplicate guard as addEngineDelegate, applied to the headset list.
        if (!headsetDelegates.contains(delegate)) {
            headsetDelegates.add(delegate);
        }
    }

    /**
     * 删除耳机插拔回调
     */
    public void removeHeadsetDelegate(SccHeadsetDelegate delegate) {
        headsetDelegates.remove(delegate);
    }

    /**
     * 添加网络质量回调
     */
    public void addNetQualityDelegate(SccNetQualityDelegate delegate) {
        if (!netQualityDelegates.contains(delegate)) {
            netQualityDelegates.add(delegate);
        }
    }

    /**
     * 删除网络质量回调
     */
    public void removeNetQualityDelegate(SccNetQualityDelegate delegate) {
        netQualityDelegates.remove(delegate);
    }

    /**
     * 添加等待超时/等待时间过长回调
     */
    public void addWaitTimeOutDelegate(WaitTimeOutWatcher.IWaitTimeOutListener listener) {
        // A listener added here hears both the long-wait and the timeout notices, since both
        // notify methods read this one list.
        if (!waitTimeOutDelegates.contains(listener)) {
            waitTimeOutDelegates.add(listener);
        }
    }

    /**
     * 删除等待超时回调
     */
    public void removeWaitTimeOutDelegate(WaitTimeOutWatcher.IWaitTimeOutListener listener) {
        waitTimeOutDelegates.remove(listener);
    }

    /**
     * 本地用户加入音视频房间成功回调
     *
     * @param channel 频道名
     * @param uid     本地用户ID
     * @param elapsed 整个过程的时长
     */
    public void onJoinRoom(long channel, int uid, int elapsed) {
        SccLog.d("SccLog", "onJoinRoom engineDelegates -> size:" + engineDelegates.size());
        // Example: with A and B registered and a service delegate S set, A then B get onJoinRoom
        // and S does not; after both are removed, the next call reaches S alone. With neither
        // present, the event is only logged and dropped.
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onJoinRoom firstEngineDelegate == null:" + (serviceEngineDelegate == null));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onJoinRoom(channel, uid, elapsed);
            }
        } else {
            // Copying first means a listener that removes itself inside onJoinRoom cannot make the
            // for-each over the live ArrayList throw ConcurrentModificationException.
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onJoinRoom(channel, uid, elapsed);
            }
        }
    }

    /**
     * 远程用户延迟加入频道的回调
     * 远端用户（通信模式）或主播（直播模式）加入频道后，处于正常音视频通信状态的远端视频的回调。
     * 通信模式：当音频和视频同时加入频道后，远端用户会收到此回调
     * 直播模式：当主播调用了setClientRole（CLIENT_ROLE_BROADCASTER）后，房间的其他用户会收到此回调
     *
     * @param uid     SDK中代表用户的唯一id，用于分辨每个用户
     */
    public void onUserJoin(int uid, String userName, String userId) {
        SccLog.d("SccLog", "onUserJoin engineDelegates -> size:" + engineDelegates.size());
        // Same routing as onJoinRoom: the service delegate is used only when no listener is
        // registered.
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserJoin serviceEngineDelegate == null:" + (serviceEngineDelegate == null));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserJoin(uid, userName, userId);
            }
        } else {
            // Listeners added while this loop runs are not in the copy, so they are first called
            // on the next event.
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserJoin(uid, userName, userId);
            }
        }
    }

    /**
     * 远端用户或主播离开当前频道回调
     *
     * @param uid    SDK中代表用户的唯一id，用于分辨每个用户
     * @param reason 离线原因
     */
    public void onUserLeave(int uid, int reason) {
        SccLog.d("SccLog", "onUserLeave engineDelegates -> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserLeave serviceEngineDelegate == null: " + (serviceEngineDelegate == null));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserLeave(uid, reason);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserLeave(uid, reason);
            }
        }
    }

    /**
     * 离开房间的回调
     * 用户调用leaveChannel() 方法成功离开频道后，SDK会触发该回调，以返回本地用户退出频道的详细信息
     */
    public void onLeaveRoom(int stats) {
        SccLog.d("SccLog", "onLeaveRoom engineDelegates -> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onLeaveRoom serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onLeaveRoom(stats);
            }
        } else {
            // A listener that unregisters while handling onLeaveRoom is still called for this
            // event, because the loop runs over the copy taken before it.
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onLeaveRoom(stats);
            }
        }
    }

    /**
     * 检测到远端用户或主播开启麦克风的回调
     *
     * @param uid 开启麦克风的远端用户ID
     */
    public void onUserAudioStart(int uid) {
        SccLog.d("SccLog", "onUserAudioStart engineDelegates-> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserAudioStart serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserAudioStart(uid);
            }
        } else {
            // Listeners run one after another on the calling thread; an exception thrown by one
            // ends the loop, so later listeners miss this event.
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserAudioStart(uid);
            }
        }
    }

    /**
     * 检测到远端用户或主播关闭麦克风的回调
     *
     * @param uid 关闭麦克风的远端用户ID
     */
    public void onUserAudioStop(int uid) {
        SccLog.d("SccLog", "onUserAudioStop engineDelegates-> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserAudioStop serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserAudioStop(uid);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserAudioStop(uid);
            }
        }
    }

    /**
     * 检测到远端用户开启摄像头的回调
     *
     * @param uid SDK中代表用户的唯一id，用于分辨每个用户
     */
    public void onUserVideoStart(int uid, String identify) {
        SccLog.d("SccLog", "onUserVideoStart engineDelegates-> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserVideoStart serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                // identify is forwarded unchanged, so listeners must accept whatever the caller
                // passed, null included.
                serviceEngineDelegate.onUserVideoStart(uid, identify);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserVideoStart(uid, identify);
            }
        }
    }

    /**
     * 检测到远端用户关闭摄像头的回调
     *
     * @param uid      SDK中代表用户的唯一id，用于分辨每个用户
     * @param identify 登录时的userId，scc回调使用identify字段
     */
    public void onUserVideoStop(int uid, String identify) {
        SccLog.d("SccLog", "onUserVideoStop engineDelegates-> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserVideoStop serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserVideoStop(uid, identify);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserVideoStop(uid, identify);
            }
            // Logs the copy's size, which is the number of listeners this event was delivered to.
            SccLog.d("SccLog", "onUserVideoStop -> size:" + tempEngineDelegates.size());
        }
    }

    /**
     * 网络质量回调
     * 该回调描述每个用户在通信过程中的网络状态。
     * 网络质量分为7种：
     * QUALITY_UNKNOWN (0) 网络状态未知
     * QUALITY_EXCELLENT (1) 网络状态极佳
     * QUALITY_GOOD (2) 用户主观感觉和 EXCELLENT 差不多，但码率可能略低于 EXCELLENT。
     * QUALITY_POOR (3) 用户主观感受有瑕疵但不影响沟通。
     * QUALITY_BAD (4) 勉强能沟通但不顺畅。
     * QUALITY_VBAD (5) 网络质量非常差，基本不能沟通。
     * QUALITY_DOWN (6) 完全无法沟通。
     *
     * @param uid            SDK中代表用户的唯一id，用于分辨每个用户
     */
    public void onNetworkQuality(int uid, int networkQuality) {
        SccLog.d("SccLog", "onNetworkQuality engineDelegates-> size:" + engineDelegates.size());
        // networkQuality is passed through without a range check; a value outside the listed 0 to
        // 6 reaches listeners as it is.
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onNetworkQuality serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onNetworkQuality(uid, networkQuality);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onNetworkQuality(uid, networkQuality);
            }
        }

    }

    /**
     * 连接断开的回调，此时SDK与服务器失去连接，SDK会自动重连
     * 当调用joinChannel方法后，SDK即与服务器建立连接，不论能否成功加入频道。该回调会在SDK自动重新连接并成功加入频道后提示
     */
    public void onDisconnect(int stats) {
        SccLog.d("SccLog", "onDisconnect engineDelegates-> size:" + engineDelegates.size());
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onDisconnect serviceEngineDelegate == null:" + (null == serviceEngineDelegate));
            if (null != serviceEngineDelegate) {
                // stats is forwarded as given; this class does not interpret it.
                serviceEngineDelegate.onDisconnect(stats);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onDisconnect(stats);
            }
        }
    }

    /** 音量波形大小回调
     * the callback of the change of the volume Waveform
     * @param volume native层的线性音量值
     */
    public void onRecordVolumeIndication(int volume) {
        // Unlike the other engine callbacks, this one and onUserAudioVolumeIndication write no log
        // on entry, only on the fallback path.
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onRecordVolumeIndication serviceEngineDelegate == null:" + (serviceEngineDelegate == null));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onRecordVolumeIndication(volume);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onRecordVolumeIndication(volume);
            }
        }
    }

    /**
     * 说话声音音量提示的回调。
     * 该回调函数报告在频道内活跃的说话者的音量及语音状态，即谁在频道内说话，谁的音量最高等。
     */
    public void onUserAudioVolumeIndication(int uid, int volume) {
        // Same exclusive routing as the other engine callbacks: registered listeners first,
        // fallback only when none exist.
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            SccLog.d("SccLog", "onUserAudioVolumeIndication serviceEngineDelegate == null:" + (serviceEngineDelegate == null));
            if (null != serviceEngineDelegate) {
                serviceEngineDelegate.onUserAudioVolumeIndication(uid, volume);
            }
        } else {
            List<ISccEngineListener> tempEngineDelegates = new ArrayList<>(engineDelegates);
            for (ISccEngineListener delegate : tempEngineDelegates) {
                delegate.onUserAudioVolumeIndication(uid, volume);
            }
        }
    }

    //****************************** 耳机插拔回调 ******************************
    /**
     * 通知耳机插拔广播回调监听
     *
     * @param state 0:拔耳机， 1:插耳机
     */
    void notifyHeadsetPlugState(int state) {
        // No fallback exists here: with no headset listener the state change is only logged and
        // lost.
        if (headsetDelegates != null && !headsetDelegates.isEmpty()) {
            List<SccHeadsetDelegate> tempDelegates = new ArrayList<>(headsetDelegates);
            for (SccHeadsetDelegate delegate : tempDelegates) {
                delegate.headsetPlugState(state);
            }
            // Counts the copy, so this is the number of listeners that were notified.
            SccLog.i("SccLog", "headsetDelegates -> size:" + tempDelegates.size());
        } else {
            SccLog.d("SccLog", "headsetDelegates -> no-listener");
        }
    }
    //******************************* 等待时间长短轮询回调 ******************************

    /**
     * 通知等待时间较长回调
     */
    void notifyOnWaitTimeLong() {
        // This sends only onWaitTimeLong; onWaitTimeOut comes from notifyOnWaitTimeOut, and both
        // read the same listener list.
        if (waitTimeOutDelegates != null && !waitTimeOutDelegates.isEmpty()) {
            List<WaitTimeOutWatcher.IWaitTimeOutListener> tempListenerList = new ArrayList<>(waitTimeOutDelegates);
            for (WaitTimeOutWatcher.IWaitTimeOutListener listener : tempListenerList) {
                listener.onWaitTimeLong();
            }
            // Logs the live list's size, which can be smaller than the number notified if a
            // listener removed itself during its callback.
            SccLog.i("SccLog", "waitTimeOutDelegates -> size:" + waitTimeOutDelegates.size());
        } else {
            SccLog.d("SccLog", "waitTimeOutDelegates -> no-listener");
        }
    }

    /**
     * 通知等待超时回调
     */
    void notifyOnWaitTimeOut() {
        if (waitTimeOutDelegates != null && !waitTimeOutDelegates.isEmpty()) {
            List<WaitTimeOutWatcher.IWaitTimeOutListener> tempListenerList = new ArrayList<>(waitTimeOutDelegates);
            for (WaitTimeOutWatcher.IWaitTimeOutListener listener : tempListenerList) {
                listener.onWaitTimeOut();
            }
            // As in notifyOnWaitTimeLong, this counts the live list rather than the copy that was
            // iterated.
            SccLog.i("SccLog", "waitTimeOutDelegates -> size:" + waitTimeOutDelegates.size());
        } else {
            SccLog.d("SccLog", "waitTimeOutDelegates -> no-listener");
        }
    }
}
