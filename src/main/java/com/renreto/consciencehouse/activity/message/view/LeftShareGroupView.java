/*
 * Shows an incoming shared-group card: a group title and a round group avatar, and a tap opens
 * either the group chat or a join screen. initData parses the CustomMessage ext JSON into MsgExt,
 * and its gid drives every later step. It is the memory-cache key for a ready avatar, the group
 * whose member avatars are fetched and combined when the cache misses, and the team looked up on
 * click. On a cache miss the avatar is filled later, through the IMManager callback, after
 * initData has returned.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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

public class LeftShareGroupView extends LinearLayout {
    private String TAG = "LeftShareView";
    private View mView;
    private TextView contentTv;
    private CircleImageView headIv;
    private LinearLayout contentRl;

    public LeftShareGroupView(Context context) {
        super(context);
        init(context);
    }

    public LeftShareGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftShareGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftShareGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_share_group, this);
        headIv = (CircleImageView) mView.findViewById(R.id.msg_item_game_head_iv);
        contentTv = (TextView) mView.findViewById(R.id.msg_item_game_content_tv);
        contentRl = (LinearLayout) mView.findViewById(R.id.rl_msg_content);
    }

    /**
     * A null attachment leaves the views and the click listener as they were; an attachment of
     * another type makes the cast throw.
     */
    public void initData(IMMessage message) {
        final CustomMessage customMessage = (CustomMessage) message.getAttachment();
        if (customMessage != null) {
            final MsgExt msgExt=new Gson().fromJson(customMessage.getExt(), MsgExt.class);
            contentTv.setText(msgExt.getTitle());

            // A cache hit shows the stored bitmap at once and skips the member avatar request
            // below.
            Bitmap cache = BitmapLoader.getInstance(getContext()).getBitmapFromMemCache(msgExt.getGid());
            if (cache != null) {
                headIv.setImageBitmap(BitmapLoader.getInstance(getContext()).getBitmapFromMemCache(msgExt.getGid()));
            } else {
                // 缓存中没有群头像时，用群成员头像拼合
                IMManager.getGroupMembersAvatar(msgExt.getGid(),new IMManager.CallbackGroupMembersAvatar() {
                    @Override
                    public void onAvatars(String[] avatars) {
                        // Combines the member avatar URLs into one image arranged by
                        // DingLayoutManager, at size 52 with a gap of 1, showing ic_default_head
                        // as the placeholder. The result is tagged with the same gid that keys the
                        // memory-cache lookup above.
                        CombineBitmap.init(getContext())
                                .setLayoutManager(new DingLayoutManager())
                                .setSize(52)
                                .setGap(1)
                                .setContactId(msgExt.getGid())
                                .setPlaceholder(R.mipmap.ic_default_head)
                                .setUrls(avatars)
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
                    // A null team, or one for which isMyTeam is false, sends the tap to
                    // JoinGroupActivity and returns; otherwise the chat screen opens with the gid
                    // and the constant 2.
                    Team team = IMManager.queryTeamBlock(msgExt.getGid());
                    if (team == null || !team.isMyTeam()) {
                        //未加群组
                        JoinGroupActivity.startActivity(getContext(),msgExt.getGid());
                        return;
                    }
                    NewMessageChatActivity.startActivity(getContext(),msgExt.getGid(), 2);
                }
            });
        }
    }
}
