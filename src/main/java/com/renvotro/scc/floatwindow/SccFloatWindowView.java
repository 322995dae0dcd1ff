/*
 * Drives the small floating call window: it inflates one layout holding a video panel and a shared
 * voice/group panel, and shows one of them through setFloatWindowForVideo, setFloatWindowForAudio
 * or setFloatWindowForGroup. initView must run before any other method that touches the views,
 * because every view field is filled only there. The call-duration timers are derived from the
 * session's call start time, so reopening the window continues the count instead of restarting it.
 * Touch events on the layout go to the listener inherited from SccFloatViewBase, and the move and
 * release callbacks overridden here are passed on to FloatActionListener. destory detaches the
 * listener and the video, and clears the context.
 */
package com.renvotro.scc.floatwindow;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.tool.NetWorkUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

/**
 * @Description 需要显示小窗时，加载的View
 */
public class SccFloatWindowView extends SccFloatViewBase{

    /**
     * Root of the inflated layout and the view returned by getFloatView; both panels live inside
     * it.
     */
    private FrameLayout  mFloatLayout;
    //FL 1V1视频
    private FrameLayout  mVideoFL;
    private ImageView    mVideoAvatarIv;
    /**
     * Container that hosts the remote user's video view while the one-to-one video call is
     * connected.
     */
    private FrameLayout  mVideoViewFL;
    private Chronometer mVideoChro;
    //FL 1V1语音 和群视频
    private FrameLayout  mAudioGroupFL;
    private ImageView    mAudioGroupIv;
    private Chronometer  mAudioGroupChro;


    /**
     * Receiver for drag and release events; when it is null, those events are dropped.
     */
    private FloatActionListener floatActionListener;
    public SccFloatWindowView(Context context) {
        super(context);
    }

    public void setFloatActionListener(FloatActionListener _actionListener){
        floatActionListener = _actionListener;
    }

    @Override
    public void action_move(int rawX, int rawY) {
        if (null != floatActionListener) {
            floatActionListener.actionMove(rawX,rawY );
        }
    }

    @Override
    public void action_up() {
        // With no network, releasing the window is swallowed and actionUp is never called; the
        // tap stays allowed for when the network is back. Move events are still forwarded.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            SccLog.e("SccLog", "SccFloatWindowView SccDragOnTouch ====> action_up() 当前无网络... 不响应事件");
            isFirstUp = true;
            return;
        }


