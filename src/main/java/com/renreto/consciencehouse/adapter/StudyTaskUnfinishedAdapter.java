/*
 * Binds each unfinished study task to a list row, showing its duration, due or finish date, play
 * state, commit mark and an alternating background. Clicks go three ways: the commit mark goes to
 * OnItemUnFinishedClickListener, the play button goes to the shared StudyMediaPlayerManager, and a
 * row click opens an activity chosen by task type. The constructor registers a state listener with
 * that manager, so playback progress refreshes this adapter's row, and the end of playback
 * refreshes the fragment's finished-task adapter and reports through the same commit listener.
 * Commit callbacks are dropped until setItemClickListener has been called.
 */
package com.renreto.consciencehouse.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.manager.StudyMediaPlayerManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.TimeUtils;
import com.renreto.consciencehouse.utils.listutil.adapter.BaseAdapter;
import com.renreto.consciencehouse.utils.listutil.viewholder.BaseViewHolder;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.ToKenUtil;

/**
 * Rows are keyed by layout position, and the media manager tracks the playing row by that same
 * index, so reordering the data while audio plays changes which row shows as playing.
 */
public class StudyTaskUnfinishedAdapter extends BaseAdapter<StudyTaskBean, BaseViewHolder> {

    private MyStudyTaskFragment myStudyTaskFragment;
    /**
     * Receives both kinds of commit event: taps on the commit mark and the end of playback.
     */
    public void setItemClickListener(OnItemUnFinishedClickListener itemClickListener) {
        this.mItemUnFinishedClickListener = itemClickListener;
    }
    private OnItemUnFinishedClickListener mItemUnFinishedClickListener;
    private SimpleDateFormat formatter;
    private SimpleDateFormat formatterGMT;
    private SimpleDateFormat formatterUTC;
    public void notifyData() {
        notifyDataSetChanged();
    }
    /**
     * Also registers the playback listener on the StudyMediaPlayerManager singleton, so building
     * the adapter wires it to the player straight away.
     */
    public StudyTaskUnfinishedAdapter(int layoutResId, final MyStudyTaskFragment myStudyTaskFragment, List data) {
        super(layoutResId, data);
        this.myStudyTaskFragment = myStudyTaskFragment;
        // Formatting in GMT adds no zone offset, so a millisecond count prints as plain minutes
        // and seconds.
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        formatterGMT = new SimpleDateFormat("yyyy-MM-dd");
        formatterGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        formatterUTC=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        //使用UTC时间 统一起来~
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        StudyMediaPlayerManager.getInstance().setUnFinishedStateChangeListener(new StudyMediaPlayerManager.StateChangeListener() {
            @Override
            public void onTaskPlaying(int currentIndex) {
                // Guards against the manager reporting -1 or an index past the end, which would
                // make notifyItemChanged target a row that does not exist.
                if(currentIndex < 0 || currentIndex >= getData().size()){
                    return;
                }
                notifyItemChanged(currentIndex);
            }
            @Override
            public void onFinishedTask(int position, boolean isCommit, StudyTaskBean mediaBean) {
                if(myStudyTaskFragment != null){
                    // A finished task may need to show in the other list, so the finished adapter
                    // is redrawn as well.
                    myStudyTaskFragment.taskFinishedAdapter.notifyDataSetChanged();
                }
                if(mItemUnFinishedClickListener != null){
                    // The last argument false marks this commit as coming from playback ending
                    // rather than from the commit button.
                    mItemUnFinishedClickListener.onItemTaskCommit(position,isCommit,mediaBean,false);
                }
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder holder, StudyTaskBean item) {
        // The position is captured at bind time and reused by the commit-mark click below.
        final int position = holder.getLayoutPosition();
        final StudyTaskBean bean = getData().get(holder.getLayoutPosition());

        // Duration is whole seconds, shown as zero-padded minutes and seconds, for example 125
        // gives 2 and 5, shown as "02:05"; minutes are not capped, so 3725 shows as "62:05".
        if (bean.getReference().getDuration()>0) {
            int minute = (int) (bean.getReference().getDuration() / 60);
            int second = (int) (bean.getReference().getDuration() % 60);
            String audioTime = (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);
            ((TextView) holder.getView(R.id.tv_audio_video_time)).setText(audioTime);

        } else {
            ((TextView) holder.getView(R.id.tv_audio_video_time)).setText("");
        }

        try {
            // A committed task shows its finish date; an uncommitted one shows its overdue date,
            // or hides the date view if it has none.
            if (bean.getState().getCommit()) {
                holder.setText(R.id.tv_time_create, parseTime(item.getFinish_time(), "MM月dd日"));
                View timeCreateView = holder.getView(R.id.tv_time_create);
                timeCreateView.setVisibility(View.VISIBLE);
                // The analytics agent is told about every visibility change alongside the real
                // one.
                VdsAgent.onSetViewVisibility(timeCreateView, View.VISIBLE);
            } else {
                if (TextUtil.isEmpty(item.getOverdue_time())) {
                    View timeCreateView = holder.getView(R.id.tv_time_create);
                    timeCreateView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(timeCreateView, View.GONE);
                } else {
                    holder.setText(R.id.tv_time_create, parseTime(item.getOverdue_time(), "MM月dd日"));
                    View timeCreateView = holder.getView(R.id.tv_time_create);
                    timeCreateView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(timeCreateView, View.VISIBLE);
                }

            }
        } catch (ParseException e) {
            // If a timestamp fails to parse, the exception fires before setText, so the recycled
            // view keeps its earlier text and visibility.
            e.printStackTrace();
        }

        // A row counts as playing only when the player is active and its unfinished-list index
        // equals this row's position.
        boolean isPlaying = StudyMediaPlayerManager.getInstance().ismIsMediaPlaying()
                && StudyMediaPlayerManager.getInstance().getUnFinishedIndexPlaying() == holder.getLayoutPosition();
        // Only audio, video, course and chapter tasks show the duration view, with an audio icon
        // on its left.
        if (bean.isAudioTask() || bean.isVideoTask() || bean.isCourseTask() || bean.isCourseChapterTask()) {
            holder.setVisible(R.id.tv_audio_video_time, true);

            Drawable audioDrawable = mContext.getResources().getDrawable(R.mipmap.ic_study_icon_audio_nor);
            ((TextView) holder.getView(R.id.tv_audio_video_time)).setCompoundDrawablesWithIntrinsicBounds(audioDrawable, null, null, null);
            ((TextView) holder.getView(R.id.tv_audio_video_time)).setCompoundDrawablePadding(8);
        } else {
            holder.setVisible(R.id.tv_audio_video_time, false);
        }

        // Hides the shared time layout when both child views are gone.
        if(holder.isGone(R.id.tv_audio_video_time) && holder.isGone(R.id.tv_time_create)){
            holder.setVisible(R.id.tv_time_create_layout,false);
        }else{
            holder.setVisible(R.id.tv_time_create_layout,true);
        }
        // This empty-text check runs after the gone check, so its result is the layout's final
        // visibility.
        if(holder.isEmpty(R.id.tv_audio_video_time) && holder.isEmpty(R.id.tv_time_create)){
            holder.setVisible(R.id.tv_time_create_layout,false);
        }else{
            holder.setVisible(R.id.tv_time_create_layout,true);
        }
        if(bean.getLabel() !=null && !"".equals(bean.getLabel())){
            holder.setVisible(R.id.tv_study_summary,true);
            holder.setText(R.id.tv_study_summary,bean.getLabel());
        }else{
            holder.setVisible(R.id.tv_study_summary,false);
        }
       // The separate play layout is hidden on every row.
       holder.setVisible(R.id.ll_play,false);

        // Even positions (0, 2, 4) get the first background colour and odd positions get the
        // second, giving striped rows.
        if (position % 2 == 0) {
            holder.getView(R.id.rl_root_view).setBackgroundColor(mContext.getResources().getColor(R.color.study_item_bg_color_1));
        } else {
            holder.getView(R.id.rl_root_view).setBackgroundColor(mContext.getResources().getColor(R.color.study_item_bg_color_2));
        }


        ((ImageView) holder.getView(R.id.img_select)).setImageResource(bean.isCommitSelf() ? R.mipmap.ic_study_btn_done : R.mipmap.ic_study_btn_undone);

        // While playing, Glide loads the animated drawable; otherwise a still play icon is set.
        ImageView playImageView = ((ImageView) holder.getView(R.id.iv_play));
        if (isPlaying) {
            Glide.with(mContext.getApplicationContext()).load(R.drawable.task_pyay_icon).diskCacheStrategy(DiskCacheStrategy.RESULT).into(playImageView);
        } else {
            playImageView.setImageResource(R.mipmap.ic_study_btn_play);
        }

        ((TextView) holder.getView(R.id.tv_play)).setTextColor(mContext.getResources().getColor(isPlaying ? R.color.global_c5 : R.color.global_c7));
        ((TextView) holder.getView(R.id.tv_play)).setText(isPlaying ? "暂停" : "播放");

        holder.setText(R.id.tv_title, item.getTitle());
        ((TextView) holder.getView(R.id.tv_study_summary)).setTextColor(mContext.getResources().getColor(bean.isCommitSelf() ? R.color.gray : R.color.global_c5));


        // Committing only happens once: a task already committed by the user ignores the tap, and
        // isCommitBtn is true.
        holder.getView(R.id.ll_img_select).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!bean.isCommitSelf()){
                    if (mItemUnFinishedClickListener != null) {
                        mItemUnFinishedClickListener.onItemTaskCommit(position, true,getData().get(position),true);
                    }
                }
            }
        });


