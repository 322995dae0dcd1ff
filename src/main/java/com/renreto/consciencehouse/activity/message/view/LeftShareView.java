/*
 * Shows an incoming shared-link card with a title, an avatar image and up to three lines of
 * description, and opens the link outside the chat when tapped. initData parses the CustomMessage
 * attachment's ext JSON into MsgExt and fills each view from it. The title's line count is known
 * only after layout, so the description's line limit is applied in a posted runnable that runs
 * later.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.utils.OpenInstallAppUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class LeftShareView extends LinearLayout {
    private String TAG = "LeftShareView";
    private View mView;
    private TextView titleTv;
    private ImageView headIv;
    private TextView contentTv;
    private LinearLayout contentRl;
    public LeftShareView(Context context) {
        super(context);
        init(context);
    }

    public LeftShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mView= LayoutInflater.from(context).inflate(R.layout.item_msg_left_share,this);
        titleTv= (TextView) mView.findViewById(R.id.msg_item_game_title_tv);
        headIv= (ImageView) mView.findViewById(R.id.msg_item_game_head_iv);
        contentTv= (TextView) mView.findViewById(R.id.msg_item_game_content_tv);
        contentRl=(LinearLayout) mView.findViewById(R.id.rl_msg_content);
    }

    /**
     * 初始化数据
     */
    public void initData(IMMessage message){
        final CustomMessage customMessage= (CustomMessage) message.getAttachment();
        // A null attachment returns with the views unchanged; an attachment of another type makes
        // the cast throw.
        if (customMessage!=null) {
            final MsgExt msgExt =new Gson().fromJson(customMessage.getExt(), MsgExt.class);
            titleTv.setText( msgExt.getTitle());
            // getLineCount reports 0 until the TextView has been laid out, so the check is posted
            // to the view's message queue instead of run inline. Either way the description is
            // capped at three lines with a trailing ellipsis.
            titleTv.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "initData: => " + titleTv.getLineCount());
                    if (titleTv.getLineCount()>1){
                        contentTv.setMaxLines(3);
                        contentTv.setEllipsize(TextUtils.TruncateAt.END);
                    }else {
                        contentTv.setMaxLines(3);
                        contentTv.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            // The non-empty check keeps startsWith from running on null content. The prefix "[链接]"
            // is four characters long, so substring(4) removes exactly that prefix, and "[链接]Read
            // this" shows as "Read this".
            if (TextUtil.isNotEmpty(msgExt.getContent()) && msgExt.getContent().startsWith("[链接]")) {
                contentTv.setText(msgExt.getContent().substring(4,msgExt.getContent().length()));
            } else {
                contentTv.setText(msgExt.getContent());
            }

            // An empty avatar falls back to loading secondContent as the image source; both loads
            // show logo_icon while pending and on failure.
            if (TextUtil.isNotEmpty(msgExt.getAvatar())){
                Glide.with(getContext()).load(msgExt.getAvatar())
                        .asBitmap()
                        .error(R.drawable.logo_icon)
                        .placeholder(R.drawable.logo_icon)
                        .into(headIv);
            }else {
                Glide.with(getContext()).load(msgExt.getSecondContent())
                        .asBitmap()
                        .error(R.drawable.logo_icon)
                        .placeholder(R.drawable.logo_icon)//占位图
                        .into(headIv);
            }


            // The jump URL comes from the msgExt captured in this call and is handed to
            // OpenInstallAppUtils.openOutSideUrl together with true.
            contentRl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //跳转到分享
                    OpenInstallAppUtils.openOutSideUrl(msgExt.getJumpUrl(),true);
                }
            });

        }
    }
}
