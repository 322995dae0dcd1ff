/*
 * Binds study tasks to rows of the finished-task list and ties each row to the shared
 * StudyMediaPlayerManager. The constructor registers playback callbacks with that singleton. These
 * refresh a playing row or, when a task finishes uncommitted, report it through
 * OnItemClickListener. convert builds each row from the task's commit state and type: duration, a
 * finish or overdue date from parseTime, colours, icons, and a playing indicator when the
 * manager's finished-list index matches the row. Taps report an uncommitted task, start playback
 * through the manager, or open a course screen or a FillFragmentActivity URL.
 */
package com.renreto.consciencehouse.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class StudyTaskFinishedAdapter extends BaseAdapter<StudyTaskBean, BaseViewHolder> {
    /**
     * Optional; read when each callback fires, so while it is null the uncommitted-task reports
     * are skipped.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Used to reach the fragment's taskFinishedAdapter and taskUnFinishedAdapter; may be null, and
     * then those refreshes are skipped.
     */
    private MyStudyTaskFragment myStudyTaskFragment;//完成任务的数据根据未完成任务数据的变化跟着变化

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private SimpleDateFormat formatter, formatterGMT, formatterUTC;

    public StudyTaskFinishedAdapter(int layoutResId, MyStudyTaskFragment myStudyTaskFragment, List<StudyTaskBean> data) {
        super(layoutResId, data);
        this.myStudyTaskFragment = myStudyTaskFragment;
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        formatterGMT = new SimpleDateFormat("yyyy-MM-dd");
        formatterGMT.setTimeZone(TimeZone.getTimeZone("GMT"));


        formatterUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Registered as soon as the adapter is built, so playback events reach this instance from
        // then on.
        StudyMediaPlayerManager.getInstance().setFinishedStateChangeListener(new StudyMediaPlayerManager.StateChangeListener() {

            @Override
            public void onTaskPlaying(int position) {
                // Ignores positions outside the current data, such as -1 or an index from before
                // the list shrank.
                if (position >= 0 && position < getData().size()) {
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFinishedTask(int position, boolean isFinishedListItem, StudyTaskBean taskBean) {
                if (myStudyTaskFragment != null) {
                    // Refreshes the fragment's finished-task adapter as a whole, not just the
                    // given position.
                    myStudyTaskFragment.taskFinishedAdapter.notifyDataSetChanged();

                }
                // Only a task that is still uncommitted is reported, with isClick false to mark
                // that playback, not a tap, caused it. There is no range check here as in
                // onTaskPlaying, so position must index getData().
                if (!taskBean.getState().getCommit()) {
                    if (null != mItemClickListener) {
                        mItemClickListener.onItemTaskUnCommit(position, getData().get(position), false);
                    }
                }

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyTaskBean item) {
        // The bean is read at the holder's layout position, while the title and time labels use
        // the passed item. The position is captured for the click handlers below.
        StudyTaskBean bean = getData().get(helper.getLayoutPosition());
        final int position = helper.getLayoutPosition();
        // Duration is split into zero-padded minutes and seconds: 125 gives 02:05 and 3725 gives
        // 62:05, since minutes are not capped at 60. Zero or less clears the text.
        if (bean.getReference().getDuration() > 0) {
            int minuts = (int) (bean.getReference().getDuration() / 60);
            int seconds = (int) (bean.getReference().getDuration() % 60);

            String timeStr =
                    (minuts < 10 ? "0" + minuts : minuts) + ":" + (seconds < 10 ? "0" + seconds : seconds);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setText(timeStr);
        } else {
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setText("");
        }
        // Committed tasks show their finish time; uncommitted ones show their overdue time, or
        // hide the label when there is none. On a ParseException no setText is reached, so the
        // label keeps whatever it last showed.
        try {
            if (bean.getState().getCommit()) {
                // The log line calls parseTime too, so the string is parsed twice per bind and a
                // bad value throws here first.
                LogCat.e("============","=======11====="+item.getTitle()+"============"+item.getFinish_time()+"============"+parseTime(item.getFinish_time(),"MM月dd日"));
                helper.setText(R.id.tv_time_create, parseTime(item.getFinish_time(),"MM月dd日"));
                helper.getView(R.id.tv_time_create).setVisibility(View.VISIBLE);
            } else {
                if (TextUtil.isEmpty(item.getOverdue_time())) {
                    helper.getView(R.id.tv_time_create).setVisibility(View.GONE);
                } else {
                    LogCat.e("============","======22======"+item.getTitle()+"============"+item.getOverdue_time()+"============"+parseTime(item.getOverdue_time(),"MM月dd日"));
                    helper.setText(R.id.tv_time_create, parseTime(item.getOverdue_time(),"MM月dd日"));
                    helper.getView(R.id.tv_time_create).setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A row counts as playing only while the manager is playing and its finished-list index
        // equals this row's position.
        boolean isAudioVideoPlaying = StudyMediaPlayerManager.getInstance().ismIsMediaPlaying()
                && StudyMediaPlayerManager.getInstance().getFinishedIndexPlaying() == helper.getLayoutPosition();


        // Media and course tasks get an icon and a colour on the duration text: the normal icon
        // and gray when committed, the expired icon and color_D0021B otherwise.
        if (bean.isAudioTask() || bean.isVideoTask() || bean.isCourseTask() || bean.isCourseChapterTask()) {
            Drawable drawable = mContext.getResources().getDrawable(bean.getState().getCommit() ?
                    R.mipmap.ic_study_icon_audio_nor : R.mipmap.ic_study_icon_audio_expired);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setCompoundDrawablePadding(8);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setTextColor(bean.getState().getCommit() ? mContext.getResources().getColor(R.color.gray) :
                    mContext.getResources().getColor(R.color.color_D0021B));
        }

        // The duration view is shown only for audio, video, course and course-chapter tasks.
        if (!bean.isAudioTask()
                && !bean.isVideoTask()
                && !bean.isCourseTask()
                && !bean.isCourseChapterTask()) {
            helper.setVisible(R.id.tv_audio_video_time, false);
        }else{
            helper.setVisible(R.id.tv_audio_video_time, true);
        }
        // A null or empty label hides the summary view.
        if (bean.getLabel() == null || "".equals(bean.getLabel())) {
            helper.setVisible(R.id.tv_study_summary, false);
        } else {
            helper.setVisible(R.id.tv_study_summary, true);
            helper.setText(R.id.tv_study_summary, bean.getLabel());
        }
        // The inline play area stays hidden in every row of this list.
        helper.setVisible(R.id.ll_play, false);
        // Background alternates by position parity: rows 0, 2, 4 get study_item_bg_color_1 and odd
        // rows get color_2.
        if (position % 2 == 0) {
            helper.getView(R.id.rl_root_view).setBackgroundColor(mContext.getResources().getColor(R.color.study_item_bg_color_1));
        } else {
            helper.getView(R.id.rl_root_view).setBackgroundColor(mContext.getResources().getColor(R.color.study_item_bg_color_2));
        }
        ((ImageView)helper.getView(R.id.img_select)).setImageResource(bean.getState().getCommit() ?
                R.mipmap.ic_study_btn_done : R.mipmap.ic_study_btn_undone);

        ImageView imageView = ((ImageView)helper.getView(R.id.iv_play));
        // The playing row loads the task_pyay_icon drawable through Glide with the application
        // context; other rows get the static play icon.
        if (isAudioVideoPlaying) {
            Glide.with(mContext.getApplicationContext()).load(R.drawable.task_pyay_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.ic_study_btn_play);
        }
        ((TextView)helper.getView(R.id.tv_play)).setTextColor(mContext.getResources().getColor(isAudioVideoPlaying ? R.color.global_c4 : R.color.global_c7));
        ((TextView)helper.getView(R.id.tv_play)).setText(isAudioVideoPlaying ? "暂停" : "播放");

        helper.setText(R.id.tv_title, item.getTitle());
        ((TextView)helper.getView(R.id.tv_title)).setTextColor(bean.getState().getCommit() ?
                mContext.getResources().getColor(R.color.gray) : mContext.getResources().getColor(R.color.global_c1));
        ((TextView)helper.getView(R.id.tv_study_summary)).setTextColor(mContext.getResources().getColor(
                bean.getState().getCommit() ? R.color.gray : R.color.color_D0021B));

        // Uncommitted tasks get a shaped drawable behind the summary; committed ones get a flat
        // colour.
        if (!bean.getState().getCommit()) {
            helper.getView(R.id.tv_study_summary).setBackground(mContext.getDrawable(R.drawable.shape_f2e9d9_radius2));
        } else {
            helper.getView(R.id.tv_study_summary).setBackgroundColor(mContext.getResources().getColor(R.color.color_FBF3E5));
        }
        ((TextView)helper.getView(R.id.tv_time_create)).setTextColor(bean.getState().getCommit() ?
                mContext.getResources().getColor(R.color.gray) : mContext.getResources().getColor(R.color.color_D0021B));
        ((TextView)helper.getView(R.id.tv_audio_video_time)).setTextColor(bean.getState().getCommit() ?
                mContext.getResources().getColor(R.color.gray) : mContext.getResources().getColor(R.color.color_D0021B));

        // Audio and video tasks end with the normal icon and padding 4 in either state, replacing
        // what the earlier block set. So only course and course-chapter tasks keep the expired
        // icon.
        if (bean.isAudioTask() || bean.isVideoTask()) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_study_icon_audio_nor);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ((TextView)helper.getView(R.id.tv_audio_video_time)).setCompoundDrawablePadding(4);
        }

        //如果文本和时间都没有 隐藏此状态
        if (helper.isGone(R.id.tv_audio_video_time) && helper.isGone(R.id.tv_time_create)) {
            helper.setVisible(R.id.tv_time_create_layout, false);
        } else {
            helper.setVisible(R.id.tv_time_create_layout, true);
        }
        if (helper.isEmpty(R.id.tv_audio_video_time) && helper.isEmpty(R.id.tv_time_create)) {
            helper.setVisible(R.id.tv_time_create_layout, false);
        } else {
            helper.setVisible(R.id.tv_time_create_layout, true);
        }
        // Reports an uncommitted task with isClick true, using the bean and position captured at
        // bind time, unlike the two handlers below, which read the data again.
        helper.getView(R.id.ll_img_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bean.getState().getCommit()) {
                    if (null != mItemClickListener) {
                        mItemClickListener.onItemTaskUnCommit(position, getData().get(position), true);
                    }
                }

            }
        });

        helper.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the unfinished list first, then asks the manager to play this row,
                // passing the holder and the freshly read bean.
                if (myStudyTaskFragment != null) {
                    myStudyTaskFragment.taskUnFinishedAdapter.notifyDataSetChanged();

                }
                //点击之前获取一次数据 用户跨页面提交了任务
                StudyTaskBean flashTaskBean = getData().get(helper.getLayoutPosition());
                StudyMediaPlayerManager.getInstance().startPlayingTask(mContext, helper.getLayoutPosition(), helper, flashTaskBean, true);
            }
        });

        // Dispatches by task type. Course tasks open CourseChapterActivity by reference id, and
        // course-chapter tasks open CourseDetailsActivity with the bean. Text and experience tasks
        // open FillFragmentActivity with a built URL, and any other type does nothing.
        helper.getView(R.id.rl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击之前获取一次数据 用户跨页面提交了任务
                StudyTaskBean flashTaskBean = getData().get(helper.getLayoutPosition());

                if (flashTaskBean.isCourseTask()
                        || flashTaskBean.isCourseChapterTask()) {
                    if (flashTaskBean.isCourseTask()) {
                        CourseChapterActivity.startActivity(mContext, flashTaskBean.getReference().getId());
                    } else {
                        CourseDetailsActivity.startActivity(mContext,
                                flashTaskBean.getReference().getId(), flashTaskBean);
                    }

                } else if (flashTaskBean.isTextTask()) {
                    // Appends the task id, user id and token as query parameters; since "?" is
                    // appended, the reference URL must not carry a query of its own.
                    String url = flashTaskBean.getReference().getUrl() + "?id=" + flashTaskBean.getId() +
                            "&userId=" + UserInfoManager.getUserID() + "&Authorization=" + ToKenUtil.getToken();

                    FillFragmentActivity.startActivity(mContext, url, flashTaskBean);
                } else if (flashTaskBean.isExperienceTask()) {
                    // Experience tasks send the same token twice, as token and as Authorization,
                    // plus the user id.
                    String url = flashTaskBean.getReference().getUrl() + "?id=" + flashTaskBean.getId() +
                            "&token=" + ToKenUtil.getToken() + "&Authorization=" + ToKenUtil.getToken()
                            + "&userId=" + UserInfoManager.getUserID();
                    FillFragmentActivity.startActivity(mContext, url, flashTaskBean);
                }
            }
        });


    }

    /**
     * Returns "" when either argument is empty, so a task without a date yields a blank label
     * rather than an error.
     */
    private String parseTime(String text, String pattern) throws ParseException {
        if (TextUtil.isEmpty(text) || TextUtil.isEmpty(pattern)) return "";
        // Expects the full form with milliseconds and a literal Z; text without them throws
        // ParseException, which convert catches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = format.parse(text);
        // Calendar.HOUR is the 12-hour field, but the calendar is lenient, so the +8 rolls
        // forward: a parsed 20:30 has HOUR 8, set to 16, landing at 04:30 the next day, so the
        // date shown moves by one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Server time is UTC; shift to UTC+8 for display
        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + 8);
        return TimeUtils.date2String(calendar.getTime(), pattern);
    }

    /**
     * isClick is true when the select area is tapped and false when the playback-finished callback
     * reports the task.
     */
    public interface OnItemClickListener {
        void onItemTaskUnCommit(int position, StudyTaskBean bean, boolean isClick);
    }
}
