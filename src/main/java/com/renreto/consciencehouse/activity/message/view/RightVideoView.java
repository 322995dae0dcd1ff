/*
 * Shows an outgoing video message in a chat list. initData takes the message and a send listener.
 * It sizes the thumbnail to a fixed width scaled by the video's aspect ratio, loads the thumbnail
 * with rounded corners, and then updates the read and send status views. The click handlers are
 * wired once in init and read the url, message and listener fields that initData fills in, so
 * initData must run before a tap is handled. Tapping the thumbnail opens the video player, a long
 * press opens the message popup, and tapping the error icon asks for confirmation and resends the
 * message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.message.VideoPlayerActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.widget.MyImageView;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 视频消息
 */
public class RightVideoView extends LinearLayout {


    private MyImageView iv_msg;
    private ImageView errorIv, playIv;
    private TextView readStatusTv;
    private String TAG = "RightVideoView";
    /**
     * Listener passed back into IMManager.sendMessage when a failed message is resent; set by
     * initData.
     */
    private IMManager.SendMessageListener sendMessageListener;
    private IMMessage imMessage;
    private Handler mHandler = null;
    private int current = 0;
    private View mView;
    /**
     * Address handed to the video player: the remote URL, or the local path when the remote URL is
     * empty.
     */
    private String url;
    private ProgressBar progressBar;

    public RightVideoView(Context context) {
        super(context);
        init(context);
    }

