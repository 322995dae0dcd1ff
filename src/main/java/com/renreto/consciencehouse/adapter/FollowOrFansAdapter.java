/*
 * Binds friends into rows of a shared member layout, showing only the name and an avatar loaded by
 * Glide. The layout's checkbox, unread marker and arrow are hidden for every row.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;

import java.util.List;

public class FollowOrFansAdapter extends BaseQuickAdapter<FriendBean,
        BaseViewHolder> {

    /**
     * Hides the base adapter's mContext field, so Glide here uses the context passed to the
     * constructor.
     */
    private Context mContext;
    /**
     * Unlike the other adapters, this one takes the context before the data list.
     */
    public FollowOrFansAdapter(int layoutResId,Context context, @Nullable List<FriendBean> data) {

        super(layoutResId,data);
        mContext=context;

    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        View checkBox = helper.getView(R.id.checkbox);
        checkBox.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(checkBox, View.GONE);
        helper.setText(R.id.tv_username,item.getName());
        ImageView avatar = helper.getView(R.id.ci_member_avatar);
        ImageView arrow = helper.getView(R.id.iv_arrow_icon);
        View viewStatus = helper.getView(R.id.tv_unread);
        viewStatus.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewStatus, View.GONE);
        // user_avatar_img shows when the avatar fails to load.
        Glide.with(mContext).load(item.getAvatar()).error(R.mipmap.user_avatar_img).into(avatar);
        arrow.setVisibility(View.GONE);
    }
}
