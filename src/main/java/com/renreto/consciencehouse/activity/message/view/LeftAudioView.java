/*
 * Shows a received voice message as a bubble whose width follows its length, and plays it on tap.
 * initData stores the audio attachment, sizes the bubble through setVoiceLen and sends a read
 * receipt. A tap goes through playAudioMsg to play, which creates or reuses one AudioPlayer per
 * file path and toggles it between playing and stopped. The view is the player's listener, so the
 * OnPlayListener callbacks switch between the animated icon while playing and the static one
 * otherwise. initData must run before any tap, because playAudioMsg reads the stored attachment.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.manager.IMManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;

public class LeftAudioView extends LinearLayout implements OnPlayListener {
    private Context context;
    private View mView;

    private RelativeLayout rl_msg_content;
    private TextView tv_voice_time;
    private ImageView id_recoder_anim;

    /**
     * Bubble width bounds in pixels, 15% and 40% of the screen width, set once by initMaxOrMinLen
     * during init.
     */
    private int mMinItemWidth;
    private int mMaxItemWidth;
    private AudioAttachment audioAttachment;
    private AudioPlayer audioPlayer;
    private String audioPlayerPath;

    public LeftAudioView(Context context) {
        super(context);
        init(context);
    }

    public LeftAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public LeftAudioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_voice, this);
        rl_msg_content = (RelativeLayout) mView.findViewById(R.id.rl_msg_content);
        tv_voice_time = (TextView) mView.findViewById(R.id.tv_voice_time);
        id_recoder_anim = (ImageView) mView.findViewById(R.id.id_recoder_anim);
        initMaxOrMinLen(context);
        rl_msg_content.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                playAudioMsg();
            }
        });

        rl_msg_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, so the long press is not consumed and other handlers may still
                // get it.
                return false;
            }
        });

    }

    //注销
    public void unRegisterAudioPlayer() {
        // Only stops playback; the player and its path are kept, so the next tap on the same file
        // reuses that player.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    /*音频播放*/
    private void play(String filePath) {
        try {
            // A new player is made when none exists or a different file is asked for, and a
            // playing old player is stopped first so two clips never overlap.
            if (audioPlayer == null || !filePath.equals(audioPlayerPath)) {
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                audioPlayer = new AudioPlayer(getContext(), filePath, this);
                audioPlayerPath = filePath;
            }

            // Taps on the same file toggle: a tap while playing stops it, otherwise playback
            // starts.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else {
                audioPlayer.start(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*播放音频*/
    private void playAudioMsg() {
        // Resets to the static icon first; the animation only comes back when onPrepared fires.
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_left_3);

        // Only a non-empty path to a file that exists on the device is played; otherwise the tap
        // does nothing beyond the icon reset.
        if (TextUtil.isNotEmpty(audioAttachment.getPath()) && new File(audioAttachment.getPath()).exists()) {
            play(audioAttachment.getPath());
        }
    }

    private void initMaxOrMinLen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mMaxItemWidth = (int) (0.4f * metrics.widthPixels);
        mMinItemWidth = (int) (0.15f * metrics.widthPixels);
    }

    public void initData(IMMessage message) {
        audioAttachment = ((AudioAttachment) message.getAttachment());
        setVoiceLen(audioAttachment.getDuration());
        // Single-chat messages always get a receipt; team messages get one only when they ask for
        // an ack that has not been sent yet.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            IMManager.sendMessageReceipt(message.getSessionId(), message);
        } else {
            if (message.needMsgAck() && !message.hasSendAck()) {
                IMManager.sendTeamMessageReceipt(message);
            }
        }
    }

    public void setVoiceLen(long duration) {
        // Milliseconds become whole seconds, truncated, and anything under one second is shown as
        // 1. Example: 12500 ms gives 12, and 400 ms gives 1.
        int chatTime = Math.round(duration) / 1000;
        chatTime = chatTime == 0 ? 1 : chatTime;
        tv_voice_time.setText(Math.round(chatTime) + "\"");
        // Width is the minimum plus a 60th of the maximum per second. On a 1080 px screen (min
        // 162, max 432), 12 s gives 162 + 7.2 × 12 = 248 px, and 60 s gives 162 + 432.
        rl_msg_content.getLayoutParams().width = (int) (mMinItemWidth + mMaxItemWidth / 60f * chatTime);
    }

    @Override
    public void onPrepared() {
        // The cast below needs left_play_anim to be an animation drawable; start begins its
        // frames.
        id_recoder_anim.setImageResource(R.drawable.left_play_anim);
        ((AnimationDrawable) id_recoder_anim.getDrawable()).start();
    }

    @Override
    public void onCompletion() {
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_left_3);
    }

    @Override
    public void onInterrupt() {
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_left_3);
    }

    @Override
    public void onError(String s) {
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_left_3);
    }

    @Override
    public void onPlaying(long l) {

    }
}
