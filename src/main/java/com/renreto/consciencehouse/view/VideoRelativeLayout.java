/*
 * Embeds the player from IjkVideoView.getInstance in an inflated layout and switches its overlays
 * to match the window mode and content type: the loading/state view, error panel, audio cover,
 * control tab and radio title/wave GIF. A startPlay overload moves the player into this layout,
 * registers its listeners through plarListener and applies setViewState. From then on the player
 * callbacks and onClick drive pausePlay, resetPlay and the overlay changes. A Handler on the
 * view's thread delivers a delayed mobile-data toast (500), a delayed content refresh (300) and a
 * one-second progress tick (200), and all of these are cancelled on detach. Playback position is
 * kept in the content bean on redraw and in a SharedPreferences history of at most 20 entries.
 */
package com.renreto.consciencehouse.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FullWindowPlayActivity;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.manager.HistoryPlayUtil;
import com.renreto.consciencehouse.utils.AndroidUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.util.LinkedList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit.callback.YRequestCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放
 */

public class VideoRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Log tag for every LogCat call in this view.
     */
    private static final String TAG = "VideoRelativeLayout";

    /**
     *  默认的小窗口模式
     */
    public static final int SMALL_WINDOW_PLAY =1 ;

    /**
     *  半屏播放模式
     */
    public static final int HALF_WINDOW_PLAY =2 ;

    /**
     *  全屏播放模式
     */
    public static final int FULL_WINDOW_PLAY =3 ;

    /**
     *  直播音频播放模式
     */
    public static final int AUDIO_WINDOW_PLAY =4 ;

    /***
     *  电台转播模式
     */
    public static final int FM_WINDOW_PLAY =5 ;

    //默认的小窗口模式
    private int mWindowType =SMALL_WINDOW_PLAY;

    /**
     * Constructor context. onClick casts it to Activity to start and finish screens, and refills
     * it from the top activity when it is null.
     */
    private Context mContext;
    private TextView mPlayErrorBt;
    private TextView mPlayErrorTx;
    private View mPlayErrorView;
    private ImageView mCoverImg;
    private View mAudioView;
    private FrameLayout mFrameLayout;
    /**
     * Reassigned from IjkVideoView.getInstance in initView and in each startPlay. All playback
     * calls, state queries and listener registration go through this field.
     */
    private IjkVideoView mIjkVideoView;
    /**
     * URL of the current item: the SD or HD stream for types 4 and 6, getUrl for other types, or
     * the radio URL. startPlay compares it with the player's loaded URI to decide whether to
     * reload, and the play history uses it as its key.
     */
    private String mPlayUrl;
    /**
     * Item being played. Most branches test its content type in ranges: types 4–5 follow the live
     * path, and types below 4 or above 5 store and restore a seek position.
     */
    private ContentDetailsBean mContentDetailsBean;
    private ImageView mStateImg;
    private View mStateView;
    private View mPlayTabView;
    private ImageView mTabStateImg;
    private ImageView mPlayFullImg;
    /**
     * Progress bar in player position units. onPrepared and onInfo set its max to the duration,
     * and the 200 tick sets its progress.
     */
    private SeekBar mSeekBar;
    /**
     * Set only by the radio startPlay. A subType of 2 makes onPrepared seek by elapsed time.
     */
    private TransceiverBean mTransceiverBean;

    private TextView mFMTitle;
    private TextView mFMAuthor;
    private TextView mTvFm;
    private GifImageView mGifFmWave;
    /**
     * Wave animation built in the radio startPlay. It starts on prepare or resume, and stops on
     * pause, error, completion and FM state-4 info events. It stays null until a radio item with a
     * URL has started.
     */
    GifDrawable gifDrawable = null;
    private ImageView ivFmDefWave;

    /**
     * Each of the three constructors calls initView, so every child reference exists before any
     * other method runs.
     */
    public VideoRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 再线程修改UI；
     */
    private Handler mHandler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 500){
                WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.net_is_data));
            }else  if (msg.what == 300){
                if(mWindowType!=FM_WINDOW_PLAY) {
                    updateContentDetailsBean(mContentDetailsBean);
                }
            }else if (msg.what == 200){

                // The bar's max is the player duration, so the raw current position can be used as
                // progress without scaling.
                if (mSeekBar != null) {
                    mSeekBar.setProgress(mIjkVideoView.getCurrentPosition());
                }
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate();
                }
                // Reposts itself, so a single 200 message keeps a one-second tick running.
                // startPlay and onPrepared send 200, and onDetachedFromWindow removes it.
                mHandler.sendEmptyMessageDelayed(200, 1000);
            }

        }
    };


    /**
     * 保存播放历史
     * @param seek 播放进度
     */
    public void setHistoryPlayList(int seek) {
        // Reads the stored JSON list, appends one entry and writes the whole list back under key
        // History in the HistoryPlay preferences.
        LinkedList<ContentDetailsBean> historyPlay = getHistoryPlay();
        if (historyPlay == null) {
            historyPlay = new LinkedList<>();
        } else if (historyPlay.size() >= 20) {
            historyPlay.removeFirst();
        }
        // The saved entry keeps only the URL and seek. Other bean fields stay at their defaults.
        ContentDetailsBean contentDetailsBean  =new ContentDetailsBean();
        contentDetailsBean.setUrl(mPlayUrl);
        contentDetailsBean.setSeek(seek);
        historyPlay.addLast(contentDetailsBean);

        SharedPreferences sp = HouseApplication.getContext().getSharedPreferences("HistoryPlay", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("History", gson.toJson(historyPlay));
        // commit writes synchronously, so the next getHistoryPlay call reads the new list.
        editor.commit();
    }

    /**
     * 根据文件的url 获取播放历史进度
     */
    private int getHistorySeek() {
        // Returns 0 when there is no URL or bean, the type is 4 or above, nothing is saved, or no
        // entry matches. The scan runs from the front and returns the first match, so for a URL
        // saved twice the older entry's seek is returned.
        LinkedList<ContentDetailsBean> historyPlay = getHistoryPlay();
        if (mPlayUrl != null && mContentDetailsBean != null &&mContentDetailsBean.getContentType() < 4 && historyPlay != null) {
            for (ContentDetailsBean data : historyPlay) {
                if (mPlayUrl.equals(data.getUrl())) {
                    return data.getSeek();
                }
            }
        }
        return 0;
    }

    /**
     * Returns null when nothing has been saved yet, and setHistoryPlayList treats that as an empty
     * list. The TypeToken keeps the generic element type, so Gson builds ContentDetailsBean
     * entries rather than maps.
     */
    private LinkedList<ContentDetailsBean> getHistoryPlay() {
        SharedPreferences sp = HouseApplication.getContext().getSharedPreferences("HistoryPlay", Context.MODE_PRIVATE);
        String historyStr = sp.getString("History", null);
        if (historyStr == null) {
            return null;
        }
        Gson gson = new Gson();

        return gson.fromJson(historyStr, new TypeToken<LinkedList<ContentDetailsBean>>(){}.getType());
    }

    /**
     * Removes all three message codes, including the self-reposting 200 tick, then drops the
     * Handler. The listeners and start methods check mHandler for null before using it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeMessages(500);
            mHandler.removeMessages(300);
            mHandler.removeMessages(200);
            mHandler = null;
        }

    }


    /**
     * The listener is called on each 200 tick, about once per second, after the seek bar has been
     * updated.
     */
    public void setBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    public interface OnBufferingUpdateListener{
        void onBufferingUpdate();
    }

    /**
     * Receives the player's completion after this view has updated its own overlays and history.
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }
    private OnCompletionListener mOnCompletionListener;
    public interface OnCompletionListener{
        void onCompletion(IMediaPlayer iMediaPlayer);
    }


    /**
     * Inflates the play layout, stores every child used later, routes five clickable views to
     * onClick and replaces this view's children with the inflated tree. The player is fetched here
     * but is only added to mFrameLayout in startPlay.
     */
    private void initView(Context context) {
        mContext = context;
        // Hides the floating player view before this layout takes the player.
        FloatPlayerManager.getInstance().hideFloatPlayerView();
        View playView = View.inflate(context, R.layout.full_window_play_layout, null);
        mFrameLayout  = (FrameLayout) playView.findViewById(R.id.full_videoview);
        mIjkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        mPlayErrorView= playView.findViewById(R.id.paly_error_view);

        mStateView = playView.findViewById(R.id.conten_play_state_view);
        mStateImg =(ImageView) playView.findViewById(R.id.conten_play_state_img);
        mPlayErrorTx = (TextView) playView.findViewById(R.id.paly_error_tx);
        mAudioView = playView.findViewById(R.id.audio_type_view);

        mCoverImg = (ImageView)playView.findViewById(R.id.cover_img);

        mPlayTabView = playView.findViewById(R.id.play_tab_view);
        mTabStateImg = (ImageView) playView.findViewById(R.id.play_state_img);

        mPlayFullImg =(ImageView) playView.findViewById(R.id.play_full_img);
        mPlayFullImg.setOnClickListener(this);

        // The audio area and the retry button are made focusable so they can be selected without
        // touch.
        mAudioView.setFocusable(true);
        mAudioView.setOnClickListener(this);
        mTabStateImg.setOnClickListener(this);
        mStateImg.setOnClickListener(this);

        mSeekBar = (SeekBar) playView.findViewById(R.id.play_seekbar);

        //电台
        mFMTitle = playView.findViewById(R.id.tv_fm_title);
        mFMAuthor = playView.findViewById(R.id.tv_fm_author);
        mTvFm= playView.findViewById(R.id.tv_fm);
        mGifFmWave = playView.findViewById(R.id.gif_fm_wave);
        ivFmDefWave= playView.findViewById(R.id.iv_fm_def_wave);


        mPlayErrorBt=(TextView) playView.findViewById(R.id.again_paly_data_bt);
        mPlayErrorBt.setFocusable(true);
        mPlayErrorBt.setOnClickListener(this);

        // Clearing first keeps a second initView call from stacking two copies of the layout.
        removeAllViews();
        addView(playView);

    }

    /**
     * Registers five player callbacks against this view's overlays. Each startPlay calls it before
     * setting a source. Shared fields: mPlayState holds the last reported state, isFristWifi
     * limits the buffering toast, and isAgain forces a restart from 0 after a retry.
     */
    private void plarListener() {
        //播放错误
        mIjkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                LogCat.e(TAG, mIjkVideoView.getCurrentPosition() + "--setOnErrorListener----" + mp.getDuration());
                // Stores the state so the buffering listener reports only later changes, then
                // cancels the pending toast and refresh messages so they don't fire after an
                // error.
                mPlayState =mIjkVideoView.getCurrentState();
                if (mHandler!=null){
                    mHandler.removeMessages(500);
                    mHandler.removeMessages(300);
                }
                // Radio mode reports -1, stops the wave and shows the level-1 icon if the state
                // view was hidden. It returns without touching the error panel.
                if(mWindowType== FM_WINDOW_PLAY){
                    if(mPlayStateCallBack!=null){
                        mPlayStateCallBack.onPlayState(-1);
                    }

                    if (gifDrawable!=null){
                        gifDrawable.stop();
                    }


                    if (mStateView.getVisibility() == View.GONE) {
                        mStateView.setVisibility(View.VISIBLE);
                        mTabStateImg.setImageLevel(1);
                        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        mStateImg.clearAnimation();
                        mStateImg.setImageLevel(1);
                    }
                    return false;
                }

                // Types 4 and 5 with a callback: online, it reports -1 and shows the loading
                // spinner on a dark background. Offline, it shows the network-error panel with a
                // retry label.
                if(mPlayStateCallBack !=null&&mContentDetailsBean!=null&&mContentDetailsBean.getContentType()>3&&mContentDetailsBean.getContentType()<6) {

                    if (SystemInfoUtil.netIsConnect()) {
                        mPlayStateCallBack.onPlayState(-1);
                        mStateView.setVisibility(View.VISIBLE);
                        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                        mStateImg.startAnimation(operatingAnim);
                        mStateImg.setImageLevel(0);

                    } else {
                        mStateView.setVisibility(View.GONE);
                        mPlayErrorView.setVisibility(View.VISIBLE);
                        mPlayErrorTx.setText(getResources().getText(R.string.net_has_error));
                        mPlayErrorBt.setText(getResources().getText(R.string.again_data_play));}
                } else {

                    // All remaining cases hide the state view, hide the tab for types below 6 and
                    // show the error panel before choosing its text.
                    mStateView.setVisibility(View.GONE);
                    if(mContentDetailsBean!=null&&mContentDetailsBean.getContentType()<6) {
                        mPlayTabView.setVisibility(View.GONE);
                    }
                    mPlayErrorView.setVisibility(View.VISIBLE);

                    // Type 4 only reaches this point without a callback. It gets the audio-error
                    // text and stops.
                    if (mContentDetailsBean.getContentType() == 4) {
                        mStateView.setVisibility(View.GONE);
                        mPlayErrorView.setVisibility(View.VISIBLE);
                        mPlayErrorTx.setText(getResources().getText(R.string.play_audio_error));
                        mPlayErrorBt.setText(getResources().getText(R.string.again_data_play));
                        return false;
                    }else {
                        if (SystemInfoUtil.netIsConnect()) {
                            // Type 4 has already returned, so only type 5 without a callback gets
                            // here. It shows the spinner and queries the live-stream status, whose
                            // result goes to updateContentDetailsBean.
                            if (mContentDetailsBean != null && mContentDetailsBean.getContentType() > 3&&mContentDetailsBean.getContentType() <6) {

                                mPlayErrorView.setVisibility(View.GONE);
                                mStateView.setVisibility(View.VISIBLE);
                                mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                                mStateImg.startAnimation(operatingAnim);
                                mStateImg.setImageLevel(0);
                                getContentDetailsData();

                                return false;

                            }else {
                                // Both branches set the same text, so any other online type shows
                                // the audio-error message with a reload label.
                                if (mContentDetailsBean != null && (mContentDetailsBean.getContentType() == 3||mContentDetailsBean.getContentType() ==5)) {
                                    mPlayErrorTx.setText(getResources().getText(R.string.play_audio_error));

                                }else {
                                    mPlayErrorTx.setText(getResources().getText(R.string.play_audio_error));
                                }
                            mPlayErrorBt.setText(getResources().getText(R.string.again_video_load));
                            }
                    } else {
                        // Offline: network-error text with a retry label.
                        mPlayErrorTx.setText(getResources().getText(R.string.net_has_error));
                        mPlayErrorBt.setText(getResources().getText(R.string.again_data_play));
                    }
                }

                }

                // Any error path that falls through marks the mobile-data toast as already handled
                // for the buffering listener.
                isFristWifi=true;
                return false;
            }
        });
        mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
                    // Cancels the 30-second toast from the radio start and the 10-second refresh
                    // from resetPlay, because the source has now prepared.
                    if (mHandler!=null){
                        mHandler.removeMessages(500);
                        mHandler.removeMessages(300);
                    }
                LogCat.e(TAG, "----setOnPreparedListener---");
                    if(mPlayStateCallBack !=null){
                        // Reports 3, the same code resetPlay sends.
                        mPlayStateCallBack.onPlayState(3);
                    }
                    isFristWifi =true;
                    if (mSeekBar != null) {
                        // The max comes from the prepared duration, so later 200 ticks map the
                        // position directly onto the bar.
                        mSeekBar.setMax(mIjkVideoView.getDuration());
                    }
                    mPlayErrorView.setVisibility(View.GONE);
                // Live radio (subType 2): jumps by the absolute difference between the current
                // Unix time in seconds and the stored seek value. With 1000 now and 940 stored,
                // this calls seekTo(60000).
                if(mTransceiverBean!=null && mTransceiverBean.getSubType()==2){ //电台 大直播
                    int now = (int)(System.currentTimeMillis()/1000);
                    int seek = Math.abs(now-mTransceiverBean.getSeek());//相差秒数
                    LogCat.e(TAG, now+"--setOnPreparedListener--2--" + mTransceiverBean.getSeek());
                    LogCat.e(TAG, iMediaPlayer.getDuration()-seek+"--setOnPreparedListener--2--" + seek);
                    mIjkVideoView.seekTo(seek * 1000);
                }
                    // Starts the one-second progress tick.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(200);
                    }
                    mStateView.setVisibility(View.GONE);
                    // Audio and FM modes keep their own tab visibility. Other modes show the tab,
                    // except in the small window. Type 6 shows the tab in every mode.
                    if (mWindowType != AUDIO_WINDOW_PLAY&&mWindowType != FM_WINDOW_PLAY) {

                        mPlayTabView.setVisibility(mWindowType == SMALL_WINDOW_PLAY ? View.GONE : View.VISIBLE);
                    }
                    if (mContentDetailsBean!=null&&mContentDetailsBean.getContentType() == 6) {
                        mPlayTabView.setVisibility(View.VISIBLE);
                    }
                    // 非Wi-Fi网络，提示
                    if ((mWindowType == HALF_WINDOW_PLAY || mWindowType == AUDIO_WINDOW_PLAY||mWindowType == FULL_WINDOW_PLAY)&&!SystemInfoUtil.isWifi()) {
                        WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.net_is_data));
                    }
                    // Radio items start the wave animation together with playback.
                    if(gifDrawable!=null){
                        gifDrawable.start();
                    }
                    mIjkVideoView.start();

                    // In half and full modes, types outside 4–5 resume from the bean's stored seek
                    // after start. For example, a stored seek of 90000 moves the player to 90000
                    // right after playback begins.
                    if(mContentDetailsBean!=null&&(mWindowType == HALF_WINDOW_PLAY||mWindowType == FULL_WINDOW_PLAY)
                            &&(mContentDetailsBean.getContentType()<4||mContentDetailsBean.getContentType()>5)) {
                        mIjkVideoView.seekTo(mContentDetailsBean.getSeek());
                    }
                    // The retry button sets isAgain. This overrides the stored seek with 0 once,
                    // and clearing the flag lets the next prepare use the stored position again.
                    if(isAgain){
                        isAgain=false;
                        mIjkVideoView.seekTo(0);
                    }

            }
        });

        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
                // Stores the completed state, so the buffering listener reports only later
                // changes.
                mPlayState =mIjkVideoView.getCurrentState();
                LogCat.e(TAG, mIjkVideoView.getCurrentPosition() + "--setOnCompletionListener----" + iMediaPlayer.getDuration());
                if(mPlayStateCallBack !=null){
                    mPlayStateCallBack.onPlayState(2);
                }
                // Records the finished URI through HistoryPlayUtil with fixed arguments 2 and 0.
                HistoryPlayUtil.addPlayHistoryData(mIjkVideoView.getVideoURI(), null, null, 2, 0);

                // Video modes show the state view with the level-2 icon on a transparent
                // background.
                if((mWindowType != AUDIO_WINDOW_PLAY)&&(mWindowType != FM_WINDOW_PLAY)) {
                    mStateView.setVisibility(View.VISIBLE);
                    mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    mStateImg.clearAnimation();
                    mStateImg.setImageLevel(2);
                }
                // In FM mode, when the wave exists, the player is paused and the level-1 icon is
                // shown, the same as a manual pause.
                if(mWindowType == FM_WINDOW_PLAY){
                    if (gifDrawable!=null){
                        mIjkVideoView.pause();
                        mStateView.setVisibility(View.VISIBLE);
                        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        mStateImg.clearAnimation();
                        mStateImg.setImageLevel(1);
                        gifDrawable.stop();
                    }
                }

                // The outside listener runs last, after this view's state has been updated.
                if(mOnCompletionListener !=null){
                    mOnCompletionListener.onCompletion(iMediaPlayer);
                }

            }
        });

        mIjkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int i, int i1) {
                // Resets the max on every info event, so the bar follows the latest duration the
                // player reports.
                if (mSeekBar != null) {
                    mSeekBar.setMax(mIjkVideoView.getDuration());
                }
                LogCat.e(TAG, mWindowType+"----setOnInfoListener--" + mIjkVideoView.getCurrentState());
                // FM in state 4 follows the error path: it reports -1, stops the wave and shows
                // the level-1 icon if the state view was hidden.
                if(mWindowType == FM_WINDOW_PLAY && mIjkVideoView.getCurrentState() ==4) {
                    if (mPlayStateCallBack != null) {
                        mPlayStateCallBack.onPlayState(-1);
                    }

                if (gifDrawable!=null){
                    gifDrawable.stop();
                }

                    if (mStateView.getVisibility() == View.GONE) {
                        mStateView.setVisibility(View.VISIBLE);
                        mTabStateImg.setImageLevel(1);
                        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        mStateImg.clearAnimation();
                        mStateImg.setImageLevel(1);
                    }
                }

                // Only when the player still holds this view's URL and is in state 3 or 4 is the
                // overlay removed and the tab shown with icon level 0.
                if(TextUtil.isNotEmpty(getVideoUrl())){
                    if(getVideoUrl().equals(mPlayUrl)){
                        if(mIjkVideoView.getCurrentState() ==4||mIjkVideoView.getCurrentState() ==3){
                            mTabStateImg.setImageLevel(0);
                            mStateView.setVisibility(View.GONE);
                            mPlayTabView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                return false;
            }
        });


        mIjkVideoView.setBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int i) {

                // A state goes to the callback only when it differs from mPlayState, so many
                // buffering updates in one state give one call.
                if(mPlayStateCallBack !=null&&mPlayState !=mIjkVideoView.getCurrentState()){
                    mPlayState = mIjkVideoView.getCurrentState();
                    mPlayStateCallBack.onPlayState(mIjkVideoView.getCurrentState());
                }

                // Shows the data toast at most once. The first non-Wi-Fi update sets the flag, and
                // any Wi-Fi update sets it too. Because onPrepared and onError also set it, only
                // updates that arrive before the first prepare or error can trigger this toast.
                if(!isFristWifi && !SystemInfoUtil.isWifi()){
                    isFristWifi =true;
                    WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.net_is_data));

                }
                if(SystemInfoUtil.isWifi()){
                    isFristWifi =true;
                }
            }
        });


    }

    /**
     * Returns the player's loaded URI, or null while no player is assigned. onInfo compares it
     * with mPlayUrl to tell whether the player still holds this view's item.
     */
    public String getVideoUrl(){
        if(mIjkVideoView!=null){
            return mIjkVideoView.getVideoURI();
        }
        return null;
    }

    /**
     * Requests the live-stream status for the bean's topic. The bean is marked closed when the
     * response's string form contains the character 0. Failure and exception leave the flag
     * unchanged, and all three paths end in updateContentDetailsBean.
     */
    private void getContentDetailsData() {
        Contentlmpl.getLiveStream(mContentDetailsBean.getTopicId(), new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                boolean closeLive = false ;
                try {
                    // A response printing as 0 sets closeLive true, and one printing as 1 leaves
                    // it false. A null response throws here, and the empty catch keeps it false.
                    closeLive=o.toString().contains("0");
                } catch (Exception e) {
                }
                mContentDetailsBean.setCloseLive(closeLive);
                updateContentDetailsBean(mContentDetailsBean);
            }
            @Override
            public void onFailed(int code, String msg) {
                updateContentDetailsBean(mContentDetailsBean);
            }

            @Override
            public void onException(Throwable t) {
                updateContentDetailsBean(mContentDetailsBean);
            }
        });
    }

    /**
     * First applies mode-specific settings, then a second pass that treats small, half and full as
     * video modes and audio and FM as panel modes. startPlay calls it after setting the source,
     * and the radio start calls it with the current mode.
     */
    public void setViewState(int windowType){
        mWindowType = windowType;

        // Any mode value below 2, which includes small (1), hides the tab and the tab icon.
        if(mWindowType<HALF_WINDOW_PLAY){
            mPlayTabView.setVisibility(View.GONE);
            mTabStateImg.setVisibility(View.GONE);
        }else if(mWindowType == HALF_WINDOW_PLAY){
            mPlayTabView.setVisibility(View.VISIBLE);
            mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
            mPlayFullImg.setImageLevel(0);
        }else if(mWindowType == AUDIO_WINDOW_PLAY){

            // Audio mode shows the cover over a primary-colour panel and brings the tab above it.
            mAudioView.setVisibility(View.VISIBLE);
            mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            mCoverImg.setVisibility(View.VISIBLE);
            mPlayTabView.setVisibility(View.VISIBLE);

            mPlayTabView.bringToFront();

            mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mPlayFullImg.setImageLevel(1);

        }else if(mWindowType == FM_WINDOW_PLAY){
            // FM sets the tab gone and then visible, so it ends visible. It also hides the seek
            // bar and tab icon and shows the FM label.
            mPlayTabView.setVisibility(View.GONE);
            mPlayTabView.setVisibility(View.VISIBLE);
            mPlayFullImg.setImageLevel(1);
            mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mSeekBar.setVisibility(View.GONE);
            mTabStateImg.setVisibility(View.GONE);
            mTvFm.setVisibility(View.VISIBLE);
        }


        if((mWindowType != AUDIO_WINDOW_PLAY)&&(mWindowType != FM_WINDOW_PLAY)) {// 视屏类型 或者 大直播
            // Video modes: a stored state of 3 hides the state view, and any other stored state,
            // including the initial 0, shows the level-1 icon.
            if (mPlayState == 3) {
                mStateView.setVisibility(View.GONE);
            } else {
                mStateView.setVisibility(View.VISIBLE);
                mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                mStateImg.clearAnimation();
                mStateImg.setImageLevel(1);
            }
            if (mContentDetailsBean != null) {
                LogCat.e(TAG, "mContentDetailsBean ======" +mContentDetailsBean.getContentType());
                // Types below 4 get a seek bar that can't take focus. Other types get a listener
                // that seeks when the finger lifts, or pauses with a toast when there is no
                // connection.
                if (mContentDetailsBean.getContentType() < 4) {
                    mSeekBar.setFocusable(false);
                    mSeekBar.setFocusableInTouchMode(false);
                } else{
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (!AndroidUtils.getNetConnectState()) {
                            WToast.showText(HouseApplication.getContext(), "网络不给力,请稍后再试");
                            pausePlay();
                        } else {
                            // Seeks to the released progress. It uses the same units as the player
                            // position because the max is the duration.
                            mIjkVideoView.seekTo(seekBar.getProgress());
                        }
                    }
                });
            }
                // Types 3 and 5 show the cover on the primary-colour audio panel. Other types keep
                // the panel transparent over the video and hide the cover.
                if( mContentDetailsBean.getContentType()==3||mContentDetailsBean.getContentType()==5){
                    mPlayFullImg.setVisibility(View.VISIBLE);
                    mAudioView.setVisibility(View.VISIBLE);
                    mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mCoverImg.setVisibility(View.VISIBLE);


                }else {
                    mPlayFullImg.setVisibility(View.VISIBLE);
                    mAudioView.setVisibility(View.VISIBLE);
                    mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    mCoverImg.setVisibility(View.GONE);
                }
            }

            // Hides the tab in every video mode, overriding the VISIBLE set for half mode above.
            // onPrepared shows it again for non-small modes.
            mPlayTabView.setVisibility(View.GONE);

        }else {
            // Audio and FM modes hide the seek bar, tab icon, state view and full-screen button.
            // They show the radio background as the cover and bring the tab to the front.
            mSeekBar.setVisibility(View.GONE);
            mTabStateImg.setVisibility(View.GONE);
            mStateView.setVisibility(View.GONE);
            mPlayFullImg.setVisibility(View.GONE);
            mAudioView.setVisibility(View.VISIBLE);
            mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            mCoverImg.setImageResource(R.drawable.transceiver_bg);
            mCoverImg.setVisibility(View.VISIBLE);
            mPlayTabView.setVisibility(View.VISIBLE);
            mPlayTabView.bringToFront();
        }

    }

