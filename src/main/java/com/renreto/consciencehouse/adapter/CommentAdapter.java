/*
 * Binds comments, each with its author's name, text and avatar, and nests the comment's replies in
 * a CommentListView beneath it.
 */
package com.renreto.consciencehouse.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.course.model.CommentBean;
import com.renreto.consciencehouse.widget.CommentList.CommentListView;

import java.util.List;

public class CommentAdapter extends  BaseQuickAdapter<CommentBean,BaseViewHolder> {
    public CommentAdapter(int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        helper.setText(R.id.tv_username,item.getUserName());
        helper.setText(R.id.tv_content,item.getContent());
        // Uses the mContext inherited from the base adapter; a failed avatar load shows the
        // default avatar.
        Glide.with(mContext).load(item.getUserLogo())
                .error(R.mipmap.user_avatar_img)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        CommentListView commentListView = helper.getView(R.id.commentList);
        // Visibility is set in both branches because rows are recycled. A comment with a null or
        // empty reply list must hide a list that a previous comment made visible. The hidden list
        // keeps its old data, which is replaced only when a later comment with replies is bound.
        if (item.getReplyList() != null && item.getReplyList().size() > 0) {
            commentListView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commentListView, View.VISIBLE);
            commentListView.setDatas(item.getReplyList());
        } else {
            commentListView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commentListView, View.GONE);
        }


    }
}
