/*
 * Shows a right-aligned review card whose title and content come from JSON in the custom
 * attachment's ext field. Its link text opens the detail page in FillFragmentActivity.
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
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;

import retrofit.ToKenUtil;

public class RightReviewView extends LinearLayout {
    private TextView titleTv;
    private TextView contentTv;
    private TextView jumpTv;

    public RightReviewView(Context context) {
        super(context);
        init(context);
    }

    public RightReviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightReviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightReviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this; initData writes into the three text views found here.
     */
    private void init(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_review_view, this);

        titleTv = (TextView) mView.findViewById(R.id.msg_review_title_tv);
        contentTv = (TextView) mView.findViewById(R.id.msg_review_content_tv);
        jumpTv = (TextView) mView.findViewById(R.id.msg_review_jump_tv);
    }


    public void initData(final IMMessage msg) {
        CustomMessage attachment =  (CustomMessage)msg.getAttachment();
        // A message without an attachment leaves the card untouched, so a reused row keeps its
        // earlier text. Otherwise the ext string is parsed with Gson into MsgExt.
        if (attachment!=null) {
            Gson gson = new Gson();
            String json = attachment.getExt();
           final MsgExt msgExt = gson.fromJson(json, MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());
            jumpTv.setText("点击查看详情");
            jumpTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jumpUrl = msgExt.getJumpUrl();
                    // Every "/#" is removed, so "x/#/y" becomes "x/y". The token is computed from
                    // this stripped URL and appended to it. The jump URL is read from the parsed
                    // object when tapped.
                    jumpUrl = jumpUrl.replace("/#","");
                    FillFragmentActivity.startActivity(getContext(),jumpUrl+ ToKenUtil.getTokenFor(jumpUrl));

                }
            });
        }


    }

}
