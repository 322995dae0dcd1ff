/*
 * Binds course nodes into list rows and highlights the one currently playing. A row can open with
 * a chapter header, then shows the node title and either a live time or a formatted duration. Its
 * play icon, text colour and background are styled from the node type and the play state. The play
 * state lives in the two public fields, which setPlayStatus updates before making every visible
 * row rebind through convert.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CourseDetailsAdapter extends BaseQuickAdapter<CourseNodeBean, BaseViewHolder> {
    /**
     * True while playback runs; a row is highlighted only when this is true and its id matches
     * currentPlayCourseChapter.
     */
    public boolean isPlay;
    public CourseNodeBean currentPlayCourseChapter;
    private Context mContext;

    /**
     * Keeps its own context, which convert uses for colour lookups.
     */
    public CourseDetailsAdapter(int layoutResId,
                                @Nullable List<CourseNodeBean> data,
                                Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseNodeBean item) {

        ImageView ibMark = helper.getView(R.id.iv_play);

        TextView tvPlay = helper.getView(R.id.tv_play);
        LinearLayout layoutHead = helper.getView(R.id.ll_chatper_header);
        TextView tvHead = helper.getView(R.id.chapter_name_tx);
        GifImageView icon = helper.getView(R.id.gv_gif);
        LinearLayout rlRootView = helper.getView(R.id.rl_root_view);
        // A header appears only on nodes with a chapter name. For name Basics and node 3 the text
        // reads Basics(3节), and taps on it reach the adapter's child click listener.
        if (TextUtil.isNotEmpty(item.getChapterName())) {
            layoutHead.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layoutHead, View.VISIBLE);
            tvHead.setText(item.getChapterName() + "(" + item.getNode() + "节)");
            helper.addOnClickListener(R.id.chapter_name_tx);
        } else {
            layoutHead.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layoutHead, View.GONE);
        }
        helper.setText(R.id.tv_title, item.getName())
                .addOnClickListener(R.id.ll_play);
        // Type 3 nodes show their play time text and the live tag. Other types hide the tag and
        // show getAudioDuration formatted by TimeUtil.sencondToTimeCn.
        if (item.getType() == 3) {
            helper.setText(R.id.tv_time_create, item.getPlayTime());
            View liveTag = helper.getView(R.id.tv_live_tag);
            liveTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(liveTag, View.VISIBLE);
        } else {
            View liveTag = helper.getView(R.id.tv_live_tag);
            liveTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveTag, View.GONE);
            helper.setText(R.id.tv_time_create, TimeUtil.sencondToTimeCn(item.getAudioDuration()));
        }
        // Rows are recycled, so each bind hides the GIF view and shows the play mark before
        // styling.
        icon.setVisibility(View.GONE);
        ibMark.setVisibility(View.VISIBLE);
        //播放状态
        if (currentPlayCourseChapter != null && item.getId().equals(
                currentPlayCourseChapter.getId()
        ) && isPlay) {
            // The playing row gets the color_991200 text, color_F7F7F7 background and the playing
            // icon. Ids are compared with equals on the item's id, so item ids must not be null
            // once a playing node is set.
            tvPlay.setTextColor(mContext.getResources().getColor(R.color.color_991200));
            rlRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_F7F7F7));
            ibMark.setImageResource(R.mipmap.task_pyay_icon);
        } else {

            // Rows that are not playing have a white background and global_c7 text; live nodes
            // show the live icon and other nodes the ordinary play icon.
            if (item.getType() == 3) {
                rlRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                ibMark.setImageResource(R.mipmap.live_icon);
                tvPlay.setTextColor(mContext.getResources().getColor(R.color.global_c7));
            } else {
                ibMark.setImageResource(R.mipmap.ic_study_btn_play);
                rlRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                tvPlay.setTextColor(mContext.getResources().getColor(R.color.global_c7));
            }


        }
    }

    /**
     * Both values are set together. notifyDataSetChanged then rebinds every row, so the old
     * playing row loses its highlight and the new one gains it.
     */
    public void setPlayStatus(boolean isPlay, CourseNodeBean currentPlayCourseChapter) {
        this.isPlay = isPlay;
        this.currentPlayCourseChapter = currentPlayCourseChapter;
        notifyDataSetChanged();
    }
}
