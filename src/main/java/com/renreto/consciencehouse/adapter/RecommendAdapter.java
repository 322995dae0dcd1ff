/*
 * Binds RecommendBean items into list rows. Common text fields are filled first. Type 1 items then
 * pick a not-started or started layout by comparing the parsed current and begin times, and type 2
 * items choose their cover and content line count from the trailer URL. Visibility is set in each
 * branch because recycled rows keep the previous item's state.
 */
package com.renreto.consciencehouse.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
    public RecommendAdapter(int layoutResId, List data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        TextView mContent = helper.getView(R.id.tv_content);
        helper.setText(R.id.title, item.getTitle());
        mContent.setText(item.getContent());
        helper.setText(R.id.tv_authors, item.getAuthors());
        helper.setText(R.id.tv_tag, item.getPosition());
        helper.setText(R.id.tv_scanCount, String.valueOf(item.getScanCount()));
        // Empty content or position text collapses its view with GONE.
        mContent.setVisibility(TextUtil.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        View tvTag = helper.getView(R.id.tv_tag);
        tvTag.setVisibility(TextUtil.isEmpty(item.getPosition()) ? View.GONE : View.VISIBLE);
        TextView reTagTv = helper.getView(R.id.tv_recommend_tag);
        TextView tvLiveTag = helper.getView(R.id.tv_live_tag);
        SelectableRoundedImageView selectableRoundedImageView = helper.getView(R.id.iv_img);
        ImageView imgIcon = helper.getView(R.id.iv_play_icon);

        /**
         * 对比当前时间和开始时间，判断直播是否已开始
         * 未开始：封面显示预告图，显示直播tag，不显示播放图标
         * 已开始：封面显示预告视频地址的图，显示直播/回放tag和播放图标
         */
        if (item.getType() == 1) {
            long beginTime = VeDate.strToDateLong(item.getBeginTime());
            long nowTime = VeDate.strToDateLong(item.getNowDate());
            selectableRoundedImageView.setVisibility(View.VISIBLE);

            // Only a current time strictly earlier than the begin time selects the not-started
            // layout; equal times count as started.
            if (nowTime < beginTime) {
                tvLiveTag.setVisibility(View.VISIBLE);
                reTagTv.setVisibility(View.GONE);
                imgIcon.setVisibility(View.GONE);
                // The flag is stored on the bean and recomputed on each bind.
                item.setNotStart(true);
                Glide.with(mContext).load(item.getPictureUrl()).error(R.mipmap.default_list).into(selectableRoundedImageView);

                // Before start, detail types 1 and 3 show the video icon next to the live tag, and
                // every other type shows the full play icon.
                tvLiveTag.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(item.getDetailType() == 1 || item.getDetailType() == 3 ? R.mipmap.video_icon : R.mipmap.full_play_icon), null, null, null);
            } else {
                item.setNotStart(false);
                tvLiveTag.setVisibility(View.GONE);
                reTagTv.setVisibility(View.VISIBLE);
                imgIcon.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getPlayTrailerUrl()).error(R.mipmap.default_list).into(selectableRoundedImageView);

                // Detail types 1, 3 and 5 get the full play icon and the rest the audio play icon,
                // so detail type 6 shows the audio play icon under a playback tag.
                imgIcon.setImageResource(item.getDetailType() == 1 || item.getDetailType() == 3 || item.getDetailType() == 5 ? R.mipmap.full_play_icon : R.mipmap.audio_play_icon);

                // Tag mapping: 1 is live and 3 or 5 are playback, both with the video icon; 2 is
                // live and 4 or 6 are playback, both with the full play icon; other values keep
                // the tag from the row's previous binding.
                if (item.getDetailType() == 1) {
                    reTagTv.setText(R.string.live);
                    reTagTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.video_icon), null, null, null);
                } else if (item.getDetailType() == 3 || item.getDetailType() == 5) {
                    reTagTv.setText(R.string.playback);
                    reTagTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.video_icon), null, null, null);
                } else if (item.getDetailType() == 2) {
                    reTagTv.setText(R.string.live);
                    reTagTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.full_play_icon), null, null, null);
                } else if (item.getDetailType() == 4 || item.getDetailType() == 6) {
                    reTagTv.setText(R.string.playback);
                    reTagTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.full_play_icon), null, null, null);
                }
            }
            mContent.setMaxLines(1);
        }

        // Types other than 1 and 2 run neither block and inherit the recycled row's cover and tag
        // state.
        if (item.getType() == 2) {
            // 隐藏直播、回放的tag标识和播放图标
            reTagTv.setVisibility(View.GONE);
            tvLiveTag.setVisibility(View.GONE);
            imgIcon.setVisibility(View.GONE);

            // No trailer URL means no cover and up to three content lines; a URL loads the cover
            // and limits content to one line.
            if (TextUtil.isEmpty(item.getPlayTrailerUrl())) {//没有图片时文字显示三行
                selectableRoundedImageView.setVisibility(View.GONE);
                mContent.setMaxLines(3);
            } else {//显示图片
                selectableRoundedImageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getPlayTrailerUrl()).error(R.mipmap.default_list).into(selectableRoundedImageView);
                mContent.setMaxLines(1);

                // For these items detail type 2 shows the full play icon and 3 the audio play
                // icon; other detail types keep the icon hidden.
                if (item.getDetailType() == 2 || item.getDetailType() == 3) {
                    imgIcon.setVisibility(View.VISIBLE);
                    imgIcon.setImageResource(item.getDetailType() == 2 ? R.mipmap.full_play_icon : R.mipmap.audio_play_icon);
                }
            }
        }

    }
}