        if (null != floatActionListener) {
            floatActionListener.actionUp();
        }
    }

    @Override
    public void initView() {
        // The layout is inflated without a parent, so whoever shows the window must attach
        // getFloatView() itself.
        mFloatLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_avscc_small_float_window, null);

        mVideoFL = (FrameLayout) mFloatLayout.findViewById(R.id.scc_float_window_video_fl);
        mVideoViewFL = (FrameLayout) mFloatLayout.findViewById(R.id.scc_float_window_videoview_fl);
        mVideoAvatarIv = (ImageView) mFloatLayout.findViewById(R.id. scc_float_window_video_iv);
        mVideoChro = (Chronometer) mFloatLayout.findViewById(R.id.scc_float_window_video_chro);

        mAudioGroupFL = (FrameLayout) mFloatLayout.findViewById( R.id.scc_float_window_audio_group_fl);
        mAudioGroupIv = (ImageView) mFloatLayout.findViewById( R.id.scc_float_window_audio_group_iv);
        mAudioGroupChro = (Chronometer) mFloatLayout.findViewById( R.id.scc_float_window_audio_group_chro);

    }

    public View getFloatView() {
        return mFloatLayout;
    }

    /**
     * 触发双人视频的计时
     */
    public void startVideoChronometer(){
        SccLog.d("SccLog", "SccFloatWindowView startVideoChronometer ");
        // Start time of the call, subtracted from System.currentTimeMillis() below, so it is a
        // wall-clock millisecond value.
        long chronoVoiceTime = SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime();

        // Chronometer counts from an elapsedRealtime base, so the wall-clock time already elapsed
        // is moved onto that clock. Example: a call started 90000 ms ago gives base =
        // elapsedRealtime - 90000, and the timer shows 01:30 at once.
        long base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - chronoVoiceTime);

        mVideoChro.setBase(base);
        mVideoChro.start();
        mVideoChro.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mVideoChro, View.VISIBLE);
    }

    /**
     * 触发计时
     */
    public void startChronometer(){
        SccLog.d("SccLog", "SccFloatWindowView startChronometer ");
        long chronoVoiceTime = SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime();
        long base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - chronoVoiceTime);

        // The same media type test is used in getChronometerTimeStr, so the text read back always
        // comes from the timer started here.
        if (SccChatEngineManager.getInstance().getSccChatSession().getMediaType() == 1){
            //1v1 视频模式
            startVideoChronometer();
        } else{
            //1v1语音 和 群语音
            mAudioGroupChro.setBase(base);
            mAudioGroupChro.start();
            mAudioGroupChro.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAudioGroupChro, View.VISIBLE);
        }
    }

    /**
     * 暂停计时
     */
    public void stopChronometer(){
        // Null checks let this be called before initView without failing; both timers are stopped
        // whatever the call type.
        if (null != mAudioGroupChro){
            mAudioGroupChro.stop();
        }

        if (null != mVideoChro){
            mVideoChro.stop();
        }
    }

    /**
     * 根据通话类型获取 格式化计时的时间 00:00
     */
    public String getChronometerTimeStr(){
        String timeStr = "";
        if (SccChatEngineManager.getInstance().getSccChatSession().getMediaType() == 1){
            //1v1 视频模式
            timeStr = mVideoChro.getText().toString();
        } else{
            //1v1语音 和 群语音
            timeStr = mAudioGroupChro.getText().toString();
        }
        // An empty timer text, meaning no tick has been shown yet, is reported as zero time.
        if (TextUtil.isEmpty(timeStr)){
            return "00:00";
        }

        // Strips an hour field that is zero. Example: "00:05:12" has length 8, splits to hour 0,
        // and returns "05:12", while "1:02:03" keeps its hour. Texts shorter than 7, such as
        // "05:12" or the waiting label, are returned unchanged.
        if (timeStr.length() >= 7){
            int index = timeStr.indexOf(":");
            int length = timeStr.length() ;
            String[] time = timeStr.split(":");
            int hour = Integer.parseInt(time[0]);
            if (hour <= 0){
                timeStr = timeStr.substring(index+1, length);
            }
        }
        return timeStr;
    }

    public void setFloatWindowForVideo(){
        SccLog.d("SccLog", "SccFloatWindowView setFloatWindowForVideo ");
        mVideoFL.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mVideoFL, View.VISIBLE);
        mAudioGroupFL.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mAudioGroupFL, View.GONE);

        // Remote video is shown only when the session status equals 11 and a remote view exists;
        // any other status shows the remote avatar with no timer.
        if (SccChatEngineManager.getInstance().getSccChatSession().getSccStatus() == 11){
            if (null != SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView()){
                SccLog.d("SccLog", "SccFloatWindowView add getRemoteVideoView ");
                mVideoViewFL.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mVideoViewFL, View.VISIBLE);
                mVideoAvatarIv.setVisibility(View.GONE);
                // A view can have only one parent, so the remote view is taken from its current
                // container first; addView would throw if it were still attached elsewhere.
                SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
                mVideoViewFL.addView(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
                startVideoChronometer();
            }

        } else{
            SccLog.d("SccLog", "SccFloatWindowView null == RemoteVideoView ");
            // Clears any remote video left from an earlier call of this method, so the avatar is
            // the only content shown.
            mVideoViewFL.removeAllViews();
            mVideoViewFL.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mVideoViewFL, View.GONE);
            mVideoChro.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mVideoChro, View.GONE);
            Glide.with(mContext).load(SccChatEngineManager.getInstance().getSccChatSession().getRemoteAvatarUrl()).
                    error(R.mipmap.ic_default_head).into(mVideoAvatarIv);
        }
        mFloatLayout.setOnTouchListener(this);
    }

    public void setFloatWindowForAudio(){
        SccLog.d("SccLog", "SccFloatWindowView showAudioFloatWindow ");
        mVideoFL.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mVideoFL, View.GONE);
        mAudioGroupFL.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mAudioGroupFL, View.VISIBLE);
        mAudioGroupFL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scc_float_window_layer_bg));
        mAudioGroupIv.setImageResource(R.mipmap.scc_audio_float_window);
        // Below status 11, the timer shows the waiting text instead of counting; otherwise
        // counting starts from the session start time.
        if (SccChatEngineManager.getInstance().getSccChatSession().getSccStatus() < 11) {
            mAudioGroupChro.setText("等待接听");
        } else{
            startChronometer();
        }
        mFloatLayout.setOnTouchListener(this);
    }

    public void setFloatWindowForGroup(){
        SccLog.d("SccLog", "SccFloatWindowView showAudioFloatWindow ");
        mVideoFL.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mVideoFL, View.GONE);
        mAudioGroupFL.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mAudioGroupFL, View.VISIBLE);
        mAudioGroupFL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scc_float_window_layer_bg));
        // For room type 2 the video icon is used; other room types keep the icon already in the
        // layout.
        if (SccChatEngineManager.getInstance().getSccChatSession().getRoomType() == 2){
            mAudioGroupIv.setImageResource(R.mipmap.scc_video_float_window);
        }
        if (SccChatEngineManager.getInstance().getSccChatSession().getSccStatus() < 11) {
            mAudioGroupChro.setText("等待接听");
        } else{
            startChronometer();
        }
        mFloatLayout.setOnTouchListener(this);
    }

    public void destory() {
        SccLog.i("SccLog", "SccFloatWindowView destory ...");
        // After this, mContext is null, so the set* methods and Glide loading must not be called
        // again on this instance.
        mFloatLayout.setOnTouchListener(null);
        mVideoViewFL.removeAllViews();
        mContext = null;
    }


    public interface FloatActionListener{
        void actionMove(int rawX, int rawY);
        void actionUp();
    }
}
