/*
 * Binds recommended items into feed rows, with the layout chosen by item type. Type 1 items
 * compare their begin time with the item's now date. Items not yet begun show the picture with no
 * play icon and are flagged as not started on the bean; begun ones show the trailer image with a
 * video or audio play icon. Type 2 items show the trailer image and one content line when a
 * trailer address exists, and otherwise hide the image and allow three lines.
 */
package com.renreto.consciencehouse.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.utils.CornerTransform;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.widget.PileAvertView;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyCurricumAdapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
    /**
     * Takes a raw List, so the element type is not checked when the adapter is built.
     */
    public DailyCurricumAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, RecommendBean item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        helper.setText(R.id.title, item.getTitle());
        tvContent.setText(item.getContent());
        // Empty content is removed with GONE so the row closes up. Each VdsAgent call mirrors the
        // visibility change made just before it.
        int contentVisibility = TextUtil.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE;
        tvContent.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(tvContent, contentVisibility);
        TextView tvRecommend = helper.getView(R.id.tv_recommend_tag);
        TextView tvNoStart = helper.getView(R.id.tv_live_tag);
        SelectableRoundedImageView ivImg = helper.getView(R.id.iv_img);
        ImageView ivPlay = helper.getView(R.id.iv_play_icon);
        PileAvertView coveringView = helper.getView(R.id.pv_img);
        //图片组
        List<String> imgUrlList = new ArrayList<>();
        imgUrlList.clear();
        imgUrlList.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imgUrlList.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imgUrlList.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imgUrlList.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        imgUrlList.add("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
        coveringView.setAvertImages(imgUrlList);

        CornerTransform transformation = new CornerTransform(mContext, UIUtil.dip2px(mContext, 5));
        transformation.setExceptCorner(false, false, false, false);

        // Type 1 rows always show the image view; only its source and the play icon depend on
        // whether the item has begun.
        if (item.getType() == 1) {
            //判断是否未开始
            long start = VeDate.strToDateLong(item.getBeginTime());
            // Both strings are parsed by VeDate.strToDateLong into longs, so the comparison is
            // numeric. If the begin time equals the now date, the item counts as begun.
            long now = VeDate.strToDateLong(item.getNowDate());
            ivImg.setVisibility(View.VISIBLE);
            // Not begun: both tags and the play icon are hidden, and the picture URL is loaded
            // instead of the trailer.
            if (now < start) {
                //未开始
                tvNoStart.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvNoStart, View.GONE);
                tvRecommend.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvRecommend, View.GONE);
                ivPlay.setVisibility(View.GONE);
                // The bean itself carries the started flag, which is recomputed on every bind.
                item.setNotStart(true);
                Glide.with(mContext)
                        .load(item.getPictureUrl())
                        .error(R.mipmap.default_list).into(ivImg);
                // Detail types 1 and 3 get the video icon and any other value gets the audio icon.
                // The same split picks the play icon in the begun branch.
                tvNoStart.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(
                        item.getDetailType() == 1 || item.getDetailType() == 3 ?
                                R.mipmap.video_icon : R.mipmap.audio_icon), null, null, null);
            } else {
                item.setNotStart(false);
                tvNoStart.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvNoStart, View.GONE);
                tvRecommend.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvRecommend, View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                // For example, detail type 3 gives full_play_icon and detail type 2 gives
                // audio_play_icon.
                ivPlay.setImageResource(item.getDetailType() == 1 || item.getDetailType() == 3 ?
                        R.mipmap.full_play_icon : R.mipmap.audio_play_icon);
                Glide.with(mContext)
                        .load(item.getPlayTrailerUrl())
                        .error(R.mipmap.default_list).into(ivImg);
            }
            // Type 1 rows always keep the content to one line beside the image.
            tvContent.setMaxLines(1);
        }

        if (item.getType() == 2) {
            tvRecommend.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvRecommend, View.GONE);
            tvNoStart.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvNoStart, View.GONE);
            ivPlay.setVisibility(View.GONE);
            // Type 2 uses the trailer address as its only image. With none, the image is removed
            // and the content may take three lines instead of one.
            if (TextUtil.isEmpty(item.getPlayTrailerUrl())) {
                ivImg.setVisibility(View.GONE);
                tvContent.setMaxLines(3);
            } else {
                ivImg.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(item.getPlayTrailerUrl())
                        .error(R.mipmap.default_list).into(ivImg);
                tvContent.setMaxLines(1);
            }
        }

    }
}
