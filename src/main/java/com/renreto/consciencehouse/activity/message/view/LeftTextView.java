/*
 * Shows an incoming chat message as a text bubble that detects links, using a layout inflated into
 * the view when it is constructed. The view is filled later by one of two initData overloads. The
 * first sends a read receipt, colours phone, URL and email matches, shows the message content, and
 * on long press opens a popup while the bubble is highlighted. The second builds a one-line
 * caption from the JSON extension of a custom attachment and puts an audio or video icon before
 * it. Every constructor calls init, so msgTv and contentRl are set before either overload runs.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkMode;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkOnClickListener;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkTextView;
import com.renreto.consciencehouse.activity.message.autoText.AutoUtils;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class LeftTextView extends LinearLayout{

    /**
     * Used only as the tag for the receipt-state log line in the first initData.
     */
    private String TAG = "LeftTextView";
    private AutoLinkTextView msgTv;
    private RelativeLayout contentRl;

    public LeftTextView(Context context) {
        super(context);
        init(context);
    }

    public LeftTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeftTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the returned
     * mView is this view and the lookups search its new children.
     */
    private void init(Context context){
        View mView = LayoutInflater.from(context).inflate(R.layout.left_txt,this);

        msgTv=mView.findViewById(R.id.msg_chat_text_tv);
        contentRl=mView.findViewById(R.id.msg_chat_content_rl);
    }

    /**
     * imMessage and listener are final because the long-press listener reads them after this
     * method has returned.
     */
    public void initData(final IMMessage imMessage, final IMManager.ReplyListener listener) {
        Log.e(TAG, "needMsgAck => "+imMessage.needMsgAck()+"; hasSendAck => "+imMessage.hasSendAck());
        // One-to-one chats send a receipt on every bind without a check. Team chats send one only
        // when the message asks for an ack and hasSendAck reports none sent yet, so binding the
        // same team message again does not resend.
        if(imMessage.getSessionType() == SessionTypeEnum.P2P){//点对点发送已读回执
            IMManager.sendMessageReceipt(imMessage.getSessionId(), imMessage);
        }else{ //群发送多已读回执
            if(imMessage.needMsgAck() && !imMessage.hasSendAck()) {
                IMManager.sendTeamMessageReceipt(imMessage);
            }
        }
        // Clears any start icon that the audio/video overload may have set earlier on this same
        // text view, so a plain text bind never shows a leftover icon.
        msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

        // All three link kinds get the same colour resource, so phone numbers, URLs and emails
        // look alike.
        msgTv.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
        msgTv.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
        msgTv.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));

        msgTv.setSelected(false);
        msgTv.setText(imMessage.getContent());

        //设置监听
        msgTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Taps on a detected match go to AutoUtils with both the kind of match and the
                // matched text, so that helper decides what to open.
                AutoUtils.dealWithMsg(getContext(), autoLinkMode, matchedText);
            }
        });
        //长按监听
        msgTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The grey background marks the bubble while the popup is open. The dismiss
                // callback is the only thing that sets it back to transparent.
                msgTv.setBackgroundColor(getResources().getColor(R.color.line_view_color));
                // The boolean flags and the null are passed by position, so their meaning comes
                // from showPopupWindow's parameter order. The reply listener is handed through
                // unchanged.
                IMManager.getInstance().showPopupWindow(getContext(),
                        v,
                        imMessage.getContent(),
                        imMessage,
                        true,
                        true,
                        false,
                        false,
                        false,
                        null,
                        listener,
                        new IMManager.DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                msgTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }
                        });
                // Returning false reports the long click as not handled.
                return false;
            }
        });
    }

    /**
     * The attachment must be a CustomMessage, or the cast fails. If it is null, nothing is updated
     * and the view keeps whatever a previous bind showed.
     */
    public void initData(IMMessage imMessage, boolean isAudio){
        CustomMessage customMessage = (CustomMessage) imMessage.getAttachment();
        if(customMessage!=null) {
            // isAudio alone chooses the icon. The attachment's content plays no part in that
            // choice.
            if (isAudio) {
                msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.scc_p2p_audio_msg_icon), null, null, null);
            } else {
                msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.scc_p2p_video_msg_icon), null, null, null);
            }
            Gson gson = new Gson();
            MsgExt msgExt = gson.fromJson(customMessage.getExt(), MsgExt.class);
            // The caption is a leading space, then the second content, then the time and a
            // trailing space only when a time is present. For example, "A" with time "B" gives "
            // AB ", and "A" with an empty time gives " A".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(" ");
            stringBuffer.append(msgExt.getSecondContent());
            if(TextUtil.isNotEmpty(msgExt.getSccTime())) {
                stringBuffer.append(msgExt.getSccTime());
                stringBuffer.append(" ");
            }
            msgTv.setSelected(false);
            msgTv.setText(stringBuffer);
        }
    }

}
