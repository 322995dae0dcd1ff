/*
 * Shows a list of daily lessons, each with a completion marker, a tag and a title, and opens the
 * matching screen for each lesson's jump type when it is tapped. The owner passes data in through
 * setDailyLessonLists and sets the display flags and an optional serial number. onBindViewHolder
 * reads those fields, so flag changes take effect on the next bind. Tapping an unfinished marker
 * asks for confirmation and then reports the lesson as finished through StudyPlanImpl. On success
 * it marks the item done, fires a home update event, shows any score and asks the
 * TodayWorkFragment, if one was given, to reload. A "more" view on the last row hands control back
 * to the owner's RunCallBack.
 */
package com.renreto.consciencehouse.fragment.study.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.study.ReadCourseAcivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.DailyLessonList;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.callback.RunCallBack;
import com.renreto.consciencehouse.fragment.message.TodayWorkFragment;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.renreto.consciencehouse.widget.dialog.LearningScoreToast;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

public class DailyLessonAdapter extends RecyclerView.Adapter<DailyLessonAdapter.MyViewHolder> {
    /**
     * This is the adapter's own list. setDailyLessonLists replaces its contents but not the
     * reference, so later edits to the caller's list do not reach the adapter.
     */
    private List<DailyLessonList> dailyLessonLists = new ArrayList<>();
    private Context context;
    private RunCallBack mRunCallBack;
    /**
     * When true the completion marker is visible and jump types 1 and 5 may open chat. When false
     * those types only show the not-a-member toast.
     */
    private boolean isShow;
    /**
     * When false, the last row shows the "more" view. When true, no row shows it.
     */
    private boolean isMone;
    /**
     * Group serial number used by jump types 1 and 5. If it is empty, it is filled from the first
     * tapped lesson that carries one and kept for later taps on any row.
     */
    private String mSerialNo;
    /**
     * Only the three-argument constructor sets this. It is used after a manual finish to reload
     * the month's course status.
     */
    private TodayWorkFragment todayWorkFragment;

    /**
     * Leaves the callback, fragment and serial number null, so tapping the "more" view does
     * nothing.
     */
    public DailyLessonAdapter(Context context) {
        this.context = context;
    }

    public DailyLessonAdapter(Context context, RunCallBack mRunCallBack) {
        this.context = context;
        this.mRunCallBack = mRunCallBack;
    }

    public DailyLessonAdapter(Context context, TodayWorkFragment todayWorkFragment, RunCallBack mRunCallBack) {
        this.context = context;
        this.todayWorkFragment = todayWorkFragment;
        this.mRunCallBack = mRunCallBack;
    }

    /**
     * PlayListAdapter uses this constructor for its nested lists. The serial number it passes lets
     * lesson taps open that group's chat.
     */
    public DailyLessonAdapter(Context context, String mSerialNo) {
        this.context = context;
        this.mSerialNo = mSerialNo;
    }

    /**
     * Null input keeps the current items but still refreshes. Non-null input replaces all items.
     */
    public void setDailyLessonLists(List<DailyLessonList> dailyLessonLists) {
        if (dailyLessonLists != null) {
            this.dailyLessonLists.clear();
            this.dailyLessonLists.addAll(dailyLessonLists);
        }
        notifyDataSetChanged();
    }

    public void setSerialNo(String mSerialNo) {
        this.mSerialNo = mSerialNo;
    }

    /**
     * @param isShow 是否显示checkbox
     * @param isMone 为true时隐藏最后一项的加载更多
     */
    public void setMoneVisible(boolean isShow, boolean isMone) {
        this.isMone = isMone;
        this.isShow = isShow;
    }

