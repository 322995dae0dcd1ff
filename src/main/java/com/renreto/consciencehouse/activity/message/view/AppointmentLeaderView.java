/*
 * Shows a chat card for a custom IM message. Every constructor inflates one layout and caches its
 * five text views. initData then fills those views from the JSON extension string carried by the
 * message's CustomMessage attachment. The last view gets a fixed label and, when tapped, opens the
 * extension's jump URL with a token query parameter in FillFragmentActivity. initData must run
 * after construction, because the views are looked up only once, in init.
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

public class AppointmentLeaderView extends LinearLayout {

    private TextView titleTv;
    private TextView contentTv;
    private TextView secondTitleTv;
    private TextView secondContentTv;
    private TextView jumpTv;
    public AppointmentLeaderView(Context context) {
        super(context);
        init(context);
    }

    public AppointmentLeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppointmentLeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AppointmentLeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    private void init(Context context){



        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout. The returned view is therefore this view itself, and the lookups below
        // search its subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_appointment_leader_view,this);
        titleTv = (TextView)view.findViewById(R.id.msg_appointment_leader_title_tv);
        contentTv = (TextView)view.findViewById(R.id.msg_appointment_leader_content_tv);
        secondTitleTv = (TextView)view.findViewById(R.id.msg_appointment_leader_second_title_tv);
        secondContentTv = (TextView)view.findViewById(R.id.msg_appointment_leader_second_content_tv);
        jumpTv = (TextView)view.findViewById(R.id.msg_appointment_leader_jump_tv);
    }


    public void initData(IMMessage message){
        // The cast assumes the attachment is a CustomMessage; any other attachment type throws
        // ClassCastException. A null attachment skips all binding and leaves the earlier texts and
        // listener in place.
        CustomMessage customMessage = (CustomMessage)message.getAttachment();
        if (customMessage != null){

            // The extension string is parsed as MsgExt JSON. It is held in a final local so the
            // click listener below can capture it.
            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(),MsgExt.class);

            titleTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());
            secondTitleTv.setText(msgExt.getSecondTitle());
            secondContentTv.setText(msgExt.getSecondContent());
            jumpTv.setText("小组长养成手册");

            jumpTv.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The address is the jump URL followed by a token query; for jump URL U and
                    // token T the opened address is U?token=T, with the token looked up for that
                    // same URL.
                    FillFragmentActivity.startActivity(getContext(),msgExt.getJumpUrl()+"?token="+ ToKenUtil.getTokenFor(msgExt.getJumpUrl()));
                }
            });
        }

    }
}