    public RightVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RightVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // lookups below search this view's own children.
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_img, this);
        iv_msg = mView.findViewById(R.id.iv_msg);
        progressBar = mView.findViewById(R.id.sv);
        errorIv = mView.findViewById(R.id.iv_error);
        playIv = mView.findViewById(R.id.msg_right_video_play_iv);
        readStatusTv = mView.findViewById(R.id.msg_chat_read_status_tv);
        iv_msg.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // url stays null until initData has run, so a tap before binding passes null to
                // the player.
                VideoPlayerActivity.startActivity(context, 0, url);
            }
        });
        errorIv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommomDialog dialog = new CommomDialog(getContext(), "确定要重发该条消息吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only a confirmed choice resends, and dismissing does nothing. The
                        // message is sent again with the listener saved by the most recent
                        // initData call.
                        if (confirm) {
                            Log.e(TAG, "onClick: => 重新发送");
                            IMManager.sendMessage(imMessage, true, sendMessageListener);
                        }
                    }
                }).setTitle("删除重发").setPositiveButton("确定");
                dialog.show();
                VdsAgent.showDialog(dialog);
            }
        });
    }

    public void initData(IMMessage imMessage, IMManager.SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
        this.imMessage = imMessage;
        VideoAttachment video = (VideoAttachment) imMessage.getAttachment();

        // Width is fixed at 133dp and height keeps the video's aspect ratio. For example, a
        // 640x480 video gives height = width / 640 * 480, three quarters of the width. A width of
        // 0 or less falls back to 99dp, which also avoids dividing by zero.
        int viewWidth = DevicesUtil.dip2px(getContext(), 133f);
        int viewHeight = video.getWidth() > 0
                ? (int) (viewWidth / ((float) video.getWidth()) * video.getHeight())
                : DevicesUtil.dip2px(getContext(), 99f);

        ViewGroup.LayoutParams lp = iv_msg.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        iv_msg.setLayoutParams(lp);

        url = video.getUrl();
        // The local file is used only when the remote URL is empty, so a video that has only a
        // local copy can still be played.
        if (TextUtil.isEmpty(url) && TextUtil.isNotEmpty(video.getPath())) {
            url = video.getPath();
        }
        setMsg(TextUtil.getShowUrl(video.getPath(), video.getPathForSave(), video.getUrl(), video.getThumbUrl()));

        Log.e(TAG, "getThumbUrl: " + video.getThumbUrl());
        Log.e(TAG, "getPath: " + video.getPath());
        Log.e(TAG, "getPathForSave: " + video.getPathForSave());
        Log.e(TAG, "getThumbPath: " + video.getThumbPath());
        Log.e(TAG, "getThumbPathForSave: " + video.getThumbPathForSave());
        Log.e(TAG, "getUrl: " + video.getUrl());
        Log.e(TAG, "getDuration: " + video.getDuration());
        Log.e(TAG, "getFileName: " + video.getFileName());
        iv_msg.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                IMManager.getInstance().showPopupWindow(getContext(), mView, "", imMessage, false, false, true, false, false, null, null, null);
                // Returning true consumes the long press, so the click listener does not also open
                // the player.
                return true;
            }
        });
        // Runs last, after the thumbnail and handlers are set, so the status views reflect this
        // message's current state.
        msgStatus(imMessage);
    }


    /**
     * First sets the label text from read receipts for successfully sent messages, then sets the
     * visibility of the label, error icon and progress bar from the send status. Statuses other
     * than success, sending and fail leave all three views as they were.
     */
    private void msgStatus(IMMessage imMessage) {
        //显示消息已读未读状态
        if (imMessage.getStatus() == MsgStatusEnum.success) {
            switch (imMessage.getSessionType()) {
                case P2P:
                    if (imMessage.isRemoteRead()) {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("已读");
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("未读");
                    }
                    break;
                case Team:
                    //群组消息显示未读人数，没有未读时显示全部已读
                    Log.e(TAG, "群组消息 => " + imMessage.getContent() +
                            "; 未读数量 => " + imMessage.getTeamMsgUnAckCount() +
                            "; 已读数量 => " + imMessage.getTeamMsgAckCount());
                    if (imMessage.getTeamMsgUnAckCount() > 0) {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText(imMessage.getTeamMsgUnAckCount() + "人未读");
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        // When nobody is counted as unread and no acknowledgements are recorded,
                        // the team size from the chat screen is shown as the unread count. For
                        // example, 0 unread, 0 read and mTeamCount 5 gives "5人未读"; otherwise the
                        // label reads as all read.
                        if (imMessage.getTeamMsgAckCount() == 0 && NewMessageChatActivity.mTeamCount > 0) {
                            readStatusTv.setText(NewMessageChatActivity.mTeamCount + "人未读");
                        } else {
                            readStatusTv.setText("全部已读");
                        }
                    }
                    break;
            }
        }
        //消息发送状态
        switch (imMessage.getStatus()) {
            case success:
                readStatusTv.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                break;
            case sending:
                // INVISIBLE rather than GONE keeps the label's space in the layout while the
                // message is sending or has failed.
                readStatusTv.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(readStatusTv, INVISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
                break;
            case fail:
                readStatusTv.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(readStatusTv, INVISIBLE);
                errorIv.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                break;
        }
    }

    /**
     * Loads the thumbnail at msg into the image view with a 10dp rounded-corner transform. The
     * same drawable is shown while loading and on error.
     */
    public void setMsg(String msg) {
        if (msg == null) {
            // A null source replaces the layout params with a fixed 133dp by 99dp size, overriding
            // those set in initData. It shows a warning drawable and leaves the play icon's
            // visibility unchanged.
            iv_msg.setLayoutParams(new RelativeLayout.LayoutParams(DevicesUtil.dip2px(getContext(), 133f), DevicesUtil.dip2px(getContext(), 99f)));
            iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.message_icon_chat_warn));
            return;
        }
        playIv.setVisibility(VISIBLE);

        Glide.with(getContext()).load(msg).asBitmap().error(R.drawable.no_banner).placeholder(R.drawable.no_banner)
                .transform(new RoundedCornersTransformation(getContext(), UIUtil.dip2px(getContext(), 10), 0))
                .into(iv_msg);
    }

    /**
     * 获取照片的本地缓存路径
     */
    private String getImgPathFromCache(String path) {
        // 只在非Ui线程调用
        FutureTarget<File> futureTarget = Glide.with(getContext())
                .load(path)
                .downloadOnly(100, 100);
        File cacheFile = null;
        try {
            // get() blocks until Glide has downloaded the file to its cache. On interruption or
            // download failure, the stack trace is printed and null is returned.
            cacheFile = futureTarget.get();
            return cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

}
