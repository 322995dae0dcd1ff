/*
 * Shows an outgoing image message in a right-aligned chat row. initData sizes the thumbnail from
 * the attachment's aspect ratio and fills it from the in-memory bitmap cache, or starts a load
 * through setMsg. msgStatus then sets the read label, the spinner and the failure icon. Click
 * handlers installed once in init read url, imMessage and sendMessageListener when tapped, so they
 * act on the latest binding: a tap opens the full picture, and the failure icon asks for
 * confirmation and then resends the message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.app.Dialog;
import android.content.Context;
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
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.BitmapUtilManager;
import com.renreto.consciencehouse.widget.MyImageView;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 右侧图片布局
 */
public class RightImgView extends LinearLayout {
    private View mView;
    private LinearLayout rl_msg_content;
    private MyImageView iv_msg;
    private RelativeLayout rl_loading;
    private ProgressBar progressBar;
    private ImageView errorIv;
    private TextView readStatusTv;
    private String TAG = RightImgView.class.getSimpleName();
    /**
     * Remote URL of the bound image, used by the preview click and by the loader in setMsg;
     * initData assigns it before calling setMsg.
     */
    private String url;
    private IMMessage imMessage;
    private int current = 0;

    public RightImgView(Context context) {
        super(context);
        init(context);
    }

