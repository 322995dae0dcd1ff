/*
 * Shows an incoming review card whose title and content come from the ext JSON of a CustomMessage
 * attachment, with an optional "view details" link. initData parses that JSON into MsgExt and
 * fills the text. It then uses isShowLook either to show the link, its divider and a click handler
 * that opens the jump URL in FillFragmentActivity, or to hide the link and divider. init must run
 * first, because it binds the views that initData writes to.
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

public class LeftReviewView extends LinearLayout {

    private TextView titleTv;
    private TextView contentTv;
    private TextView jumpTv;
    private View mLine;

    public LeftReviewView(Context context) {
        super(context);
        init(context);
    }

    public LeftReviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftReviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeftReviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        View mRootView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_review_view,this);
        titleTv = (TextView) mRootView.findViewById(R.id.msg_review_title_tv);
        contentTv = (TextView) mRootView.findViewById(R.id.msg_review_content_tv);
        jumpTv = (TextView) mRootView.findViewById(R.id.msg_review_jump_tv);
        mLine = mRootView.findViewById(R.id.msg_review_jump_line);


    }


    /**
     * When isShowLook is false the link and divider become GONE, but a click listener set by an
     * earlier call with true stays attached to the hidden link.
     */
    public void initData(IMMessage iMMessage,boolean isShowLook){
        CustomMessage customMessage= (CustomMessage) iMMessage.getAttachment();
        if (customMessage!=null) {
            // msgExt is final so the click listener created below can still read it after initData
            // returns.
            final MsgExt msgExt=new Gson().fromJson(customMessage.getExt(),MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());
            if (isShowLook){
                //显示链接
                jumpTv.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(jumpTv, VISIBLE);
                mLine.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mLine, VISIBLE);
                jumpTv.setText("点击查看详情");
                jumpTv.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // replace removes every "/#" in the jump URL, so "a/#/b" becomes "a/b";
                        // the stripped URL is both passed to ToKenUtil.getTokenFor and placed in
                        // front of its result before the screen opens.
                        String url=msgExt.getJumpUrl().replace("/#","");
                        FillFragmentActivity.startActivity(getContext(),url+ ToKenUtil.getTokenFor(url));
                    }
                });
            }else {
                mLine.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(mLine, GONE);
                jumpTv.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(jumpTv, GONE);
            }
        }

    }
}