/**
 * Receives the state codes sent in this view: -1 on errors, 2 on completion, 3 on prepare and
 * resume, 4 on pause, and any new player state seen during buffering.
 */
public interface  PlayStateCallBack{
        void onPlayState(int what);
}
    private PlayStateCallBack mPlayStateCallBack;
    /**
     * Last state recorded by the error, completion and buffering listeners. It starts at 0, and
     * setViewState hides the state overlay only when it is 3.
     */
    private  int mPlayState;

    public void setPlayStateCallBack(PlayStateCallBack playStateCallBack) {
        mPlayStateCallBack = playStateCallBack;
    }


    /**
     * A null argument shows the error panel. With no current bean nothing happens. A closed live
     * item replaces the bean and shows the level-2 icon, and an item that has not started shows
     * the error panel. Otherwise the current bean's cover is shown. Every check reads the field,
     * not the argument; the shown callers pass the field itself.
     */
    public void updateContentDetailsBean(ContentDetailsBean bean) {
        if(bean==null){
            mPlayErrorView.setVisibility(View.VISIBLE);
            return;
        }
        if(mContentDetailsBean==null){
            return;
        }
        if(mContentDetailsBean.isCloseLive()){
            mContentDetailsBean = bean;
            mPlayErrorView.setVisibility(View.GONE);
            mStateView.setVisibility(View.VISIBLE);
            mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mStateImg.clearAnimation();
            mStateImg.setImageLevel(2);
            return;
        }else if(mContentDetailsBean.isNotStart()){
            mStateView.setVisibility(View.GONE);
            mPlayErrorView.setVisibility(View.VISIBLE);
            return;
        }
        seVideotCoverUrl(mContentDetailsBean.getCoverUrl());
    }

    /**
     * 开始播放
     *startPlay
     * @param contentDetailsBean 内容详情
     * @param windowType  小窗口模式，半屏播放模式，全屏播放模式
     * @param  stateCallBack 播放状态回调
     */
    public void startPlay(ContentDetailsBean contentDetailsBean, int windowType, PlayStateCallBack stateCallBack) {
        // A null item returns before any state changes, so the previous item keeps playing.
        if(contentDetailsBean==null){
            return;
        }

        // Hides the floating player view only when it is showing.
        if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
            FloatPlayerManager.getInstance().hideFloatPlayerView();
        }
        mContentDetailsBean =contentDetailsBean;
        if(mContentDetailsBean.getContentType()==4|| mContentDetailsBean.getContentType()==6){
            //直播需要根据SD/HD,sd可能会null,判空
            mPlayUrl = TextUtil.isEmpty(mContentDetailsBean.getSdUrl())?mContentDetailsBean.getHdUrl():mContentDetailsBean.getSdUrl();
        }else {
            // All other content types play getUrl directly.
            mPlayUrl =mContentDetailsBean.getUrl();
        }

        mIjkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());

         LogCat.e(TAG, mIjkVideoView.isPlaying()+ "-1--startPlay----" + mIjkVideoView.getCurrentPosition());
        // A View can have only one parent, and addView throws if the child is still attached
        // elsewhere. So the player is detached from any earlier container before it is added here.
        mFrameLayout.removeAllViews();

        if(mIjkVideoView.getParent()==null){
            mFrameLayout.addView(mIjkVideoView);
        }else {
            ViewUtil.removeSelfFromParent(mIjkVideoView);
            mFrameLayout.addView(mIjkVideoView);
        }

        // Listeners are registered before the source changes, so prepare and error callbacks from
        // this item reach this view.
        plarListener();
        //加载封面
        Glide.with(mContext).load(contentDetailsBean.getCoverUrl()).error(R.mipmap.load_error_dfimg).into(mCoverImg);

        LogCat.e(TAG, mIjkVideoView.isPlaying() + "---startPlay----" +  mIjkVideoView.getCurrentPosition());
        // Replaces the callback even with null, which the two-argument overload passes.
        mPlayStateCallBack = stateCallBack;

        // The same URL is already loaded: the player is kept and continues from its current
        // position instead of reloading. The loading overlay and restart happen when it was
        // playing or in state 4; a completed or idle player loads the URL again.
        if (TextUtil.isNotEmpty(mPlayUrl) &&mPlayUrl.equals(mIjkVideoView.getVideoURI())) {
            // Restarts the progress tick, because onPrepared may not fire again for a source that
            // is already loaded.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(200);
            }
            if (mIjkVideoView.isPlaying()||mIjkVideoView.getCurrentState() ==4) {
                mCoverImg.setVisibility(View.GONE);
                mStateView.setVisibility(View.VISIBLE);
                mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                mStateImg.startAnimation(operatingAnim);
                mStateImg.setImageLevel(0);
                mTabStateImg.setImageLevel(0);

                // Seeking to the current position and then calling start resumes in place without
                // reloading.
                mIjkVideoView.seekTo(mIjkVideoView.getCurrentPosition());
                mIjkVideoView.start();
            } else if (mIjkVideoView.getCurrentState() == 5 || mIjkVideoView.getCurrentState() == 0) {
                mIjkVideoView.setVideoURI(Uri.parse(mPlayUrl));
            }
        } else {

            // A new URL is loaded. Types outside 4–5 also seek to the stored position now, and
            // onPrepared seeks again in half and full modes.
            mIjkVideoView.setVideoURI(Uri.parse(mPlayUrl));
            if (mContentDetailsBean!=null&&(mContentDetailsBean.getContentType()<4||mContentDetailsBean.getContentType()>5)) {
                mIjkVideoView.seekTo(mContentDetailsBean.getSeek());
            }


        }

        // setViewState may hide the state view for video modes. The loading spinner is set after
        // it, so the spinner stays until onPrepared or an error replaces it.
        setViewState(windowType);
        //设置loading
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
        mStateImg.startAnimation(operatingAnim);
        mStateImg.setImageLevel(0);

    }

    /**
     * 开始播放
     * @param contentDetailsBean 内容详情
     * @param windowType  小窗口模式，半屏播放模式，全屏播放模式
     */
    public void startPlay(ContentDetailsBean contentDetailsBean ,int windowType) {
        // Passes a null callback, which clears any callback set earlier.
        startPlay(contentDetailsBean ,windowType,null);
    }

    /**
     * 设置音乐封面
     * @param coverUrl
     */
    public boolean setCoverUrl(String coverUrl){

        // Shows the cover on the primary-colour audio panel and always returns true. A failed load
        // shows the error image.
        mAudioView.setVisibility(View.VISIBLE);
        mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        mCoverImg.setVisibility(View.VISIBLE);


        Glide.with(mContext).load(coverUrl).error(R.mipmap.load_error_dfimg).into(mCoverImg);

        return  true;
    }
    /**
     * Also hides the loading and tab views. updateContentDetailsBean uses it for items that are
     * neither closed nor unstarted. Always returns true.
     */
    public boolean seVideotCoverUrl(String coverUrl){

        mStateView.setVisibility(View.GONE);
        mPlayTabView.setVisibility(View.GONE);
        mAudioView.setVisibility(View.VISIBLE);

        mAudioView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        mCoverImg.setVisibility(View.VISIBLE);

        Glide.with(mContext).load(coverUrl).error(R.mipmap.load_error_dfimg).into(mCoverImg);

        return  true;
    }



    /**
     * 开始播放
     *
     * @param transceiverBean 内容详情
     */
    public boolean startPlay(TransceiverBean transceiverBean) {
        // Radio start: moves the player here and registers listeners before checking the bean, so
        // a null or URL-less bean still leaves the player attached to this view.
        FloatPlayerManager.getInstance().hideFloatPlayerView();
        mIjkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        LogCat.e(TAG, "---startPlay----" );
        mFrameLayout.removeAllViews();

        if(mIjkVideoView.getParent()==null){
            mFrameLayout.addView(mIjkVideoView);
        }else {
            ViewUtil.removeSelfFromParent(mIjkVideoView);
            mFrameLayout.addView(mIjkVideoView);
        }
        plarListener();
        // A null bean stops an existing wave or shows the static wave, clears both titles and
        // returns false. An empty URL returns false with the titles unchanged.
        if(transceiverBean==null){
            if (gifDrawable!=null){
                gifDrawable.stop();
            }else {
                ivFmDefWave.setVisibility(View.VISIBLE);
            }
            mFMTitle.setText("");
            mFMAuthor.setText("");
            return false;
        }else if(TextUtil.isEmpty(transceiverBean.getUrl())){
            return false;
        }
        mTransceiverBean = transceiverBean;

        // Queues the data toast 30 seconds ahead. onPrepared and onError cancel it, so it shows
        // only if neither arrives within 30 seconds.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(500, 30000);
        }
        // Reapplies the current mode instead of forcing FM.
        setViewState(mWindowType);

        try {
            // A new GifDrawable on each call. If loading throws, gifDrawable keeps its previous
            // value, which is null on the first call.
            gifDrawable = new GifDrawable( getResources(), R.drawable.audio_wave );
        } catch (IOException e) {
            e.printStackTrace();
        }
        mGifFmWave.setImageDrawable(gifDrawable);
        mFMTitle.setText(transceiverBean.getTopicName());
        mFMAuthor.setText(transceiverBean.getAuthors());
        mPlayUrl = transceiverBean.getUrl();
        mStateView.setVisibility(View.GONE);
        mPlayTabView.setVisibility(View.GONE);
        // The URL is set last, so prepare callbacks already see the new mTransceiverBean and wave.
        mIjkVideoView.setVideoURI(Uri.parse(mPlayUrl));

        return true;
    }

    /**
     * Reports 4, shows the level-1 icon unless the error panel is visible, pauses the player and
     * stops the wave.
     */
    public void pausePlay() {
        if(mPlayStateCallBack!=null){
            mPlayStateCallBack.onPlayState(4);
        }
        if (mPlayErrorView.getVisibility() == View.GONE) {
            mStateView.setVisibility(View.VISIBLE);
            mTabStateImg.setImageLevel(1);
            mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mStateImg.clearAnimation();
            mStateImg.setImageLevel(1);
        }
        mIjkVideoView.pause();
        LogCat.e(TAG, mIjkVideoView.getCurrentPosition()+"---pausePlay---"+(mIjkVideoView==null));
        if (gifDrawable!=null){
            gifDrawable.stop();
        }
    }

    /**
     * Types outside 4–5: state 4 calls start and hides the overlay, and any other state calls
     * resume. Types 4–5, or no bean, first queue a 300 refresh. FM then starts, reapplies the
     * layout and restarts the wave; other modes show the spinner and resume.
     */
    public void resetPlay(){
        LogCat.e(TAG, mIjkVideoView.getCurrentPosition()+"---resetPlay---"+(mIjkVideoView==null));
        if(mPlayStateCallBack!=null){
            mPlayStateCallBack.onPlayState(3);
        }
        mTabStateImg.setImageLevel(0);
        if(mContentDetailsBean!=null&&(mContentDetailsBean.getContentType()<4||mContentDetailsBean.getContentType()>5)) {
            if (mIjkVideoView.getCurrentState() == 4) {
                mIjkVideoView.start();
                mTabStateImg.setImageLevel(0);
                mStateView.setVisibility(View.GONE);
            } else {
                mIjkVideoView.resume();
            }
        }else {

            if (mHandler != null) {
                // onPrepared and onError cancel this message. If neither fires within 10 seconds,
                // the cover or live state is refreshed.
                mHandler.sendEmptyMessageDelayed(300, 10000);
            }

            if(mWindowType ==FM_WINDOW_PLAY){
                mIjkVideoView.start();
                setViewState(mWindowType);

                if(gifDrawable!=null){
                    gifDrawable.start();
                }
            }else {
                mStateView.setVisibility(View.VISIBLE);
                mStateImg.setImageLevel(0);
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                mStateImg.startAnimation(operatingAnim);
                mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                mIjkVideoView.resume();
            }
        }

    }

    /**
     * Stops the player and hides the state view. Listeners, the tick and the current bean stay as
     * they are.
     */
    public void stopPlayback() {
        LogCat.e(TAG, "-1--stopPlayback---"+(mIjkVideoView==null));
        if (mIjkVideoView != null) {
            mIjkVideoView.stopPlayback();
        }
        if (mStateView != null) {
            mStateView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the progress bar and tab icon. It leaves the other controls alone.
     */
    public void setSeekBarGone() {
        if (mSeekBar != null) {
            mSeekBar.setVisibility(View.GONE);
        }
        if (mTabStateImg != null) {
            mTabStateImg.setVisibility(View.GONE);
        }
    }

    /**
     * Only state 4 counts as paused. dispatchDraw uses the same state to store progress.
     */
    public boolean isPaused () {
        return mIjkVideoView.getCurrentState() == 4;
    }

    public boolean isPlaying () {
        return mIjkVideoView.isPlaying();
    }

    public int getCurrentPosition() {
        return mIjkVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mIjkVideoView.getDuration();
    }
    /**
     * False until the first prepare, error or Wi-Fi buffering update.
     */
    private boolean isFristWifi;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The tab icon toggles on isPlaying alone.
            case R.id.play_state_img:// 播放暂停
                LogCat.e(TAG, "---play_state_img---" + mIjkVideoView.isPlaying());
                if (mIjkVideoView.isPlaying()) {
                    pausePlay();
                } else {
                    resetPlay();
                }
                break;
            case R.id.conten_play_state_img:// 播放暂停
                LogCat.e(TAG, "---conten_play_state_img---" +mIjkVideoView.getCurrentState());
                // States 5 and 1 rewind to 0 and then call resetPlay. The rewind needs the seek
                // bar, but resetPlay runs either way.
                if(mIjkVideoView.getCurrentState()==5||mIjkVideoView.getCurrentState()==1){
                    if (mSeekBar != null) {
                        mIjkVideoView.seekTo(0);
                        mSeekBar.setProgress(0);
                    }
                    resetPlay();
                }else {
                    // State 3 pauses. State 4 starts directly and, in FM, restarts the wave and
                    // reports 3. Any other state goes through resetPlay.
                    if (mIjkVideoView.getCurrentState() == 3) {
                        pausePlay();
                    } else if (mIjkVideoView.getCurrentState() == 4) {
                        mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                        mTabStateImg.setImageLevel(0);
                        mStateView.setVisibility(View.GONE);
                        mIjkVideoView.start();
                        if(mWindowType ==FM_WINDOW_PLAY){
                            if(gifDrawable!=null){
                                gifDrawable.start();
                            }
                            if(mPlayStateCallBack!=null){
                                mPlayStateCallBack.onPlayState(3);
                            }
                        }
                    }else {
                        resetPlay();
                    }
                }
                break;
            case R.id.play_full_img:// 全屏 / 半屏
                LogCat.e(TAG, "---play_full_img--" + mIjkVideoView.isPlaying());
                if (mContext == null) {
                    mContext = HouseApplication.getContext().getTopActivity();
                }
                // Types outside 4–5 save the current position into the bean, so the next screen
                // resumes from it through onPrepared's seek.
                if(mContentDetailsBean!=null&&(mContentDetailsBean.getContentType()<4||mContentDetailsBean.getContentType()>5)) {
                    mContentDetailsBean.setSeek(mIjkVideoView.getCurrentPosition());
                }
                // Half mode opens the full-screen activity, and full mode reopens the details
                // activity with isFullPlay. Both pass the bean and finish the current screen, so
                // mContext must be an Activity. Small, audio and FM modes do nothing here.
                if (mWindowType == HALF_WINDOW_PLAY) {
                    Activity activity = (Activity)mContext;
                    Intent intent = new Intent(mContext, FullWindowPlayActivity.class);
                    intent.putExtra("ContentDetailsBean", mContentDetailsBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // isBack is set on the details screen before it is finished.
                    if(activity instanceof  ContentDetailsActivity){
                        ((ContentDetailsActivity)activity).isBack=true;
                    }
                    ((Activity)mContext).finish();
                } else if (mWindowType == FULL_WINDOW_PLAY) {
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    intent.putExtra("ContentDetailsBean", mContentDetailsBean);
                    intent.putExtra("isFullPlay", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }

                break;
            case R.id.audio_type_view:
                // Above the small mode, the cover area toggles play and pause. In small mode it
                // stores a history entry with seek 0 and opens the details screen with the window
                // type and bean.
                if (mWindowType >  SMALL_WINDOW_PLAY) {
                    LogCat.e(TAG, "---full_videoview--" + mIjkVideoView.isPlaying());
                    if (mIjkVideoView.isPlaying()) {
                        pausePlay();
                    } else {
                        resetPlay();
                    }
                } else {
                    LogCat.e(TAG, "---full_videoview--" + mWindowType);
                    //全屏显示
                    if (mContext == null) {
                        mContext = HouseApplication.getContext().getTopActivity();
                    }
                    setHistoryPlayList(0);
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    intent.putExtra("WindowType", mWindowType);
                    intent.putExtra("ContentDetailsBean", mContentDetailsBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

                break;

            case R.id.again_paly_data_bt:// 重新播放
                LogCat.e(TAG, "---again_paly_data_bt--" + mIjkVideoView.isPlaying());
                mPlayErrorView.setVisibility(View.GONE);
                mStateView.setVisibility(View.VISIBLE);
                // Types outside 4–5 reset the stored seek and set isAgain, so the next onPrepared
                // starts at 0.
                if(mContentDetailsBean!=null&&(mContentDetailsBean.getContentType()<4||mContentDetailsBean.getContentType()>5)) {
                    mContentDetailsBean.setSeek(0);
                    isAgain=true;
                }

                mStateView.setBackgroundColor(mContext.getResources().getColor(R.color.color_222222));
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                mStateImg.startAnimation(operatingAnim);
                mStateImg.setImageLevel(0);
                // Pauses and then resumes the player under the loading spinner.
                mIjkVideoView.pause();
                mIjkVideoView.resume();

                break;
            default:
                break;
        }

    }
    /**
     * Set only by the retry button and cleared by onPrepared after its seek to 0.
     */
    private boolean isAgain =false;

    /**
     * Runs on every redraw of the children, so it also serves as a cheap hook for saving progress.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        // 小窗口模式下裁剪圆角
        if (mWindowType == SMALL_WINDOW_PLAY) {
            Path path = new Path();
            // A 2 dp radius converted to pixels for this screen.
            int r = DevicesUtil.dip2px(mContext, 2);// 圆角半径
            RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            // The Region.Op overload of clipPath is deprecated from API 26, and newer releases
            // reject REPLACE, so the plain intersecting form is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipPath(path);
            } else {
                canvas.clipPath(path, Region.Op.REPLACE);
            }
        }

        // 暂停时记录点播内容的播放进度
        if (mIjkVideoView != null && mIjkVideoView.getCurrentState() == 4 && mContentDetailsBean != null &&( mContentDetailsBean.getContentType() < 4||mContentDetailsBean.getContentType()>5)) {
            // Only raises the stored seek. A stored 30000 with a paused position of 45000 becomes
            // 45000, while a paused position of 20000 leaves 30000.
            if (mIjkVideoView.getCurrentPosition() > mContentDetailsBean.getSeek()) {
                mContentDetailsBean.setSeek(mIjkVideoView.getCurrentPosition());
            }
        }
        // Children are drawn after the clip, so in small mode they are cut to the rounded
        // rectangle.
        super.dispatchDraw(canvas);
    }


}