    public RightImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(final Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_img, this);
        rl_msg_content = (LinearLayout) mView.findViewById(R.id.rl_msg_content);
        iv_msg = (MyImageView) mView.findViewById(R.id.iv_msg);
        rl_loading = (RelativeLayout) mView.findViewById(R.id.rl_loading);
        progressBar = (ProgressBar) mView.findViewById(R.id.sv);
        errorIv = (ImageView) mView.findViewById(R.id.iv_error);
        readStatusTv = (TextView) mView.findViewById(R.id.msg_chat_read_status_tv);
        iv_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SeePictureActivity.startActivity(context,url,imMessage);
            }
        });

        errorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomDialog deleteDel = new CommomDialog(getContext(), "确定要重发该条消息吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Log.e(TAG, "onClick: => 重新发送" );
                            // Resends the currently bound message and reports the result through
                            // the listener stored by the latest initData.
                            IMManager.sendMessage(imMessage,true,sendMessageListener);
                        }
                    }
                }).setTitle("删除重发").setPositiveButton("确定");
                deleteDel.show();
            }
        });
    }

    private IMManager.SendMessageListener sendMessageListener;
    public void initData(IMMessage mMessage, IMManager.SendMessageListener sendMessageListener,boolean readSend) {
        this.sendMessageListener = sendMessageListener;
        this.imMessage = mMessage;
        ImageAttachment imageAttachment = (ImageAttachment) (mMessage.getAttachment());
        // The thumbnail width is fixed at 133dp, and the height follows the image's aspect ratio.
        // Example: at density 3, w is 399 px; an 800x600 image gives percent 0.49875 and h 299 px.
        int w = DevicesUtil.dip2px(getContext(), 133);
        // This is float division, so a zero attachment width yields Infinity rather than an
        // exception; the check below then falls back to 99dp.
        float percent = (float) w / imageAttachment.getWidth();
        int h = imageAttachment.getWidth() > 0
                ? (int) (percent * imageAttachment.getHeight())
                : DevicesUtil.dip2px(getContext(), 99f);
        ViewGroup.LayoutParams layoutParams = iv_msg.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        iv_msg.setLayoutParams(layoutParams);
        url = imageAttachment.getUrl();
        Log.e(TAG, "图片路径***getPath =>" + imageAttachment.getPath());
        Log.e(TAG, "图片路径***getPathForSave =>" + imageAttachment.getPathForSave());
        Log.e(TAG, "图片路径***getUrl =>" + imageAttachment.getUrl());
        Log.e(TAG, "图片路径***getThumbUrl =>" + imageAttachment.getThumbUrl());
        // The string derived by TextUtil.getShowUrl from the four attachment locations is both the
        // memory-cache key and what setMsg loads, so a cache hit skips the loader entirely.
        if (BitmapUtilManager.getInstance().getBitmapFromMemCache(TextUtil.getShowUrl(imageAttachment.getPath(), imageAttachment.getPathForSave(), imageAttachment.getUrl(), imageAttachment.getThumbUrl())) != null) {
            Log.e(TAG, "initData: 缓存不为空");
            iv_msg.setImageBitmap(BitmapUtilManager.getInstance().getBitmapFromMemCache(TextUtil.getShowUrl(imageAttachment.getPath(), imageAttachment.getPathForSave(), imageAttachment.getUrl(), imageAttachment.getThumbUrl())));
        } else {
            Log.e(TAG, "initData: 缓存为空");
            setMsg(TextUtil.getShowUrl(imageAttachment.getPath(), imageAttachment.getPathForSave(), imageAttachment.getUrl(), imageAttachment.getThumbUrl()));
        }

        // Returning true consumes the long press, so the popup menu does not also trigger the
        // preview click.
        iv_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IMManager.getInstance().showPopupWindow(getContext(),mView,"",mMessage,false,false,true,
                        false,false,null,null,null);
                return true;
            }
        });
        msgStatus(mMessage);
    }


    private Handler mHandler = null;

    /**
     * Works in two passes. The first sets the read label text, only for successfully sent messages
     * and by session type. The second sets the visibility of the label, spinner and failure icon
     * for success, sending and fail. Any status or session type not listed leaves the views as a
     * previous binding left them.
     */
    private void msgStatus(final IMMessage mMessage) {

        if(mMessage.getStatus() == MsgStatusEnum.success){
            switch (mMessage.getSessionType()) {
                case P2P:
                    if (mMessage.isRemoteRead()) {
                        readStatusTv.setVisibility(VISIBLE);
                        readStatusTv.setText("已读");
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        readStatusTv.setText("未读");
                    }
                    break;

                case Team:

                    Log.e(TAG, "群组消息 => " + mMessage.getContent() + "; 未读数量 => " + mMessage.getTeamMsgUnAckCount() + "; 已读数量 => " + mMessage.getTeamMsgAckCount());
                    // A positive un-acknowledged count is shown directly. When both counts are
                    // zero, the static mTeamCount from the chat screen is shown as the unread
                    // number instead. Example: unack 0, ack 0 and mTeamCount 5 give "5人未读", while
                    // any ack count above zero gives "全部已读".
                    if (mMessage.getTeamMsgUnAckCount()>0) {
                        readStatusTv.setVisibility(VISIBLE);
                        readStatusTv.setText(mMessage.getTeamMsgUnAckCount() + "人未读");
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        if (mMessage.getTeamMsgAckCount()==0){
                            if (NewMessageChatActivity.mTeamCount>0){
                                readStatusTv.setText(NewMessageChatActivity.mTeamCount+"人未读");
                            }else {
                                readStatusTv.setText("全部已读");
                            }

                        }else {
                            readStatusTv.setText("全部已读");
                        }

                    }
                    break;

            }
        }

        switch (mMessage.getStatus()) {
            case success:
                readStatusTv.setVisibility(VISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case sending:
                // INVISIBLE keeps the label's space, so the bubble does not shift when the state
                // later becomes success.
                readStatusTv.setVisibility(INVISIBLE);
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case fail:
                readStatusTv.setVisibility(INVISIBLE);
                errorIv.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
        }

    }

    /**
     * A null url shows the warning drawable in a fixed 133x99dp box. Otherwise BitmapUtilManager
     * loads the image at width 133, with rl_loading as the loading indicator, and is also passed
     * the field url.
     */
    public void setMsg(final String url) {
        if (url == null) {
            iv_msg.setLayoutParams(new RelativeLayout.LayoutParams(DevicesUtil.dip2px(getContext(), 133), DevicesUtil.dip2px(getContext(), 99)));
            iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.message_icon_chat_warn));
        } else {
            BitmapUtilManager.getInstance().loadImage(getContext(), iv_msg, url, 133, rl_loading, this.url);
        }
    }

    /**
     * Downloads through Glide into its disk cache and returns the cached file's path. future.get()
     * blocks the calling thread until the download ends; interruption or a failed download returns
     * null.
     */
    private String getImgPathFromCache(String url) {
        FutureTarget<File> future = Glide.with(getContext())
                .load(url)
                .downloadOnly(100, 100);
        try {
            File cacheFile = future.get();
            return cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
}
