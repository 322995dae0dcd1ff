/*
 * Draws one message row of the nested list inside each homework card: it sets the user name and
 * loads the avatar with Glide. If the load fails, the bundled default avatar is shown instead. The
 * Context passed in is kept only for the Glide call.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.List;

public class HomeworkMsgOneLevelAdapter extends BaseQuickAdapter<FriendsBean, BaseViewHolder> {
    private Context mContext;

    public HomeworkMsgOneLevelAdapter(int layoutResId, @Nullable List<FriendsBean> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsBean item) {
        // 初始化组件
        helper.setText(R.id.tv_username, item.getName());

        ImageView iv_avatar = helper.getView(R.id.ci_member_avatar);
        Glide.with(mContext).load(item.getAvatarPic()).error(R.mipmap.user_avatar_img).into(iv_avatar);
    }
}
