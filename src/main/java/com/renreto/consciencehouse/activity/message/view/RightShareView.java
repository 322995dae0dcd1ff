/*
 * Renders an outgoing link-share chat bubble with a title, a summary, a thumbnail and a
 * send-status indicator, and opens the shared link on tap. init, reached from every constructor,
 * inflates the layout into this view and caches the child views. initData then fills them from the
 * message. The share fields come from the custom attachment's ext JSON, parsed into MsgExt. The
 * status block at the end runs even when the attachment is missing.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class RightShareView extends LinearLayout {

    private View mView;
    private Context context;
    private TextView titleTv, contentTv;
    private ImageView headIv, errorIv;
    private ProgressBar progressBar;
    private LinearLayout rightLl;
    private RelativeLayout contentRl;

    public RightShareView(Context context) {
        super(context);
        init(context);
    }

    public RightShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RightShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // lookups below search the attached layout.
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_share, this);

        progressBar = mView.findViewById(R.id.sv);
        titleTv = mView.findViewById(R.id.msg_item_game_title_tv);
        contentTv = mView.findViewById(R.id.msg_item_game_content_tv);
        headIv = mView.findViewById(R.id.msg_item_game_head_iv);
        errorIv = mView.findViewById(R.id.iv_error);
        rightLl = mView.findViewById(R.id.msg_item_game_right_ll);
        contentRl = mView.findViewById(R.id.rl_msg_content);
    }

    public void initData(IMMessage imMessage) {
        CustomMessage attachment = (CustomMessage) imMessage.getAttachment();
        // Declared before the branch and assigned once inside it, so the click listener can
        // capture it as a final variable.
        final MsgExt msgExt;
        if (attachment != null) {
            msgExt = new Gson().fromJson(attachment.getExt(), MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            // Posted so the line count is read after the title has been laid out; before layout a
            // TextView reports no lines. Both outcomes currently cap the summary at three lines
            // ending in an ellipsis.
            titleTv.post(new Runnable() {
                @Override
                public void run() {
                    if (titleTv.getLineCount() > 1) {
                        contentTv.setMaxLines(3);
                        contentTv.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        contentTv.setMaxLines(3);
                        contentTv.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            // A summary that starts with the bracketed prefix has its first four characters,
            // exactly that prefix, dropped. For example, the prefix followed by abc shows abc. Any
            // other content is set unchanged.
            if (TextUtil.isNotEmpty(msgExt.getContent()) && msgExt.getContent().startsWith("[链接]")) {
                contentTv.setText(msgExt.getContent().substring(4, msgExt.getContent().length()));
            } else {
                contentTv.setText(msgExt.getContent());
            }
            // The thumbnail uses the avatar URL and falls back to secondContent when the avatar is
            // empty. logo_icon is shown while the image loads and again if the load fails.
            if (TextUtil.isNotEmpty(msgExt.getAvatar())) {
                Glide.with(getContext()).load(msgExt.getAvatar()).asBitmap().error(R.drawable.logo_icon).placeholder(R.drawable.logo_icon).into(headIv);
            } else {
                Glide.with(getContext()).load(msgExt.getSecondContent()).asBitmap().error(R.drawable.logo_icon).placeholder(R.drawable.logo_icon).into(headIv);
            }
            contentRl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens jumpUrl through OpenInstallAppUtils, passing true as the second
                    // argument.
                    OpenInstallAppUtils.openOutSideUrl(msgExt.getJumpUrl(), true);
                }
            });
        }

        // Only success, sending and fail are handled, and each shows at most one of the error icon
        // and progress bar. Other statuses leave both untouched.
        switch (imMessage.getStatus()) {
            case success:
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                break;
            case sending:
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
