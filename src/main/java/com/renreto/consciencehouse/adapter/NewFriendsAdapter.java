/*
 * Binds friend requests into rows that show the requester's alias, avatar, a note and an action
 * button whose text and selected state follow the request status.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class NewFriendsAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {
    private Context mContext;

    public NewFriendsAdapter(int layout, @Nullable List<FriendBean> data, Context context) {
        super(layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        View tagWrapper = helper.getView(R.id.ll_tag_wrapper);
        tagWrapper.setVisibility(View.GONE);
        // The label shows the request's remark when it has one, otherwise a default line built
        // from the alias saying the person asked to add you as a friend.
        helper.setText(R.id.tv_username, FriendBean.getFriendAlias(item));
        if (TextUtil.isNotEmpty(item.getRemark())) {
            helper.setText(R.id.tv_label, item.getRemark());
        } else {
            helper.setText(R.id.tv_label, FriendBean.getFriendAlias(item) + "：请求添加你为朋友");
        }
        TextView btn = helper.getView(R.id.tv_btn);
        ImageView avatarIv = helper.getView(R.id.iv_avatar);
        Glide.with(mContext).load(item.getAvatar()).error(R.mipmap.user_avatar_img).into(avatarIv);

        // Status 1 is a pending request: the button reads as approve, is selected and has its
        // click registered with the adapter. Status 2 reads as added and any other status as
        // expired, both unselected.
        if (item.getStatus() == 1) {
            btn.setText("通过验证");
            btn.setSelected(true);
            helper.addOnClickListener(R.id.tv_btn);
        } else {
            btn.setSelected(false);
            if (item.getStatus() == 2) {
                btn.setText("已添加");
            } else {
                btn.setText("已过期");
            }
        }
    }
}
