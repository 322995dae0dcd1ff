/*
 * Binds each FriendsBean to a learning-statistics row that shows the name, an avatar and a status
 * label chosen from the bean's type.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.List;

public class LearningStatisAdapter extends BaseQuickAdapter<FriendsBean, BaseViewHolder> {
    private Context mContext;

    public LearningStatisAdapter(int layoutResId, @Nullable List<FriendsBean> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsBean item) {
        // 初始化组件
        TextView tv_status = helper.getView(R.id.tv_status);
        helper.setText(R.id.tv_name, item.getName());

        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        // The avatar always comes from one fixed address rather than from the bean, and the
        // default avatar is shown on failure.
        Glide.with(mContext).load("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg").
                error(R.mipmap.user_avatar_img).into(iv_avatar);
        // 设置状态
        if(item.getType() == 2) {
            // Type 2 gets the handed text with the done icon on the start side; every other type
            // falls to the unpaid branch.
            tv_status.setText(R.string.handed);
            Drawable drawable_top = mContext.getResources().getDrawable(R.mipmap.done_icon);
            tv_status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable_top, null, null, null);
        } else {
            tv_status.setText(R.string.unpaid);
            // Clearing the drawables matters because a recycled row may still show the done icon
            // left by a type-2 item.
            tv_status.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }
}
