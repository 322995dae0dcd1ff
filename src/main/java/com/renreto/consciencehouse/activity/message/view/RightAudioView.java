/*
 * Renders an outgoing voice message bubble and plays its local audio file. initData binds an
 * IMMessage: it stores the attachment and the resend listener, sizes the bubble from the clip
 * duration, and sets the read and send-state indicators. A tap on the bubble starts or stops an
 * AudioPlayer that is created lazily for the attachment path. As the OnPlayListener, this view
 * then swaps the icon between the play animation and the still frame. The failure icon opens a
 * confirmation dialog that resends the bound message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;

public class RightAudioView extends LinearLayout implements OnPlayListener {
    private RelativeLayout rl_msg_content;
    private TextView tv_voice_time;
    private TextView readStatusTv;

    private Context context;
    private ImageView id_recoder_anim;
    private ImageView errorIv;
    private ProgressBar progressBar;

    private View mView;
    /**
     * The player is created on the first play and stays tied to that file path; initData drops it
     * when a different message is bound.
     */
    private AudioPlayer audioPlayer;
    private AudioAttachment audioAttachment;

    /**
     * Pixel widths taken from the screen width in initMaxOrMinLen and used by setVoiceLen to size
     * the bubble.
     */
    private int mMaxItemWidth;
    private int mMinItemWidth;
    private  IMManager.SendMessageListener sendMessageListener;

    /**
     * The last bound message; initData compares its UUID, and the error icon resends it.
     */
    private IMMessage imMessage;

    public RightAudioView(Context context) {
        super(context);
        init(context);
    }

    public RightAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightAudioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With this view as root, the layout is attached here and the returned view is this view
        // itself, which later serves as the long-press popup anchor.
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_voice, this);
        rl_msg_content = findViewById(R.id.rl_msg_content);
        tv_voice_time = findViewById(R.id.tv_voice_time);
        id_recoder_anim = findViewById(R.id.id_recoder_anim);
        progressBar = findViewById(R.id.sv);
        errorIv = findViewById(R.id.iv_error);
        readStatusTv = findViewById(R.id.msg_chat_read_status_tv);

        // This runs in the constructor, so the widths are ready before any initData call reaches
        // setVoiceLen.
        initMaxOrMinLen(context);

        rl_msg_content.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Each click is reported to VdsAgent before it is handled.
                VdsAgent.onClick(this, view);
                playAudioMsg();
            }
        });

        errorIv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view) {
                VdsAgent.onClick(this, view);
                //二次确认重发消息
                CommomDialog dialog = new CommomDialog(getContext(),"确定要重发该条消息吗？",new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm) {
                            // Uses the message and listener stored by the most recent initData.
                            IMManager.sendMessage(imMessage,true,sendMessageListener);
                        }
                    }
                }).setTitle("删除重发").setPositiveButton("确定");
                dialog.show();
                VdsAgent.showDialog(dialog);
            }
        });
    }

    public void unRegisterAudioPlayer(){
        // Stops the player only if it is playing and keeps the instance; initData clears the
        // reference when needed.
        if (audioPlayer != null&&audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    private void play(String path) {
        try {
            // The path only matters when the player is created, so later calls reuse the same
            // player whatever path they pass.
            if(audioPlayer==null){
                //AudioPlayer负责回调语音播放的状态，即开始播放、停止播放等，第二个参数为音频文件的路径
                audioPlayer = new AudioPlayer(getContext(), path, this);
            }
            // Acts as a toggle, so a second tap during playback stops it.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else {
                //start接口接受一个音频流类型
                audioPlayer.start(AudioManager.STREAM_MUSIC);
            }
        }catch (Exception e){
            // Player failures are only logged, and the icon stays as playAudioMsg left it.
            e.printStackTrace();
        }
    }

    private void playAudioMsg() {
        // Shows the still frame first; the animation starts only when onPrepared fires.
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_rigth_3);
        String file = audioAttachment.getPath();
        // Requires initData to have set audioAttachment. Playback happens only when the path is
        // non-empty and the file exists; otherwise the tap does nothing beyond resetting the icon.
        if (TextUtil.isNotEmpty(file) && new File(file).exists()) {
            this.play(file);
        }
    }

    /**
     * 根据屏幕的宽度获取录音条的最大显示的长度和最小的现实长度
     *
     * @param context
     */
    private void initMaxOrMinLen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For a screen 1080 pixels wide, this gives a maximum of 324 and a minimum of 162 pixels.
        mMaxItemWidth = (int) (outMetrics.widthPixels * 0.3f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    public void initData(final IMMessage imMessage,IMManager.SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
        // The same UUID means the view is rebound to the same message, so the player and any
        // playback are kept. A first or different message stops playback and discards the player
        // bound to the old path.
        if (this.imMessage == null || !imMessage.getUuid().equals(this.imMessage.getUuid())) {
            unRegisterAudioPlayer();
            audioPlayer = null;
        }
        this.imMessage = imMessage;
        audioAttachment = ((AudioAttachment) imMessage.getAttachment());
        // Hidden by default; msgStatus shows it again for sent messages.
        readStatusTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(readStatusTv, GONE);
        setVoiceLen(audioAttachment.getDuration());
        rl_msg_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does not also count as a tap that
                // starts playback.
                IMManager.getInstance().showPopupWindow(getContext(),mView,"",imMessage,false,false,true,false,false,null,null,null);
                return true;
            }
        });
        msgStatus(imMessage);
    }

    public void setVoiceLen(long voiceLen) {
        // The duration is in milliseconds and is cut down to whole seconds: 2500 gives 2. Anything
        // under 1000 gives 0, which is shown as 1.
        int len = Math.round(voiceLen) / 1000;
        if (len == 0) {
            len = 1;
        }
        tv_voice_time.setText(Math.round(len) + "\"");
        ViewGroup.LayoutParams lParams = rl_msg_content.getLayoutParams();
        // The bubble grows from the minimum by one sixtieth of the maximum per second. With 162
        // and 324, 2 seconds gives 162 + 10.8, stored as 172, and 60 seconds gives 486. Longer
        // clips keep growing.
        lParams.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * len);
    }

    private void msgStatus(IMMessage imMessage){
        // Read-receipt text is chosen only for successfully sent messages; session types other
        // than P2P and Team leave it untouched.
        if (imMessage.getStatus()== MsgStatusEnum.success) {
            switch (imMessage.getSessionType()) {
                case P2P:
                    if (imMessage.isRemoteRead()) {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("已读");
                    }else{
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("未读");
                    }
                    break;
                case Team:
                    // A positive unacknowledged count is shown directly, so 3 gives "3人未读".
                    if ((imMessage).getTeamMsgUnAckCount() > 0) {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText((imMessage).getTeamMsgUnAckCount() + "人未读");
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        // If there are no acknowledgements yet and
                        // NewMessageChatActivity.mTeamCount is positive, that count is shown as
                        // unread; otherwise the label reads all read.
                        if(imMessage.getTeamMsgAckCount()==0&&NewMessageChatActivity.mTeamCount>0){
                            readStatusTv.setText(NewMessageChatActivity.mTeamCount+"人未读");
                        }else {
                            readStatusTv.setText("全部已读");
                        }
                    }
                    break;
            }
        }
        // Sets the indicators for each send state. On fail, the read text keeps the visibility it
        // already had, and any state other than these three changes nothing.
        switch (imMessage.getStatus()){
            case success:
                readStatusTv.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                break;
            case sending:
                readStatusTv.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(readStatusTv, INVISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
                break;
            case fail:
                errorIv.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                break;
        }
    }

    @Override
    public void onPrepared() {
        // The drawable must be set before it can be cast and started as a frame animation.
        id_recoder_anim.setImageResource(R.drawable.play_anim);
        ((AnimationDrawable) id_recoder_anim.getDrawable()).start();
    }

    @Override
    public void onCompletion() {
        // Completion, interruption and errors all restore the same still icon.
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_rigth_3);
    }

    @Override
    public void onInterrupt() {
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_rigth_3);
    }

    @Override
    public void onError(String s) {
        id_recoder_anim.setImageResource(R.drawable.message_icon_voice_rigth_3);
    }

    @Override
    public void onPlaying(long l) {

    }
}
