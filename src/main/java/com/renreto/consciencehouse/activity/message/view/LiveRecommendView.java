/*
 * Shows a live-stream recommendation card from a custom chat message: a title, body text and a
 * fixed link label that opens the content details screen. initData reads the attachment's JSON
 * extension into a MsgExt, fills the three text views, and sets a click listener on the label.
 * That listener builds a RecommendBean from the content id and type.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.content.Intent;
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
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;

public class LiveRecommendView extends LinearLayout{

    private TextView titleTv,contentTv,jumpTv;

    public LiveRecommendView(Context context) {
        super(context);
        init(context);
    }

    public LiveRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LiveRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        View mView = LayoutInflater.from(context).inflate(R.layout.item_msg_live_recommend_view,this);
        titleTv=mView.findViewById(R.id.msg_appointment_leader_title_tv);
        contentTv=mView.findViewById(R.id.msg_appointment_leader_content_tv);
        jumpTv=mView.findViewById(R.id.msg_appointment_leader_jump_tv);
    }

    /**
     * The attachment must be a CustomMessage, or the cast fails. If it is null, the card keeps the
     * text and listener of any earlier bind.
     */
    public void initData(IMMessage imMessage){
        CustomMessage customMessage= (CustomMessage) imMessage.getAttachment();
        if(customMessage!=null) {
            Gson gson = new Gson();
            // msgExt is final because the click listener reads its id and type later, at tap time.
            final MsgExt msgExt = gson.fromJson(customMessage.getExt(), MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());
            // The label text is fixed and does not come from the message.
            jumpTv.setText("点击查看直播");
            jumpTv.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RecommendBean recommendBean=new RecommendBean(msgExt.getContentId(),msgExt.getContentType());
                    Intent intent=new Intent(getContext(), ContentDetailsActivity.class);
                    // The bean is passed under the extra key "RecommendBean", so the receiving
                    // screen must read that same key.
                    intent.putExtra("RecommendBean",recommendBean);
                    getContext().startActivity(intent);

                }
            });

        }
    }


}
