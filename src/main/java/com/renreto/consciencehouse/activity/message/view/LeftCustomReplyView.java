/*
 * Shows a received reply message with a name line, the original text being replied to, and the
 * reply text, in which phone numbers, links and email addresses can be tapped. initData parses the
 * custom attachment's ext JSON into MsgExt and takes the title as the name, content as the
 * original and secondContent as the reply. Tapped links go to AutoUtils.dealWithMsg with their
 * kind and matched text. A long press on the reply area opens the shared IMManager popup for the
 * message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkMode;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkOnClickListener;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkTextView;
import com.renreto.consciencehouse.activity.message.autoText.AutoUtils;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;

public class LeftCustomReplyView extends LinearLayout {

    private TextView nameTv, originalTv;
    /**
     * An AutoLinkTextView, so matches in the reply get their own color and click handling.
     */
    private AutoLinkTextView replyTv;
    private LinearLayout replyLl;

    public LeftCustomReplyView(Context context) {
        super(context);
        init(context);
    }

    public LeftCustomReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftCustomReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeftCustomReplyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_custom_reply_view, this);
        nameTv = (TextView) mView.findViewById(R.id.left_custom_reply_name_tv);
        originalTv = (TextView) mView.findViewById(R.id.left_custom_reply_original_tv);
        replyTv = (AutoLinkTextView) mView.findViewById(R.id.left_custom_reply_content_tv);
        replyLl = (LinearLayout) mView.findViewById(R.id.left_custom_reply_ll);
    }

    public void initData(final IMMessage message) {
        CustomMessage customMessage = (CustomMessage) message.getAttachment();
        // Without an attachment the views keep their earlier contents and listeners.
        if (customMessage != null) {
            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(), MsgExt.class);
            nameTv.setText(msgExt.getTitle());
            originalTv.setText(msgExt.getContent());
            // All three link kinds use the same color resource.
            replyTv.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
            replyTv.setSelected(false);
            replyTv.setText(msgExt.getSecondContent());
            replyTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    // Hands the link kind and the exact matched text to AutoUtils, which decides
                    // what the tap does.
                    AutoUtils.dealWithMsg(getContext(),autoLinkMode,matchedText);
                }
            });

            replyLl.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup gets the reply text and the message; the boolean and null
                    // arguments are passed to IMManager as they stand.
                    IMManager.getInstance().showPopupWindow(getContext(), v, msgExt.getSecondContent(), message, true,false,false,false,false,null,null,null);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }
}
