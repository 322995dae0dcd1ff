/*
 * Renders an outgoing text bubble in a chat, with link detection, a read-receipt label and
 * send-status controls. Every constructor runs init, which inflates the layout into this view and
 * caches the child views it changes. The three-argument initData binds an ordinary text message:
 * it sets the text and link colours, calls msgStatus to fill the read label and status icons, and
 * wires a long press to the message popup and the error icon to a resend prompt. The two-argument
 * initData instead shows an audio or video call record with a trailing icon. Both overloads start
 * by hiding the read label, so no label from an earlier binding lingers.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkMode;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkOnClickListener;
import com.renreto.consciencehouse.activity.message.autoText.AutoLinkTextView;
import com.renreto.consciencehouse.activity.message.autoText.AutoUtils;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class RightTextView extends LinearLayout {

    /**
     * Auto-linking text view. Phone, URL and email matches get the colour set in initData and are
     * routed to AutoUtils when tapped.
     */
    private AutoLinkTextView msgTv;
    private ProgressBar progressBar;
    private ImageView errorIv;
    private TextView readStatusTv;
    /**
     * Log tag for the group receipt trace in msgStatus.
     */
    private String TAG = "RightTextView";

    public RightTextView(Context context) {
        super(context);
        init(context);
    }

    public RightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightTextView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.right_txt, this);
        msgTv = mView.findViewById(R.id.msg_chat_text_tv);
        progressBar = mView.findViewById(R.id.msg_chat_sv);
        errorIv = mView.findViewById(R.id.msg_chat_error_iv);
        readStatusTv = mView.findViewById(R.id.msg_chat_read_status_tv);

    }

    /**
     * Binds a plain text message. listener receives replies chosen from the long-press popup and
     * may be null; sendMessageListener is handed on to the resend call.
     */
    public void initData(final IMMessage imMessage,
                         final IMManager.ReplyListener listener,
                         final IMManager.SendMessageListener sendMessageListener) {
        readStatusTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(readStatusTv, GONE);

        // Clears any trailing call icon that the two-argument overload may have set earlier, since
        // both overloads draw into the same text view.
        msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        msgTv.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
        msgTv.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
        msgTv.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.color_0071C7));
        msgTv.setSelected(false);
        msgTv.setText(imMessage.getContent());
        // Taps on a detected phone number, URL or email are passed to AutoUtils together with the
        // match type and the matched text.
        msgTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(final AutoLinkMode autoLinkMode, final String matchedText) {
                AutoUtils.dealWithMsg(getContext(), autoLinkMode, matchedText);
            }
        });

        // Runs after the read label was hidden above. Statuses that msgStatus does not make
        // visible, such as fail, therefore leave the label hidden.
        msgStatus(imMessage);

        msgTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Highlights the bubble while the popup is open; the dismiss listener below
                // restores a transparent background.
                msgTv.setBackgroundColor(getResources().getColor(R.color.line_view_color));
                // The popup receives the message text and the message itself, with the boolean
                // flags passed as given. The reply callback is forwarded only when a listener was
                // supplied.
                IMManager.getInstance().showPopupWindow(getContext(), v, imMessage.getContent(), imMessage,
                        true, true, true, false, false, true, null, new IMManager.ReplyListener() {
                            @Override
                            public void onReplyListener(IMMessage message) {
                                if (listener != null) {
                                    listener.onReplyListener(message);
                                }
                            }
                        }, new IMManager.DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                msgTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }
                        });
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        errorIv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Asks for confirmation before resending. Only a confirmed dialog calls
                // sendMessage, with the same message object, true and the supplied listener;
                // cancelling does nothing.
                CommomDialog commomDialog = new CommomDialog(getContext(), "确定要重发该条消息吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            IMManager.sendMessage(imMessage, true, sendMessageListener);
                        }
                    }
                }).setTitle("删除重发").setPositiveButton("确定");
                commomDialog.show();
                // Notifies the VdsAgent instrumentation that the dialog was shown.
                VdsAgent.showDialog((Dialog) commomDialog);
            }
        });
    }

    /**
     * Binds a call-record message. The text is the attachment's content plus a space, then sccTime
     * plus a space when sccTime is not empty. For example, content A with sccTime 01:20 gives "A
     * 01:20 ", and an empty sccTime gives "A ". msgStatus is not called, so the error icon keeps
     * its previous state.
     */
    public void initData(IMMessage imMessage, boolean isAudio) {
        CustomMessage attachment = (CustomMessage) imMessage.getAttachment();
        readStatusTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(readStatusTv, GONE);
        progressBar.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(progressBar, GONE);
        // Without an attachment only the hiding above takes effect; the text and icon stay as they
        // were.
        if (attachment != null) {
            final MsgExt msgExt = new Gson().fromJson(attachment.getExt(), MsgExt.class);
            StringBuffer str = new StringBuffer();
            str.append(msgExt.getContent());
            str.append(" ");
            if (TextUtil.isNotEmpty(msgExt.getSccTime())) {
                str.append(msgExt.getSccTime());
                str.append(" ");
            }
            msgTv.setSelected(false);
            msgTv.setText(str);

            // isAudio picks the audio or the video icon, drawn at the end side of the text.
            if (isAudio) {
                msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.scc_p2p_audio_msg_icon), null);
            } else {
                msgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.scc_p2p_video_msg_icon), null);
            }

        }
    }

    /**
     * Works in two passes. The first runs only for successfully sent messages and chooses the read
     * label's text and colour by session type. The second sets the visibility of the label,
     * progress bar and error icon from the send status.
     */
    private void msgStatus(IMMessage imMessage) {
        /* 已读回执 */
        if (imMessage.getStatus() == MsgStatusEnum.success) {
            switch (imMessage.getSessionType()) {
                case P2P:
                    /* p2p */
                    if (imMessage.isRemoteRead()) {
                        //已读
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("已读");
                        readStatusTv.setTextColor(getResources().getColor(R.color.color_BDBDBD));
                    } else {
                        //未读
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText("未读");
                        readStatusTv.setTextColor(getResources().getColor(R.color.color_c3ab83));

                    }
                    break;
                case Team:
                    /* 群组消息 */
                    Log.e(TAG, "群组消息 => " + imMessage.getContent() + "; 未读数量 => " + imMessage.getTeamMsgUnAckCount() + "; 已读数量 => " + imMessage.getTeamMsgAckCount());
                    // The unacknowledged count takes priority. For example, 3 unacknowledged
                    // members shows 3 followed by the unread suffix.
                    if (imMessage.getTeamMsgUnAckCount() > 0) {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        readStatusTv.setText(imMessage.getTeamMsgUnAckCount() + "人未读");
                        readStatusTv.setTextColor(getResources().getColor(R.color.color_c3ab83));
                    } else {
                        readStatusTv.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(readStatusTv, VISIBLE);
                        // When both counts are 0 and NewMessageChatActivity.mTeamCount is
                        // positive, that team count is shown as unread instead; for example, 0
                        // acknowledgements and mTeamCount 5 show 5 unread. Any other case,
                        // including mTeamCount 0, shows the all-read text.
                        if (imMessage.getTeamMsgAckCount() == 0 && NewMessageChatActivity.mTeamCount > 0) {
                            readStatusTv.setText(NewMessageChatActivity.mTeamCount + "人未读");
                        } else {
                            readStatusTv.setText("全部已读");
                        }
                        readStatusTv.setTextColor(getResources().getColor(R.color.color_BDBDBD));
                    }
                    break;
            }
        }

        // sending uses INVISIBLE rather than GONE, so the label keeps its space while the spinner
        // shows. fail does not touch the label, which stays hidden from initData. Statuses other
        // than these three change nothing here.
        switch (imMessage.getStatus()) {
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
}
