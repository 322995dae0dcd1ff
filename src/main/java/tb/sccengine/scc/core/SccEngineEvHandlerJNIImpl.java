/*
 * Adapts ISccEngineEvHandlerJNI callbacks to an app-supplied ISccEngineEvHandler so that each
 * event reaches the handler on the Android main thread. Each callback drops the event if the
 * handler is null. Otherwise it calls through at once when already on the main looper, or posts a
 * Runnable to mMainHandler, so events from other threads arrive later but in posting order. Join,
 * leave and disconnect go through _onJoinRoom, _onLeaveRoom and _onDisconnectRoom, which notify an
 * optional internal listener before the app handler. After destroyRes every callback returns early
 * and no queued Runnable runs.
 */
package tb.sccengine.scc.core;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccEngineEvHandler;
import tb.sccengine.scc.dataformat.SccVideoFormat;

public class SccEngineEvHandlerJNIImpl implements ISccEngineEvHandlerJNI {
    /**
     * App callback target; while it is null every callback returns without doing anything. Posted
     * Runnables read this field when they run, not when they are posted.
     */
    ISccEngineEvHandler mSccEngineEvHandler;
    /**
     * Bound to the main looper when the object is created, so posted Runnables execute on the main
     * thread whichever thread built this adapter.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Optional hooks set through the setters below. Each is told of its event just before
     * mSccEngineEvHandler, and any of them may stay null.
     */
    IDisconnectRoomListener mDisconnectRoomListener = null;
    IJoinRoomListener mJoinRoomListener = null;
    ILeaveRoomListener mLeaveRoomListener = null;

    /**
     * If handler is null, every callback returns at its null check and nothing is dispatched.
     */
    public SccEngineEvHandlerJNIImpl(ISccEngineEvHandler handler) {
        mSccEngineEvHandler = handler;
    }

    /**
     * Clears the app handler first, so callbacks arriving afterwards return at their null check
     * before they touch mMainHandler. It then removes every pending Runnable (a null token matches
     * all of them), so none runs against the cleared handler. mMainHandler is nulled only after
     * that removal.
     */
    public void destroyRes() {
        mSccEngineEvHandler = null;
        mDisconnectRoomListener = null;
        mJoinRoomListener = null;
        mLeaveRoomListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
    }

    /**
     * Passing null detaches the listener. The last value set wins, and it is read on the main
     * thread at the moment a disconnect is dispatched.
     */
    public void setOnDisconnectRoomListener(IDisconnectRoomListener listener)
    {
        mDisconnectRoomListener = listener;
    }

    public void setOnJoinRoomListener(IJoinRoomListener listener)
    {
        mJoinRoomListener = listener;
    }

    public void setOnLeaveRoomListener(ILeaveRoomListener listener)
    {
        mLeaveRoomListener = listener;
    }


