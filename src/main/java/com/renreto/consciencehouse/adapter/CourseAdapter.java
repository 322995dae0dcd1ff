/*
 * Renders a mixed course feed in which each CourseBean's item type picks one of five registered
 * layouts: a single advert image, a course card, a type 3 layout, a three-icon advert row and a
 * hot-lecture row. Binding switches on item.getItemType(), the same value the multi-item base
 * adapter uses to choose the layout. Taps on the advert icons and on the hot-row texts are
 * registered as child clicks. They reach whatever item-child click listener the host sets on the
 * adapter.
 */
package com.renreto.consciencehouse.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.course.CourseBean;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.SubheadBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class CourseAdapter extends BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    public CourseAdapter(List<CourseBean> data) {
        super(data);
        // Types 1 to 5 here must match the values CourseBean.getItemType returns for the matching
        // layout to be used.
        addItemType(1, R.layout.item_course_advert);
        addItemType(2, R.layout.item_course_list);
        addItemType(3, R.layout.item_course_more);
        addItemType(4, R.layout.item_course_advert3);
        addItemType(5, R.layout.item_course_list2);

    }

    @Override
    protected void convert(BaseViewHolder helper, CourseBean item) {
        // Type 3 has no case and falls to default, so its layout shows as inflated with nothing
        // bound.
        switch (item.getItemType()) {
            case 1:
                ImageView ivAdvertImg = helper.getView(R.id.iv_advert_img);
                // The bean supplies a drawable resource id here, not a URL to load.
                ivAdvertImg.setImageResource(item.getImageResource());
                break;
            case 2:
                CourseListBean listBean = item.getCourseList();
                ImageView ivImg = helper.getView(R.id.iv_img);
                Glide.with(mContext).load(listBean.getCover_small())
                        .error(R.mipmap.default_list)
                        .into(ivImg);
                // Set visible on every bind, so no recycled card keeps it hidden.
                View menberView = helper.getView(R.id.tv_start_study);
                menberView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(menberView, View.VISIBLE);
                helper.setText(R.id.tv_title, listBean.getTitle());
                // For example, texts_cnt 12 and study_cnt 300 show "共12讲" and " | 300人学习" side by
                // side.
                helper.setText(R.id.tv_total_cout, "共" + listBean.getTexts_cnt() + "讲");
                helper.setText(R.id.tv_study_cout, " | " + listBean.getStudy_cnt() + "人学习");
                // Subhead holds JSON and is parsed on every bind. Gson returns null for a null or
                // empty string, and then the name is cleared and the tag hidden.
                SubheadBean subheadBean = new Gson().fromJson(listBean.getSubhead(), SubheadBean.class);
                if (subheadBean == null) {
                    helper.setText(R.id.tv_username, "").setVisible(R.id.tv_tag, false);
                    // Leaves the switch at once, skipping the name and tag bindings below.
                    break;
                }
                helper.setText(R.id.tv_username, subheadBean.getName());
                helper.setText(R.id.tv_tag, subheadBean.getTag())
                        .setVisible(R.id.tv_tag, TextUtil.isNotEmpty(subheadBean.getTag()));
                break;
            case 4:
                ImageView ivAdvert1 = helper.getView(R.id.iv_advert1);
                ivAdvert1.setImageResource(R.mipmap.course_family_icon);
                ImageView ivAdvert2 = helper.getView(R.id.iv_advert2);
                ivAdvert2.setImageResource(R.mipmap.course_life_icon);
                ImageView ivAdvert3 = helper.getView(R.id.iv_advert3);
                ivAdvert3.setImageResource(R.mipmap.course_enterprise_icon);
                // Child clicks reach the adapter's item-child click listener with the tapped
                // view's id, which tells the three icons apart.
                helper.addOnClickListener(R.id.iv_advert1)
                        .addOnClickListener(R.id.iv_advert2)
                        .addOnClickListener(R.id.iv_advert3);
                break;
            case 5:
                // Calls through getHot() and its getCourse() with no null check, so both must be
                // non-null for type 5 items.
                helper.setText(R.id.tv_name, item.getHot().getCourse().getTitle()).addOnClickListener(R.id.tv_name);
                helper.setText(R.id.tv_title, item.getHot().getTitle()).addOnClickListener(R.id.tv_title).addOnClickListener(R.id.tv_play_btn);
                break;
            default:
                break;
        }
    }
}
