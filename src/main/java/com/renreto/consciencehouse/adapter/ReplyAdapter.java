/*
 * Binds each ReplyComment in a BaseQuickAdapter list by writing its content into the tv_reply view
 * of the given row layout; no other view or click is handled.
 */
package com.renreto.consciencehouse.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.course.model.ReplyComment;

import java.util.List;

public class ReplyAdapter extends BaseQuickAdapter<ReplyComment,BaseViewHolder> {
    public ReplyAdapter(int layoutResId, @Nullable List<ReplyComment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyComment item) {
        helper.setText(R.id.tv_reply,item.getContent());
    }
}