    /**
     * Every callback here follows this pattern: return early on a null handler, call directly on
     * the main thread, otherwise post. For example, an event raised on a worker thread makes this
     * method return immediately, and _onJoinRoom runs on a later main-loop pass.
     */
    @Override
    public void onJoinRoom(final long roomId, final int engineCode, final int elapsed) {
        if(mSccEngineEvHandler == null){
            return;
        }
        // Calling directly avoids a needless post, so an event raised on the main thread is fully
        // handled before this method returns.
        if(_isMainThread()){
            _onJoinRoom(roomId, engineCode, elapsed);
        } else {
            // The anonymous Runnable captures the final parameters and reaches the handler through
            // the enclosing instance when it runs. If destroyRes runs first, the Runnable is
            // removed from the queue before it executes.
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    _onJoinRoom(roomId, engineCode, elapsed);
                }
            });
        }
    }

    /**
     * Goes straight to the app handler, because no internal listener exists for this event.
     */
    @Override
    public void onRoomReady() {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onRoomReady();
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onRoomReady();
                }
            });
        }
    }

    /**
     * Routed through _onLeaveRoom, so mLeaveRoomListener hears of the leave as well as the app
     * handler.
     */
    @Override
    public void onLeaveRoom(final int reason) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            _onLeaveRoom(reason);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    _onLeaveRoom(reason);
                }
            });
        }
    }

    /**
     * userId corresponds to the interface's sourceId and is forwarded positionally together with
     * streamId and extra.
     */
    @Override
    public void onUserJoin(final int userId, final String streamId, final String extra) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserJoin(userId, streamId, extra);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserJoin(userId, streamId, extra);
                }
            });
        }
    }

    @Override
    public void onUserInfo(final int userId, final String streamId, final String extra) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserInfo(userId, streamId, extra);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserInfo(userId, streamId, extra);
                }
            });
        }
    }

    @Override
    public void onUserLeave(final int userId, final int reason) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserLeave(userId, reason);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserLeave(userId, reason);
                }
            });
        }
    }

    @Override
    public void onUserAudioStart(final int userId) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserAudioStart(userId);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserAudioStart(userId);
                }
            });
        }
    }

    @Override
    public void onUserAudioStop(final int userId) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserAudioStop(userId);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserAudioStop(userId);
                }
            });
        }
    }

    @Override
    public void onUserVideoStart(final int userId, final String streamId) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserVideoStart(userId, streamId);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserVideoStart(userId, streamId);
                }
            });
        }
    }

    @Override
    public void onUserVideoStop(final int userId, final String streamId) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserVideoStop(userId, streamId);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserVideoStop(userId, streamId);
                }
            });
        }
    }

    @Override
    public void onFirstVideoFrame(final String streamId, final int width,
                                  final int height, final int rotation) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onFirstVideoFrame(streamId, width, height, rotation);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onFirstVideoFrame(streamId, width, height, rotation);
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(final String streamId, final int width,
                                   final int height, final int rotation) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onVideoSizeChanged(streamId, width, height, rotation);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onVideoSizeChanged(streamId, width, height, rotation);
                }
            });
        }
    }

    /**
     * snapData and format are handed to the app handler as the same references on both paths; this
     * method makes no copy before posting.
     */
    @Override
    public void onSnapshot(final int type, final String filePath, final byte[] snapData,
                           final int snapError, final SccVideoFormat format) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onSnapshot(type, filePath, snapData, snapError, format);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onSnapshot(type, filePath, snapData, snapError, format);
                }
            });
        }
    }

    @Override
    public void onVideoDeviceStateChange(final String deviceName, final int deviceId, final int deviceType) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onVideoDeviceStateChange(deviceName, deviceId, deviceType);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onVideoDeviceStateChange(deviceName, deviceId, deviceType);
                }
            });
        }
    }

    /**
     * Off the main thread each call posts its own Runnable. Repeated volume reports are not
     * merged, so every report queued before destroyRes is delivered in order.
     */
    @Override
    public void onRecordVolumeIndication(final int volume) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onRecordVolumeIndication(volume);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onRecordVolumeIndication(volume);
                }
            });
        }
    }

    @Override
    public void onPlaybackVolumeIndication(final int volume) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onPlaybackVolumeIndication(volume);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onPlaybackVolumeIndication(volume);
                }
            });
        }
    }

    @Override
    public void onUserFirstVideoFrame(final int userId, final String streamId, final int width,
                                      final int height, final int elapsed) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserFirstVideoFrame(userId, streamId, width, height, elapsed);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserFirstVideoFrame(userId, streamId, width, height, elapsed);
                }
            });
        }
    }

    @Override
    public void onUserVideoSizeChanged(final int userId, final String streamId,
                                       final int width, final int height, final int rotation) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserVideoSizeChanged(userId, streamId, width, height, rotation);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserVideoSizeChanged(userId, streamId, width, height, rotation);
                }
            });
        }
    }

    @Override
    public void onUserAudioVolumeIndication(final int userId, final int volume) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onUserAudioVolumeIndication(userId, volume);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onUserAudioVolumeIndication(userId, volume);
                }
            });
        }
    }

    @Override
    public void onNetworkQuality(final int quality, final int rtt) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onNetworkQuality(quality, rtt);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onNetworkQuality(quality, rtt);
                }
            });
        }
    }

    /**
     * The same message array and length are forwarded unchanged; this method neither inspects nor
     * slices the bytes.
     */
    @Override
    public void onMessage(final int uid, final byte[] message, final int length) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            mSccEngineEvHandler.onMessage(uid, message, length);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mSccEngineEvHandler.onMessage(uid, message, length);
                }
            });
        }
    }

    /**
     * Routed through _onDisconnectRoom, so mDisconnectRoomListener is told before the app
     * handler's onDisconnect.
     */
    @Override
    public void onDisconnect(final int reason) {
        if(mSccEngineEvHandler == null){
            return;
        }
        if(_isMainThread()){
            _onDisconnectRoom(reason);
        } else {
            mMainHandler.post(new Runnable(){
                @Override
                public void run() {
                    _onDisconnectRoom(reason);
                }
            });
        }
    }

    /**
     * Runs only on the main thread, either directly or from a posted Runnable. The listener is
     * called first and receives engineCode and elapsed but not roomId; the app handler then gets
     * all three. mSccEngineEvHandler is used here without its own null check, because the caller
     * has checked it.
     */
    final void _onJoinRoom(final long roomId, final int engineCode, final int elapsed){
        if(mJoinRoomListener != null){
            mJoinRoomListener.onJoinRoom(engineCode, elapsed);
        }
        mSccEngineEvHandler.onJoinRoom(roomId, engineCode, elapsed);
    }

    /**
     * Same order as _onJoinRoom: the optional listener first, then the app handler with the same
     * reason value.
     */
    final void _onDisconnectRoom(final int reason){
        if(mDisconnectRoomListener != null){
            mDisconnectRoomListener.onDisconnect(reason);
        }
        mSccEngineEvHandler.onDisconnect(reason);
    }

    /**
     * The leave listener is told first with the same reason, then the app handler's onLeaveRoom.
     */
    final void _onLeaveRoom(final int reason){
        if(mLeaveRoomListener != null){
            mLeaveRoomListener.onLeaveRoom(reason);
        }
        mSccEngineEvHandler.onLeaveRoom(reason);
    }

    /**
     * Looper.myLooper() returns null on threads that never prepared a looper, so those compare
     * unequal and their events are posted to the main handler.
     */
    private boolean _isMainThread(){
        if (android.os.Looper.getMainLooper() == android.os.Looper.myLooper()) {
            return true;
        }
        return false;
    }

    /**
     * Internal notification interfaces, separate from ISccEngineEvHandler. Each is set through its
     * own setter and invoked on the main thread.
     */
    public interface IDisconnectRoomListener {
        void onDisconnect(int reason);
    }

    /**
     * Receives the result code and elapsed only; the roomId passed to onJoinRoom is not forwarded
     * here.
     */
    public interface IJoinRoomListener {
        void onJoinRoom(int result, int elapsed);
    }

    public interface ILeaveRoomListener {
        void onLeaveRoom(int reason);
    }
}
