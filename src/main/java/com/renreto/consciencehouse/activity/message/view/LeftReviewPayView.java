/*
 * Shows an incoming review payment card as a title and a content line. init inflates the layout
 * and finds the two text views. initData casts the message attachment to CustomMessage, parses its
 * ext JSON string into MsgExt with Gson, and copies the title and content across.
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
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;

public class LeftReviewPayView extends LinearLayout {

    private View mRootView;
    private TextView titleTv;
    private TextView contentTv;

    public LeftReviewPayView(Context context) {
        super(context);
        init(context);
    }

    public LeftReviewPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftReviewPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeftReviewPayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_pay_left_review_view,this);
        titleTv = (TextView) mRootView.findViewById(R.id.msg_review_title_tv);
        contentTv = (TextView) mRootView.findViewById(R.id.msg_review_content_tv);
    }


    /**
     * A null attachment returns without touching the text views, so they keep whatever they showed
     * before; an attachment of another type makes the cast throw.
     */
    public void initData(IMMessage iMMessage){
        CustomMessage customMessage= (CustomMessage) iMMessage.getAttachment();
        if (customMessage!=null) {
            MsgExt msgExt = new Gson().fromJson(customMessage.getExt(), MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());
        }
    }
}
