/*
 * Keeps a voice or video call running in the background as an Android service and manages its
 * floating window, speaker routing and end-of-call cleanup. On create it registers itself as the
 * engine helper's service delegate, as a headset plug listener and as a custom notification
 * delegate, and on destroy it unregisters all of these. Clients bind and use MyBinder to show or
 * remove the floating window and to register for wait timeouts. Call state is not held here but
 * read from the session of the engine manager singleton, and the window is held by the float
 * window manager singleton. Being abstract, it leaves any listener methods it does not define to
 * subclasses.
 */
package com.renvotro.scc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.control.SccChatEngineHelper;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.control.SccCustomMsgManager;
import com.renvotro.scc.customnotification.CustomNotificationListener;
import com.renvotro.scc.customnotification.CustomNotificationManager;
import com.renvotro.scc.floatwindow.SccFloatWindowManager;
import com.renvotro.scc.floatwindow.SccFloatWindowView;
import com.renvotro.scc.listener.ISccEngineListener;
import com.renvotro.scc.tool.HeadsetPlugWatcher;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoFloatUtils;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.tool.WaitTimeOutWatcher;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.callback.YRequestCallback;

/**
 * des: 本地常驻服务
 */

public abstract class SccBaseService extends Service implements ISccEngineListener
        ,HeadsetPlugWatcher.HeadsetPlugListener, WaitTimeOutWatcher.IWaitTimeOutListener
        ,CustomNotificationListener, SccFloatWindowView.FloatActionListener {

    private static final String TAG = "SccBaseService";
    /**
     * Created on the first bind and then reused, so every client gets the same binder;
     * removeFloatView does nothing while this is still null.
     */
    protected MyBinder mMyBinder;
    /**
     * Created in registerListener, so unRegisterListener depends on registerListener having run
     * first, which onCreate ensures.
     */
    private HeadsetPlugWatcher mHeadsetPlugWatcher;     //耳机插拔事件监听器


    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unRegisterListener in onDestroy, so every registration made here is undone
        // when the service ends.
        registerListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Lazy creation means repeated binds share one binder instance instead of making a new one
        // each time.
        if (mMyBinder == null){
            mMyBinder = new MyBinder();
        }
        return mMyBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Returning false means onRebind is not called when clients bind again after all have
        // unbound.
        return false;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super.onDestroy so no callback reaches a service that is
        // shutting down.
        unRegisterListener();
        super.onDestroy();
    }

    //注册监听器
    public void registerListener(){
        registerFirstEngineDelegate();      //注册引擎回调

        mHeadsetPlugWatcher = new HeadsetPlugWatcher(this);         //监听耳机事件
        mHeadsetPlugWatcher.setHeadsetPlugListener(this);
        mHeadsetPlugWatcher.startWatch();

        CustomNotificationManager.getInstance().registerDelegate(this); //注册服务通告广播
    }

    //注销监听器
    public void unRegisterListener(){
        unRegisterFirstEngineDelegate();                    //注销引擎回调
        removeServiceWaitTimeOutDelegate();                 //注销Service接听超时回调
        // The timeout delegate is also removed here even if it was never registered, so teardown
        // covers the case where a client registered it through the binder.
        mHeadsetPlugWatcher.removeHeadsetPlugListener();    //注销耳机监听
        mHeadsetPlugWatcher.stopWatch();
        CustomNotificationManager.getInstance().unRegisterDelegate(this); //注销广播监听
    }

    //耳机线事件回调
    @Override
    public void HeadsetPlugState(int state) {

        // Any state other than 0 or 1 is only logged and leaves the speaker as it is; errors from
        // switching audio routing are printed so they never escape the callback.
        SccLog.d("SccLog","state:" + state);
        // state = 0 时打开扬声器，state = 1 时关闭扬声器
        if (state == 0){
            try {
                SccVideoFloatUtils.setSpeakerphoneOn(true,this);

            }catch (Exception e){
                e.printStackTrace();
            }
        } else if(state == 1){
            try {
                SccVideoFloatUtils.setSpeakerphoneOn(false,this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //设置当前音视频的状态
    public void setSccStatus(int status){
        // Does nothing when there is no current session, so a status update that arrives after the
        // call has ended is dropped.
        if (SccChatEngineManager.getInstance().getSccChatSession() != null){
            SccChatEngineManager.getInstance().getSccChatSession().setSccStatus(status);
        }
    }


    //开启正计时器
    public void startChronometer(){

        // The start time is only written when the stored value is at or below the fixed threshold,
        // so a start time that is already recorded is kept and restarting the chronometer does not
        // reset the elapsed call time.
        if (SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime() <= 1574438400L) {
            SccChatEngineManager.getInstance().getSccChatSession().setChroVoiceTime(System.currentTimeMillis());
        }

        // Checks the window through getFloatWindowView, which reads the same manager, so the view
        // that is then started is the same one that was checked.
        if (getFloatWindowView() != null) {
            SccFloatWindowManager.getInstance().getFloatWindowView().startChronometer();
        }
    }

    //停掉正计时器
    public void stopChronometer(){
        if (getFloatWindowView() != null){
            SccFloatWindowManager.getInstance().getFloatWindowView().stopChronometer();
        }
    }

    //获取当前计时器时间
    public String getTimeStr() {
        if (getFloatWindowView() != null){
            return SccFloatWindowManager.getInstance().getFloatWindowView().getChronometerTimeStr();
        }
        // With no floating window there is no chronometer to read, so a zero time is returned.
        return "00:00";
    }

    /*** 等待过程中调用 引擎通知Service对方呼叫等待时间过长 ***/
    @Override
    public void onWaitTimeLong() {
        setSccStatus(4);       //更新状态为接听过长时间
    }

    /*** 等待过程中调用 引擎通知Service等待超时 ***/
    @Override
    public void onWaitTimeOut() {
        // Going through removeFloatView also drops this service's wait-timeout delegate, so a
        // timeout stops any further timeout callbacks.
        removeFloatView();
    }

    //注册接听超时回调
    private void registerServiceWaitTimeOutDelegate(){
        // Only reachable through MyBinder.registerWaitTimeOutDelegate, so timeout callbacks start
        // only once a bound client asks for them.
        SccChatEngineHelper.getInstance().addWaitTimeOutDelegate(this);
    }

    //移除接听超时回调
    private void removeServiceWaitTimeOutDelegate(){
        SccChatEngineHelper.getInstance().removeWaitTimeOutDelegate(this);
    }

    //注册引擎回调
    private void registerFirstEngineDelegate() {
        // The helper holds a single service engine delegate, set here and cleared by
        // removeServiceEngineDelegate without naming the service.
        SccChatEngineHelper.getInstance().setServiceEngineDelegate(this);
    }

    //注销引擎回调
    private void unRegisterFirstEngineDelegate(){
        SccChatEngineHelper.getInstance().removeServiceEngineDelegate();
     }

    //浮窗移动事件
    @Override
    public void actionMove(int rawX, int rawY) {
        // Raw screen coordinates from the touch are passed straight on, so the manager does the
        // conversion to a window position.
        SccFloatWindowManager.getInstance().updateViewLayout(rawX,rawY);
    }
    //浮窗点击事件
    @Override
    public void actionUp() {
        // The jump intent is started before the window is removed.
        startJumpIntent();
        removeFloatView();
    }

    //显示语音浮窗
    public void showAudioFloatWindow(Intent intent) {
        SccLog.d("SccLog","showAudioFloatWindow ");
        // The audio and group windows use the audio layout parameters, and only the video window
        // uses its own.
        WindowManager.LayoutParams mLayoutParams = SccVideoFloatUtils.getAudioWindowLayoutParams(this);
        SccFloatWindowView mFloatWindowView = new SccFloatWindowView(this);
        mFloatWindowView.setFloatActionListener(this);
        mFloatWindowView.setFloatWindowForAudio();
        // The jump intent goes to the manager together with the view, and startJumpIntent later
        // asks the same manager for the jump intent.
        SccFloatWindowManager.getInstance().addFloatWindowView(mFloatWindowView,mLayoutParams,intent);
    }

    //显示视频浮窗
    public void showVideoFloatWindow(Intent intent) {
        SccLog.d("SccLog","showVideoFloatWindow ");
        WindowManager.LayoutParams mLayoutParams = SccVideoFloatUtils.getVideoWindowLayoutParams(this);
        SccFloatWindowView mFloatWindowView = new SccFloatWindowView(this);
        mFloatWindowView.setFloatActionListener(this);
        mFloatWindowView.setFloatWindowForVideo();
        SccFloatWindowManager.getInstance().addFloatWindowView(mFloatWindowView,mLayoutParams,intent);
    }

    //显示群组语音通话窗口
    public void showGroupFloatWindow(Intent intent) {
        SccLog.d("SccLog","showGroupFloatWindow ");
        WindowManager.LayoutParams mLayoutParams = SccVideoFloatUtils.getAudioWindowLayoutParams(this);
        SccFloatWindowView mFloatWindowView = new SccFloatWindowView(this);
        mFloatWindowView.setFloatActionListener(this);
        mFloatWindowView.setFloatWindowForGroup();
        SccFloatWindowManager.getInstance().addFloatWindowView(mFloatWindowView,mLayoutParams,intent);
    }

    //获取当前浮窗
    public SccFloatWindowView getFloatWindowView() {
        return SccFloatWindowManager.getInstance().getFloatWindowView();
    }

    //启动浮窗跳转事件
    public void startJumpIntent(){
        // No activity is started when the manager has no jump intent.
        Intent intent = SccFloatWindowManager.getInstance().getJumpIntent();
        if (intent!= null){
            startActivity(intent);
        }
    }

    //未开启音频时开启音频
    public void startAudio(){
        SccLog.d("SccLog", "SccBaseService startAudio");
        // Guarded by the session's audio flag so that the engine's startAudio is not called for
        // audio that is already open.
        if (!isOpenAudio()){
            SccChatEngineManager.getInstance().startAudio();
        }
    }

    //开启视频
    public void startVideo(boolean isStart){

        SccLog.d("SccLog", "SccBaseService startVideo isStart " + isStart);
        // For calls that are not video this method does nothing, whatever isStart is.
        if (isMediaVideo()){
            if (isStart){
                // The local view is bound to a canvas using the local uid before capture starts,
                // so frames have a target; the stop branch undoes this in the reverse order:
                // detach the view, stop the video, then remove the canvas.
                SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView()
                        , SccChatEngineManager.getInstance().getSccChatSession().getLocalSccUid(), 2, "#80000000" ,"video-default");
                SccChatEngineManager.getInstance().startVideo();
            }else {
                SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
                SccChatEngineManager.getInstance().stopVideo();
                SccChatEngineManager.getInstance().removeVideoCanvas(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
            }
        }
    }

    public void showRemoteVideoView(boolean isShow, int remoteUid, String remoteSourceID) {

        SccLog.d("SccLog", " showRemoteVideoView isShow : " + isShow + " remoteSccUid : " + remoteUid +" sourceID : "+remoteSourceID);
        // As with local video, calls that are not video ignore remote view requests.
        if (isMediaVideo()){
            if (isShow) {
                // The canvas is set up for the given uid and source before subscribing, and
                // unsubscribing happens before the canvas is removed.
                SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView()
                        , remoteUid, 2, "#80000000", remoteSourceID);
                SccChatEngineManager.getInstance().subscribeVideo(remoteUid, remoteSourceID);
            } else {
                SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
                SccChatEngineManager.getInstance().unSubscribeVideo(remoteUid, remoteSourceID);
                SccChatEngineManager.getInstance().removeVideoCanvas(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
            }
        }
    }

    //发送语音通告
    public void sendCustomMsg(String content,String secondContent, String sccTime, boolean isAudio) {
        SccLog.d("SccLog","sendCustomMsg content " + content + " secondContent " +secondContent);
        // The session's sent flag is shared with sendGroupEndCustomTip, so only one end-of-call
        // message goes out per session, whichever method runs first.
        if (isSendMsg()){
            return;
        }
        // A JSONException is only printed, so the message is still sent with whatever fields were
        // put before the failure.
        JSONObject value = new JSONObject();
        try {
            value.put("content", content);
            value.put("secondContent",secondContent);
            value.put("sccTime",sccTime);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Video calls use message type 212 and the video summary text; all other calls use 211 and
        // the voice summary text, both chosen by isMediaVideo.
        CustomMessage msg = new CustomMessage(isMediaVideo() ? 212 : 211,value.toString());
        SccCustomMsgManager.getInstance().sendCustomMsg(SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),isMediaVideo() ? "[视频通话]" : "[语音通话]",msg,isAudio);
        // The flag is set only after the send call, so an early return above leaves it untouched.
        setSendMsgFlag(true);
    }

    /**
     * Shorthand that always passes true for isAudio.
     */
    public void sendCustomMsg(String content, String secondContent, String sccTime) {
        sendCustomMsg(content,secondContent,sccTime,true);
    }

    //发送群语音结束通告
    public void sendGroupEndCustomTip() {
        if (isSendMsg()){
            return;
        }
        // Sends a plain tip message to the team session instead of a custom message.
        IMManager.sendTipMessage(MessageBuilder.createTipMessage(SccChatEngineManager.getInstance().getSccChatSession().getSessionId(), SessionTypeEnum.Team),"语音通话已结束");
        setSendMsgFlag(true);
    }

    //设置是否发送了结束消息
    public void setSendMsgFlag(boolean isSend) {
        SccChatEngineManager.getInstance().getSccChatSession().setSendMsg(isSend);
    }

    public boolean isSendMsg(){
        return SccChatEngineManager.getInstance().getSccChatSession().isSendMsg();
    }

    //是否为主动方
    public boolean isMaster() {
        // Role type 1 marks the caller side; closeRoom and cleanRoom turn this into isCancel 1,
        // and any other role gives 0.
        return SccChatEngineManager.getInstance().getSccChatSession().getRoleType() == 1;
    }

    public void setUserJoin(){
        SccChatEngineManager.getInstance().getSccChatSession().setUserJoin(true);
    }

    public boolean isUserJoin(){
        return SccChatEngineManager.getInstance().getSccChatSession().isUserJoin();
    }

    public boolean isOpenAudio(){
        return SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio();
    }

    //是否为视频通话
    public boolean isMediaVideo() {
        // Returns false when there is no session, so this is the one session check here that
        // tolerates a missing session; media type 1 means video.
        if (SccChatEngineManager.getInstance().getSccChatSession() != null &&
                SccChatEngineManager.getInstance().getSccChatSession().getMediaType() == 1){
            SccLog.d("SccLog","isMediaVideo true");
            return true;
        }
        SccLog.d("SccLog","isMediaVideo false");
        return false;
    }

    //关闭房间
    public void closeRoom() {
        // Without a session there is no room id or remote uid to send, so nothing is requested.
        if (SccChatEngineManager.getInstance().getSccChatSession() == null){
            return;
        }
        int isCancel = isMaster() ? 1:0;
        SccLog.d("SccLog","closeRoom isCancel: "+ isCancel  +" roomId: "+SccChatEngineManager.getInstance().getSccChatSession().getRoomId()
                + " remoteUid: " + SccChatEngineManager.getInstance().getSccChatSession().getRemoteUid());
        // All three callbacks only log, so a failed close is neither retried nor reported to
        // callers, and this method returns before the request completes.
        SccHandleRoomImpl.closeRoom(isCancel, SccChatEngineManager.getInstance().getSccChatSession().getRoomId(), SccChatEngineManager.getInstance().getSccChatSession().getRemoteUid()
                , isUserJoin(), new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        SccLog.d("SccLog","closeRoom onSuccess: ");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog","closeRoom onFailed: message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog","closeRoom onException: var1 " + throwable.getMessage());
                    }
                });
    }

    //退出房间
    public void exitRoom() {
        SccLog.d("SccLog","exitRoom");
        // Only the room id is sent, and the outcome is only logged.
        SccHandleRoomImpl.exitRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(), new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SccLog.d("SccLog","exitRoom onSuccess ");
            }

            @Override
            public void onFailed(int code, String message) {
                SccLog.d("SccLog","exitRoom onFail message " + message);
            }

            @Override
            public void onException(Throwable throwable) {
                SccLog.d("SccLog","exitRoom onException Throwable " + throwable.getMessage());
            }
        });
    }

    //销毁房间
    public void cleanRoom() {
        // isCancel follows the same rule as in closeRoom: 1 for the caller side and 0 otherwise;
        // the log line works it out again for display.
        int isCancel = isMaster()? 1:0;
        SccLog.d("SccLog","cleanRoom roomId :" + SccChatEngineManager.getInstance().getSccChatSession().getRoomId()
        +" : sessionId " + SccChatEngineManager.getInstance().getSccChatSession().getSessionId()
        +" :isCancel " + (isMaster() ? 1:0));
        // Both the room id and the session id are sent; the callbacks only log, as in closeRoom
        // and exitRoom.
        SccHandleRoomImpl.cleanRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),isCancel, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SccLog.d("SccLog","cleanRoom onSuccess ");
            }

            @Override
            public void onFailed(int code, String message) {
                SccLog.d("SccLog","cleanRoom onFail message " + message);
            }

            @Override
            public void onException(Throwable throwable) {
                SccLog.d("SccLog","cleanRoom onException Throwable " + throwable.getMessage());
            }
        });
    }

    //移除浮窗
    public void removeFloatView(){
        // Only acts once a client has bound, since the binder is what removes the window; the
        // timeout delegate is dropped at the same time so a later timeout does not try to remove
        // the window again.
        if (mMyBinder != null){
            mMyBinder.removeFloatWindow();
            removeServiceWaitTimeOutDelegate();
        }
    }

    /**
     * Gives bound clients the service instance and the floating window operations; this is the
     * only route by which the wait-timeout delegate gets registered.
     */
    public class MyBinder extends Binder{
        public SccBaseService getService(){
            return SccBaseService.this;
        }
        //移除浮窗
        public void removeFloatWindow(){
            try {
                // Any exception during removal is logged instead of thrown, so callers such as
                // actionUp and onWaitTimeOut continue.
                SccFloatWindowManager.getInstance().removeFloatWindow();
            }catch (Exception e){
                SccLog.e("SccLog","removeFloatWindow " + e.getMessage());
            }

        }
        //显示浮窗
        public void showFloatWindow(Intent jumpIntent) {
            // Room type 2 is checked first, so a group room gets the group window even when its
            // media type is video; otherwise video calls get the video window and all others get
            // the audio window.
            if (SccChatEngineManager.getInstance().getSccChatSession().getRoomType() == 2){
                showGroupFloatWindow(jumpIntent);
            }else if (isMediaVideo()){
                showVideoFloatWindow(jumpIntent);
            }else {
                showAudioFloatWindow(jumpIntent);
            }
        }
        //注册超时回调
        public void registerWaitTimeOutDelegate(){
            registerServiceWaitTimeOutDelegate();
        }
    }

}
