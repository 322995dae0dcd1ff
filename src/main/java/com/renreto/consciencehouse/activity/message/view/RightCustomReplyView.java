/*
 * Renders an outgoing reply message that quotes an earlier one. initData parses the custom
 * attachment's JSON extension into MsgExt and shows its title as the name, its content as the
 * quoted original and its second content as the reply. The reply sits in an AutoLinkTextView,
 * where a tap on a detected phone number, URL or email is handed to AutoUtils. A long press opens
 * the message popup with the reply text, and the send status is mapped onto the failure icon and
 * progress bar through setError and setSending.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkMode;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkOnClickListener;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkTextView;
import com.renreto.consciencehouse.activity.message.autoText.AutoUtils;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;

public class RightCustomReplyView extends LinearLayout {

    private TextView nameTv,originalTv;
    private AutoLinkTextView replyTv;

    private ImageView errorIv;
    private ProgressBar progressBar;
    private LinearLayout replyLl;

    public RightCustomReplyView(Context context) {
        super(context);
        init(context);
    }

    public RightCustomReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public RightCustomReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    public RightCustomReplyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_right_custom_reply_view, this);
        errorIv = view.findViewById(R.id.iv_error);
        progressBar = view.findViewById(R.id.sv);

        nameTv = view.findViewById(R.id.right_custom_reply_name_tv);
        originalTv = view.findViewById(R.id.right_custom_reply_original_tv);

        replyTv = view.findViewById(R.id.right_custom_reply_content_tv);
        replyLl = view.findViewById(R.id.right_custom_reply_ll);
    }

    public void initData(final IMMessage imMessage) {

        final CustomMessage customMessage = (CustomMessage) imMessage.getAttachment();
        // Without an attachment, the texts and listeners stay as an earlier binding left them, and
        // only the status indicators update.
        if (customMessage != null) {
            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(),MsgExt.class);
            nameTv.setText(msgExt.getTitle());
            originalTv.setText(msgExt.getContent());
            // Phone numbers, URLs and email addresses in the reply all share one link color; the
            // colors and the selected state are applied before the text is set.
            replyTv.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setSelected(false);
            replyTv.setText(msgExt.getSecondContent());
            // AutoUtils.dealWithMsg receives the link kind and the matched text and decides what
            // the tap does.
            replyTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    AutoUtils.dealWithMsg(getContext(),autoLinkMode,matchedText);
                }
            });
            replyLl.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the reply text, not the quoted original, with the pressed layout as
                    // anchor. Returning false leaves the long press unconsumed.
                    IMManager.getInstance().showPopupWindow(getContext(),v,msgExt.getSecondContent(),imMessage,true,false,false,false,false,null,null,null);
                    return false;
                }
            });
        }
        // Same mapping as the homework card: fail shows the error icon, sending shows progress,
        // success hides both, and other statuses change nothing.
        switch (imMessage.getStatus()){
            case fail:
                setError(true);
                setSending(false);
                break;
            case sending:
                setError(false);
                setSending(true);
                break;
            case success:
                setError(false);
                setSending(false);
                break;
        }
    }

    /**
     * Progress bar changes are reported to VdsAgent, while setError's icon changes are not.
     */
    public void setSending(boolean sending) {
        if(sending){
            progressBar.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
        }else{
            progressBar.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(progressBar, GONE);
        }
    }

    public void setError(boolean error) {
        if(error){
            errorIv.setVisibility(VISIBLE);
        }
        else{
            errorIv.setVisibility(GONE);
        }
    }
}