    /**
     * Changes only isShow and leaves isMone as it was.
     */
    public void setStatusVisible(boolean isShow) {
        this.isShow = isShow;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so MyViewHolder sets the row's width and height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily_lesson_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final DailyLessonList dailyLessonList = dailyLessonLists.get(position);
        // The marker's selected state mirrors completion. The marker's click handler checks this
        // state to ignore lessons that are already finished.
        holder.checkBox.setSelected(dailyLessonList.isCourseStatus());
        holder.tagTv.setText(dailyLessonList.getTags());
        holder.titleTv.setText(dailyLessonList.getName());
        LogCat.e("----", dailyLessonList.getPath() + "-----dailyLessonList----" + dailyLessonList.getName());
        // Both branches set a color because holders are reused, and a stale grey title would
        // otherwise carry over to an unfinished lesson.
        if(dailyLessonList.isCourseStatus()){
            //已完成
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.color_BDBDBD));
        }else{
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.color_1B0000));
        }
        // statusTv is hidden either way. Only the marker follows isShow.
        if (isShow) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.statusTv.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.statusTv.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件
                Jump(dailyLessonList);
            }
        });
        // With 5 items and isMone false, only position 4 shows the "more" view. With isMone true,
        // no position shows it.
        if (position == (dailyLessonLists.size() - 1) && !isMone) {
            holder.mMoneView.setVisibility(View.VISIBLE);
        } else {
            holder.mMoneView.setVisibility(View.GONE);
        }
        holder.mMoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRunCallBack != null) {
                    mRunCallBack.onCallBack();
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected marker means the lesson is already done, so the tap is ignored.
                if (holder.checkBox.isSelected()) {
                    return;
                }
                CommomDialog dialog = new CommomDialog(context, "是否手动提交任务？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The marker is selected before the request returns, so a second tap
                            // during the request is ignored. On failure, the rebind below redraws
                            // it from the item's unchanged status, which clears the selection
                            // again.
                            holder.checkBox.setSelected(true);
                            StudyPlanImpl.manualFinshStudy(dailyLessonList.getId(), new YRequestCallback<StudyTaskBean>() {
                                @Override
                                public void onSuccess(StudyTaskBean studyTaskBean) {
                                    // A null body also falls through to the rebind, which resets
                                    // the marker because courseStatus stays false.
                                    if (studyTaskBean != null) {
                                        PropertyObservable.getInstance().fireEvent(EventID.HOME_UPDATE_SUECCSS, null, null, 0);
                                        dailyLessonList.setCourseStatus(true);
                                        // The score toast appears only for a positive score. A
                                        // score of 0 shows nothing.
                                        if (studyTaskBean.getScore() > 0) {
                                            LearningScoreToast.showText(context, String.valueOf(studyTaskBean.getScore()));
                                        }
                                        if (todayWorkFragment != null) {
                                            todayWorkFragment.getCourseListStatus(TimeUtil.getMonthTime(new Date()), false);
                                        }
                                    }
                                    // Every outcome rebinds the whole list so that markers and
                                    // title colors match the items' statuses.
                                    DailyLessonAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    WToast.showText(context, s);
                                    DailyLessonAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    WToast.showText(context, "提交失败，请重试");
                                    DailyLessonAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }).setTitle("提示").setPositiveButton("确定");
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dailyLessonLists.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView titleTv;
        TextView tagTv;
        TextView statusTv;
        RelativeLayout rootView;
        TextView timeTv;
        LinearLayout mMoneView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mMoneView = itemView.findViewById(R.id.today_work_more_plan_tv);
            rootView = itemView.findViewById(R.id.daily_root_view);
            // rootView's layout params are cast to LinearLayout.LayoutParams, so it must sit
            // inside a LinearLayout. Its width is forced to the device width from DevicesUtil.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            layout.width = DevicesUtil.getWidth(HouseApplication.getContext());
            layout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(layout);
            checkBox = itemView.findViewById(R.id.item_lesson_check_box);
            tagTv = itemView.findViewById(R.id.item_lesson_tag_tv);
            titleTv = itemView.findViewById(R.id.item_lesson_title_tv);
            statusTv = itemView.findViewById(R.id.item_lesson_status_tv);
            timeTv = itemView.findViewById(R.id.item_lesson_time_tv);
        }
    }

    //按跳转类型打开对应页面
    private void Jump(DailyLessonList dailyLessonList) {
        // Eight jump types are handled, and any other value does nothing. Types 3 and 6 build the
        // same H5 URL.
        switch (dailyLessonList.getJumpType()) {
            case 1:
                if (!isShow) {
                    WToast.showText(context, "您不是小组内成员，暂无法查看");
                    return;
                }
                // Falls back to the lesson's own serial number. The field keeps that value, so
                // later taps reuse it even for lessons that carry a different one.
                if (TextUtil.isEmpty(mSerialNo) && TextUtil.isNotEmpty(dailyLessonList.getSerialNo())) {
                    this.mSerialNo = dailyLessonList.getSerialNo();
                }
                if (TextUtil.isNotEmpty(mSerialNo)) {
                    NewMessageChatActivity.startActivity(context, mSerialNo, 2);
                } else {
                    // Reached when neither the adapter nor the lesson has a serial number.
                    WToast.showText(context, "已经在导读页面啦");
                }
                break;
            case 2:
                //图文
                Intent pictureText = new Intent(context, ContentDetailsActivity.class);
                pictureText.putExtra("RecommendBean", new RecommendBean(dailyLessonList.getBusinessId(),1));
                context.startActivity(pictureText);
                break;
            case 3:
                // For url "u", lesson id 12 and plan id 3 this opens
                // "u?lessonId=12&planId=3&token=" followed by the current token. The "?" is
                // appended, so the stored url must not already carry a query string.
                FillFragmentActivity.startActivity(context, dailyLessonList.getUrl() + "?lessonId=" + dailyLessonList.getId() + "&planId=" +dailyLessonList.getStudyPlanId() + "&token=" + ToKenUtil.getToken());
                break;
            case 4:
                //导读
                Intent read = new Intent(context, ReadCourseAcivity.class);
                read.putExtra("ReadTextIndex", dailyLessonList.getRemark());
                read.putExtra("ReadTextTitle", dailyLessonList.getName());
                context.startActivity(read);
                break;
            case 5:
                //经验
                if (!isShow) {
                    WToast.showText(context, "您不是小组内成员，暂无法查看");
                    return;
                }
                // context is cast to BaseActivity, so it must be one. When the screen is already
                // NewMessageChatActivity, an event asks that screen to show the experience list
                // instead of starting another chat screen.
                if (((BaseActivity) context) instanceof NewMessageChatActivity) {
                    PropertyObservable.getInstance().fireEvent(EventID.EXPERIENCE_GROUP_LIST, null, null, 0);
                } else {
                    if (TextUtil.isEmpty(mSerialNo) && TextUtil.isNotEmpty(dailyLessonList.getSerialNo())) {
                        this.mSerialNo = dailyLessonList.getSerialNo();
                    }
                    if (TextUtil.isNotEmpty(mSerialNo)) {
                        // Unlike type 1, this uses the two-argument startActivity. Nothing happens
                        // when there is still no serial number.
                        NewMessageChatActivity.startActivity(context, mSerialNo);
                    }
                }
                break;
            case 6:
                //h5跳转
                FillFragmentActivity.startActivity(context, dailyLessonList.getUrl() + "?lessonId=" + dailyLessonList.getId() + "&planId=" +dailyLessonList.getStudyPlanId() + "&token=" + ToKenUtil.getToken());
                break;
            case 7:
                // Passes the lesson's name and remark with the value 10 instead of a URL.
                FillFragmentActivity.startActivity(context,dailyLessonList.getName(),dailyLessonList.getRemark(),10);
                break;
            case 8:
                // Opens course details by the lesson's businessId.
                CourseDetailsActivity.startActivity(context,dailyLessonList.getBusinessId());
                break;
        }
    }
}
