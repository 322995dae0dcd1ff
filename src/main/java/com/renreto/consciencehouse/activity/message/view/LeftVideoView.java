/*
 * Shows an incoming video message as a rounded thumbnail with a play icon, and opens a player when
 * the thumbnail is tapped. initData stores the message and sends a read receipt. It then puts the
 * playback address in urlFinal, preferring the remote URL and falling back to the local path.
 * Finally it passes a thumbnail address to setMsg, which shows either a fixed-size placeholder or
 * an image loaded through Glide. The click listener set in init reads urlFinal only when tapped,
 * so it always plays the address from the latest bind. setPercent writes a whole-number percentage
 * into the progress label.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.VideoPlayerActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.widget.MyImageView;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LeftVideoView extends LinearLayout{

    private String TAG= "LeftVideoView";
    private View mView;
    private MyImageView iv_msg;
    private RelativeLayout rl_loading;
    private TextView tv_percent,loadingTv;
    private ImageView iv_error,playIv;
    private RelativeLayout rl_msg_content;
    /**
     * Written by initData and read by the click listener created in init. It is the only state
     * those two share.
     */
    private String urlFinal;
    private IMMessage imMessage;

    public LeftVideoView(Context context) {
        super(context);
        init(context);
    }

    public LeftVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Handler mHandler = null;

    private int current = 0;

    private void init(final Context context){
        // Inflating into this attaches the image layout's children directly, and the lookups that
        // follow read from them.
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_img,this);

        rl_msg_content=mView.findViewById(R.id.rl_msg_content);
        iv_msg= mView.findViewById(R.id.iv_msg);
        rl_loading= mView.findViewById(R.id.rl_loading);
        loadingTv =mView.findViewById(R.id.iv_msg_loading_tv);
        tv_percent =mView.findViewById(R.id.tv_percent);
        iv_error= mView.findViewById(R.id.iv_error);
        playIv=mView.findViewById(R.id.msg_left_video_play_iv);

        //点击事件
        iv_msg.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the player is started.
                VdsAgent.onClick(this, v);
                // The player gets whatever urlFinal holds at tap time, which may be the remote
                // URL, the local path or an empty value.
                VideoPlayerActivity.startActivity(context, 0,urlFinal);
            }
        });
    }

    public void initData(final IMMessage imMessage) {
        this.imMessage=imMessage;
        // The attachment must be a VideoAttachment, or the cast fails.
        VideoAttachment videoAttachment = (VideoAttachment) imMessage.getAttachment();


        // Same receipt rule as the text bubble: one-to-one chats always send a receipt, and team
        // chats send one only when an ack is requested and none has been sent.
        if(imMessage.getSessionType() == SessionTypeEnum.P2P){ //点对点发送已读回执
            IMManager.sendMessageReceipt(imMessage.getSessionId(), imMessage);
        }else{ //群发送多已读回执
            if(imMessage.needMsgAck() && !imMessage.hasSendAck()) {
                IMManager.sendTeamMessageReceipt(imMessage);
            }
        }

        urlFinal =videoAttachment.getUrl();

        // The local path is used only when the remote URL is empty and the path itself is not
        // empty. Otherwise urlFinal stays as getUrl returned it.
        if(TextUtil.isEmpty(urlFinal)){
            if(TextUtil.isNotEmpty(videoAttachment.getPath())){
                urlFinal= videoAttachment.getPath();
            }
        }

        // The three thumbnail sources and the video URL all go to TextUtil.getShowUrl, which
        // returns the single address to display.
        String showUrl= TextUtil.getShowUrl(videoAttachment.getThumbUrl(),videoAttachment.getThumbPath(),videoAttachment.getThumbPathForSave(),videoAttachment.getUrl());

        setMsg(showUrl);

        // This long press does nothing and returns false, so the event is reported as not handled.
        iv_msg.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * An empty address gives a fixed-size placeholder. Any other address loads a rounded bitmap
     * and shows the play icon.
     */
    public void setMsg(String imgURL){
        /*设置图片的圆角角度*/

        if(TextUtil.isEmpty(imgURL)) {
            // This 133×99 dp size is set only in this branch and never reset in the other, so a
            // view reused for a later thumbnail keeps it. The play icon's visibility is also left
            // as an earlier bind set it.
            iv_msg.setLayoutParams(new RelativeLayout.LayoutParams(DevicesUtil.dip2px(getContext(), 133), DevicesUtil.dip2px(getContext(), 99)));
            iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.no_banner));
        }else{
            playIv.setVisibility(View.VISIBLE);
            // Glide shows no_banner while loading and on error, caches the transformed result on
            // disk, and rounds the corners with a 10 dp radius and no margin.
            Glide.with(getContext())
                    .load(imgURL)
                    .asBitmap()
                    .error(R.drawable.no_banner)
                    .placeholder(R.drawable.no_banner)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new RoundedCornersTransformation(getContext(), UIUtil.dip2px(getContext(), 10), 0))
                    .into(iv_msg);
        }

    }

    public void setPercent(int persent){
        // The value is shown as given with a percent sign, for example 42 gives "42%". Nothing
        // limits it to the range 0 to 100.
        tv_percent.setText(persent+"%");
    }

}
