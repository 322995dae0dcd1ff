/*
 * Renders an outgoing homework card message. initData parses the custom attachment's JSON
 * extension into MsgExt, fills the title and content, and makes the card open its jump URL in
 * FillFragmentActivity. It then maps the send status onto the failure icon and progress bar
 * through setError and setSending.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;

import retrofit.ToKenUtil;

public class RightCustomHomeworkView extends LinearLayout {

    private TextView titleTv, contentTv;
    private ImageView errorIv;
    private ProgressBar progressBar;
    private LinearLayout contentLl;
    public RightCustomHomeworkView(Context context){
        super(context);
        init(context);
    }
    public RightCustomHomeworkView(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public RightCustomHomeworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    public RightCustomHomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_right_custom_homework_view, this);
        errorIv = view.findViewById(R.id.iv_error);
        progressBar = view.findViewById(R.id.sv);

        titleTv = view.findViewById(R.id.right_custom_homework_title_tv);
        contentTv = view.findViewById(R.id.right_custom_homework_content_tv);
        contentLl = view.findViewById(R.id.right_custom_homework_ll);
    }

    public void initData(IMMessage message) {
        // Without an attachment, the texts and click listener stay as an earlier binding left
        // them.
        CustomMessage customMessage = (CustomMessage) message.getAttachment();
        if (customMessage != null) {
            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(),MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            // The content and second content are joined with no separator.
            contentTv.setText(msgExt.getContent()+msgExt.getSecondContent());
            contentLl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Removes "/#" from the jump URL, then appends type=1 and an Authorization
                    // token computed for the stripped URL. The suffix starts with &, so the URL is
                    // expected to already carry a query: a/#/b?x=1 becomes
                    // a/b?x=1&type=1&Authorization=<token>.
                    String url = msgExt.getJumpUrl().replace("/#","");
                    FillFragmentActivity.startActivity(getContext(),url+"&type=1"+"&Authorization="+ToKenUtil.getTokenFor(url));
                }
            });
        }
        // Only fail, sending and success change the indicators; any other status leaves them as
        // they were.
        switch (message.getStatus()){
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
     * Changes to the progress bar's visibility are also reported to VdsAgent.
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

    /**
     * GONE removes the icon from layout entirely, unlike INVISIBLE.
     */
    public void setError(boolean error) {
        if(error){
            errorIv.setVisibility(VISIBLE);
        }
        else{
            errorIv.setVisibility(GONE);
        }
    }
}
