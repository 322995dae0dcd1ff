/*
 * Shows a homework message as a card with a title and a body made of two MsgExt text parts joined
 * together. initData parses the custom attachment's ext JSON into MsgExt and fills the card.
 * Tapping the card opens FillFragmentActivity on a rewritten jump URL that carries a token and a
 * type flag.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class LeftCustomHomeworkView extends LinearLayout {

    private TextView titleTv, contentTv;
    private LinearLayout contentLl;

    public LeftCustomHomeworkView(Context context) {
        super(context);
        init(context);
    }

    public LeftCustomHomeworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftCustomHomeworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeftCustomHomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_custom_homework_view, this);
        titleTv = (TextView) mView.findViewById(R.id.left_custom_homework_title_tv);
        contentTv = (TextView) mView.findViewById(R.id.left_custom_homework_content_tv);
        // The whole card container, used as the tap target.
        contentLl = (LinearLayout) mView.findViewById(R.id.left_custom_homework_ll);
    }

    public void initData(IMMessage message) {
        CustomMessage customMessage = (CustomMessage) message.getAttachment();
        // Without an attachment the card keeps whatever text and listener it had.
        if (customMessage != null) {
            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(), MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            // The two parts are joined with no separator.
            contentTv.setText(msgExt.getContent()+msgExt.getSecondContent());
            contentLl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    String jumpUrl = msgExt.getJumpUrl();
                    // Removes every "/#" from the URL before the token is computed, so the token
                    // is made for the rewritten URL. Example: "a/#/b?id=5" becomes "a/b?id=5".
                    jumpUrl = jumpUrl.replace("/#","");
                    // Parameters are added with "&", so the jump URL is expected to already carry
                    // a query string; the example above ends up as "a/b?id=5&token=...&type=1".
                    FillFragmentActivity.startActivity(getContext(),jumpUrl+ "&token="+ToKenUtil.getTokenFor(jumpUrl)+"&type=1");
                }
            });
        }
    }
}