        // Playback uses the holder's current layout position, read at click time, which is also
        // the index the manager reports back through onTaskPlaying.
        holder.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(myStudyTaskFragment != null){
                    myStudyTaskFragment.taskFinishedAdapter.notifyDataSetChanged();
                }
                StudyTaskBean mediaBean = getData().get(holder.getLayoutPosition());
                StudyMediaPlayerManager.getInstance().startPlayingTask(mContext, holder.getLayoutPosition(),holder, mediaBean,false);
            }
        });

        // Course tasks open the chapter list and chapter tasks open course details, both by
        // reference id; text and experience tasks open a web page; other types do nothing.
        holder.getView(R.id.rl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                StudyTaskBean studyTaskBean = getData().get(holder.getLayoutPosition());
                if (studyTaskBean.isCourseTask() || studyTaskBean.isCourseChapterTask()) {
                    if (studyTaskBean.isCourseTask()) {
                        CourseChapterActivity.startActivity(mContext, studyTaskBean.getReference().getId());
                    }else {
                        CourseDetailsActivity.startActivity(mContext, studyTaskBean.getReference().getId(),studyTaskBean);
                    }
                } else{
                    if(studyTaskBean.isTextTask()){
                        LogCat.e("--StudyTaskUnfinishedAdapter-","-isTextTask-"+studyTaskBean.getReference().getUrl());
                        // Text tasks pass the task id, user id and token as query parameters;
                        // experience tasks further down also send the token under a separate token
                        // parameter.
                        String url = studyTaskBean.getReference().getUrl() + "?id=" + studyTaskBean.getId() + "&userId=" + UserInfoManager.getUserID()+"&Authorization="+ ToKenUtil.getToken();
                        FillFragmentActivity.startActivity(mContext,url,studyTaskBean);
                    }else if(studyTaskBean.isExperienceTask()){
                        LogCat.e("--StudyTaskUnfinishedAdapter-","-isExperienceTask-"+studyTaskBean.getReference().getUrl());
                        String url = studyTaskBean.getReference().getUrl() + "?id=" + studyTaskBean.getId() +"&token="+ToKenUtil.getToken()+ "&Authorization="+ ToKenUtil.getToken()+ "&userId=" + UserInfoManager.getUserID();
                        FillFragmentActivity.startActivity(mContext,url,studyTaskBean);
                    }
                }
            }
        });
    }

    /**
     * The input is parsed with a literal Z in the device's default zone, then eight hours are
     * added to the HOUR field; a lenient Calendar carries any overflow, so 22:00 becomes 06:00 the
     * next day and the shown day moves forward.
     */
    private String parseTime(String map_time, String patternTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = format.parse(map_time);//接受utc时间
        //真实北京时间需要手动加8小时
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + 8);
        date = calendar.getTime();
        return TimeUtils.date2String(date,patternTime);
    }

    /**
     * isChecked is the commit state to apply; isCommitBtn is true for taps on the commit mark and
     * false when playback finishes.
     */
    public interface OnItemUnFinishedClickListener {
        void onItemTaskCommit(int position, boolean isChecked, StudyTaskBean bean, boolean isCommitBtn);
    }
}
