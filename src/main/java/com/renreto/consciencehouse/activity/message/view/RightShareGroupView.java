/*
 * Renders an outgoing group-share chat bubble: the shared group's title, a combined avatar of its
 * members, and a send-status indicator. Every constructor routes through init, which inflates the
 * layout into this LinearLayout and caches the child views. initData must be called after
 * construction to fill those views from a message. The share details come from the custom
 * attachment's ext JSON, parsed into MsgExt, and its group id drives both the avatar lookup and
 * the tap target. The status indicator is set from the message status whether or not an attachment
 * is present.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.helper.BitmapLoader;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.widget.CircleImageView;

public class RightShareGroupView extends LinearLayout {

    private View mView;
    private Context context;
    private TextView contentTv;
    private CircleImageView headIv;
    private ProgressBar progressBar;
    private ImageView errorIv;
    private LinearLayout rightLl;
    private RelativeLayout contentRl;

    public RightShareGroupView(Context context) {
        super(context);
        init(context);
    }

    public RightShareGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightShareGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RightShareGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as the root attaches the layout to it, so inflate returns this view
        // itself and the lookups below search the attached layout.
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_share_group, this);

        progressBar = mView.findViewById(R.id.sv);
        contentTv = mView.findViewById(R.id.msg_item_game_content_tv);
        headIv = mView.findViewById(R.id.msg_item_game_head_iv);
        errorIv = mView.findViewById(R.id.iv_error);
        rightLl = mView.findViewById(R.id.msg_item_game_right_ll);
        contentRl = mView.findViewById(R.id.rl_msg_content);
    }

    public void initData(IMMessage imMessage) {
        // The cast assumes the attachment is a CustomMessage. A null attachment skips the title,
        // avatar and click setup, so those views keep whatever they already showed.
        CustomMessage attachment = (CustomMessage) imMessage.getAttachment();
        if (attachment != null) {
            // Final so that the avatar callback and the click listener can still read the group id
            // after initData has returned.
            final MsgExt msgExt = new Gson().fromJson(attachment.getExt(), MsgExt.class);
            contentTv.setText(msgExt.getTitle());

            // A combined avatar already in the memory cache under the group id is reused directly;
            // this is the same id passed to setContactId below. Only on a cache miss are the
            // members' avatars fetched.
            if (BitmapLoader.getInstance(getContext()).getBitmapFromMemCache(msgExt.getGid()) != null) {
                headIv.setImageBitmap(BitmapLoader.getInstance(getContext()).getBitmapFromMemCache(msgExt.getGid()));
            } else {
                IMManager.getGroupMembersAvatar(msgExt.getGid(), new IMManager.CallbackGroupMembersAvatar() {
                    @Override
                    public void onAvatars(String[] strings) {
                        // Builds a composite of size 52 from the member avatar URLs, with a gap of
                        // 1 between tiles and the placeholder for images that fail to load, and
                        // places it into headIv once the avatars arrive.
                        CombineBitmap.init(getContext())
                                .setLayoutManager(new DingLayoutManager()) // 设置图片的组合模式
                                .setSize(52) // 组合后Bitmap的尺寸
                                .setGap(1) // 每张小图之间的距离
                                .setContactId(msgExt.getGid())
                                .setPlaceholder(R.mipmap.ic_default_head) // 图片加载失败时默认显示的图片
                                .setUrls(strings) // 参与组合的图片url
                                .setImageView(headIv)
                                .build();
                    }
                });
            }
            contentRl.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Membership is checked at tap time, not bind time. A team the user belongs to
                    // opens its chat, with 2 as the third argument. Any other case, including a
                    // team the lookup cannot find, opens the join screen.
                    Team team = IMManager.queryTeamBlock(msgExt.getGid());
                    if (team != null && team.isMyTeam()) {
                        NewMessageChatActivity.startActivity(getContext(), msgExt.getGid(), 2);
                    } else {
                        JoinGroupActivity.startActivity(getContext(), msgExt.getGid());
                    }
                }
            });
        }

        // Only success, sending and fail are handled, and each shows at most one of the error icon
        // and progress bar. Any other status leaves both as they were.
        switch (imMessage.getStatus()) {
            case success:
                errorIv.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                // Reports the same visibility change to the VdsAgent instrumentation hook.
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
