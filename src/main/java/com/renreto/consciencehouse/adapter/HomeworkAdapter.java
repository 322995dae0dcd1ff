/*
 * Binds each FriendsBean to a card showing the user's name and avatar. It then fills a nested
 * vertical list on that card with message rows drawn by HomeworkMsgOneLevelAdapter.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAdapter extends BaseQuickAdapter<FriendsBean, BaseViewHolder> {
    private Context mContext;

    public HomeworkAdapter(int layoutResId, @Nullable List<FriendsBean> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsBean item) {
        // 初始化组件
        // 用户名
        helper.setText(R.id.tv_username, item.getName());

        ImageView iv_avatar = helper.getView(R.id.ci_member_avatar);
        // Glide loads the avatar into the view and shows the bundled default avatar if the load
        // fails.
        Glide.with(mContext).load(item.getAvatarPic()).error(R.mipmap.user_avatar_img).into(iv_avatar);

        RecyclerView rv_msg_list = helper.getView(R.id.rv_msg_list);
        // The layout manager and child adapter are set again on every bind, so a recycled card's
        // nested list is replaced rather than keeping the previous item's rows.
        rv_msg_list.setLayoutManager(new LinearLayoutManager(mContext));
        List<FriendsBean> oneLevelMsgList = new ArrayList<>();
        // The nested rows do not come from item: each bind builds five rows named with a fixed
        // prefix plus 0 to 4, all sharing one avatar address.
        for(int i=0; i<5; i++) {
            FriendsBean friendsBean = new FriendsBean();
            friendsBean.setName("用户：" + i);
            friendsBean.setAvatarPic("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
            oneLevelMsgList.add(friendsBean);
        }
        HomeworkMsgOneLevelAdapter oneLevelAdapter =
                new HomeworkMsgOneLevelAdapter(R.layout.item_homework_msg, oneLevelMsgList, mContext);
        rv_msg_list.setAdapter(oneLevelAdapter);
    }
}
