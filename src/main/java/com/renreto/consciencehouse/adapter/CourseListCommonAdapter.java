/*
 * Binds course summaries into list rows. Each row shows a cover loaded by Glide, the title, and
 * the lesson and learner counts. It also shows an author name and tag read from a JSON subhead
 * string, which Gson parses on each bind.
 */
package com.renreto.consciencehouse.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.SubheadBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;

/**
 *
 * 课程列表适配器
 *
 * */
public class CourseListCommonAdapter extends BaseQuickAdapter<CourseListBean,
        BaseViewHolder> {


    /**
     * No context is passed in because Glide uses the base adapter's own mContext.
     */
    public CourseListCommonAdapter(int layoutResId, @Nullable ArrayList<CourseListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseListBean item) {
        // The default_list image shows if the cover fails to load.
        Glide.with(mContext).load(item.getCover_small()).error(R.mipmap.default_list).into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_title, item.getTitle());
        // Counts are joined to fixed Chinese labels, so 12 lessons and 300 learners give 共12讲 and
        // " | 300人学习".
        helper.setText(R.id.tv_total_cout, "共" + item.getTexts_cnt() + "讲");
        helper.setText(R.id.tv_study_cout, " | " + item.getStudy_cnt() + "人学习");
        // subhead holds JSON and is parsed again on every bind. Gson returns null for a null or
        // empty string, and then the name is cleared and the tag hidden.
        SubheadBean subheadBean = new Gson().fromJson(item.getSubhead(), SubheadBean.class);
        if (subheadBean == null) {
            // Returning early leaves the name blank and the tag hidden, which also clears values
            // left in a recycled row.
            helper.setText(R.id.tv_username, "").setVisible(R.id.tv_tag, false);
            return;
        }
        helper.setText(R.id.tv_username, subheadBean.getName());
        // The tag text is always set but made visible only when it is non-empty.
        helper.setText(R.id.tv_tag,
                subheadBean.getTag()).setVisible(R.id.tv_tag, TextUtil.isNotEmpty(subheadBean.getTag()));
    }


}
