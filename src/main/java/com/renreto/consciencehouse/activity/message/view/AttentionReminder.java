/*
 * Shows a follow-reminder card for a custom IM message. init inflates a layout and caches an
 * avatar image, two text views and a clickable container. initData fills the name and content
 * views from the MsgExt JSON inside the CustomMessage attachment. It then makes the container open
 * FillFragmentActivity with extras for the follower given by the extension's follow id. initData
 * depends on init having run, which every constructor ensures.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;

/**
 * @packageName com.renreto.consciencehouse.activity.message.view
 * @description 关注提醒
 **/
public class AttentionReminder extends LinearLayout {
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView contentTv;
    private LinearLayout attentionLl;

    public AttentionReminder(Context context) {
        super(context);
        init();
    }

    public AttentionReminder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttentionReminder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AttentionReminder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below find them inside this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_msg_attention_reminder_view, this);

        attentionLl = (LinearLayout) view.findViewById(R.id.attention_reminder_ll);
        avatarIv = (ImageView) view.findViewById(R.id.attention_reminder_avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.attention_reminder_name_tv);
        contentTv = (TextView) view.findViewById(R.id.attention_reminder_content_tv);


    }


    public void initData(IMMessage message) {
        // The attachment must be a CustomMessage or the cast throws. When it is null, nothing is
        // bound and no click listener is set.
        CustomMessage customMessage = (CustomMessage) message.getAttachment();
        if (customMessage != null) {

            final MsgExt msgExt = new Gson().fromJson(customMessage.getExt(), MsgExt.class);

            // The extension's title fills the name view and its content fills the content view;
            // the avatar image is left as the layout provides it.
            nameTv.setText(msgExt.getTitle());
            contentTv.setText(msgExt.getContent());

            attentionLl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    //进入用户详情页面
                    Intent intent = new Intent(getContext(), FillFragmentActivity.class);
                    // FillFragmentActivity receives three extras: the fragment type 3, a fixed
                    // title, and the user id. The user id is derived from the follow id.
                    intent.putExtra("FragmentType",3);
                    intent.putExtra("FragmentTitle","个人中心");
                    // The follow id is passed through IMManager.removeNimAccount before being sent
                    // as userid, so the extra carries that method's result rather than the raw id.
                    intent.putExtra("userid",IMManager.removeNimAccount(msgExt.getFollowId()));
                    getContext().startActivity(intent);
                }
            });
        }

    }


}
