/*
 * Binds each FriendsBean to a group row in a BaseQuickAdapter list. Each row shows the name, keeps
 * the tag wrapper visible with its label hidden, and draws an avatar through AvatarUtils. The
 * action button becomes a selected "replace" button, and its clicks go to the library's
 * child-click listener.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FriendsBean;
import com.renreto.consciencehouse.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplaceGroupAdapter extends BaseQuickAdapter<FriendsBean,BaseViewHolder> {
    /**
     * Passed to AvatarUtils.getAvatarList on every bind.
     */
    private Context mContext;
    public ReplaceGroupAdapter(int layoutResId, @Nullable List<FriendsBean> data,Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsBean item) {
        helper.setText(R.id.tv_username,item.getName());
        final TextView tvBtn = (TextView)helper.getView(R.id.tv_btn);
        final ImageView imageView = (ImageView) helper.getView(R.id.iv_avatar);
        // Both visibilities are set on every bind because rows are recycled and may still carry
        // another item's state.
        helper.getView(R.id.ll_tag_wrapper).setVisibility(View.VISIBLE);
        TextView tvLabel = helper.getView(R.id.tv_label);
        tvLabel.setVisibility(View.GONE);
        ArrayList <String> imageUrls= new ArrayList <String>();
        //假数据
        imageUrls.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imageUrls.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imageUrls.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imageUrls.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        //获取头像
        AvatarUtils.getAvatarList(mContext,imageUrls,imageView);
        tvBtn.setText(R.string.replace);
        // The selected flag is always true here, so every row shows the button in its selected
        // state.
        tvBtn.setSelected(true);
        // Registers tv_btn as a child view, so taps reach the adapter's item-child click listener
        // that the caller sets, not a handler here.
        helper.addOnClickListener(R.id.tv_btn);

    }
}
