/*
 * Shows a study plan's daily lessons inside a chat screen and switches between a lesson list, a
 * "coming soon" placeholder and an empty placeholder. setChatID loads one user's daily list, and
 * setPlanID loads a plan's lessons for a given date. getCourseListStatus fetches per-day status
 * for a month and fills a calendar dialog; tapping a day in that dialog calls setPlanID with that
 * date. mPlanId is shared state, so whichever of setPlanId, setChatID or setPlanID ran last
 * decides which plan the calendar queries. The adapter is only built in initView, so the loading
 * methods assume initView has already run.
 */
package com.renreto.consciencehouse.fragment.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.CourseListStatus;
import com.renreto.consciencehouse.bean.study.bean.DailyLessonList;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.callback.RunCallBack;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.fragment.study.adapter.DailyLessonAdapter;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.CalendarView;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 聊天界面的今日作业
 */
@ContentView(R.layout.today_work_fragment_layout)
public class TodayWorkFragment extends BaseFragment {

    private String TAG = "TodayWorkFragment";
    @ViewInject(R.id.msg_today_work_rcv)
    RecyclerView recyclerView ;
    @ViewInject(R.id.today_work_more_plan_tv)
    LinearLayout morePlanTv ;
    @ViewInject(R.id.not_work_more_plan_tv)
    LinearLayout notPlanTv ;
    @ViewInject(R.id.title_tx)
    TextView mTitleTx ;


    private DailyLessonAdapter adapter ;
    /**
     * Holds the "day has lessons" strings from the last successful month-status response; each new
     * response replaces it.
     */
    ArrayList<String> dataList = new ArrayList<>();
    private String mPlanId ;
    /**
     * The day last picked in the calendar, or null before any pick; used to ignore repeated taps
     * and passed to the dialog as its selected day.
     */
    private Date selectData ;
    @ViewInject(R.id.not_data_view)
    LinearLayout mNotDataView ;
    @ViewInject(R.id.not_data_img)
    ImageView mNotDataImg ;
    @ViewInject(R.id.not_data_tx)
    TextView mNotDataTx ;


    @Override
    public void initView() {
        initLstView();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    private void initLstView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's callback reopens the calendar on the current month; passing true makes
        // getCourseListStatus show the dialog once the data arrives.
        adapter = new DailyLessonAdapter(getActivity(), this, new RunCallBack() {
            @Override
            public void onCallBack() {
                getCourseListStatus(TimeUtil.getMonthTime(new Date()), true);
            }
        });
        // notPlanTv is the button shown with the empty placeholder; it opens the current month's
        // calendar so the user can pick another day.
        notPlanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCourseListStatus(TimeUtil.getMonthTime(new Date()), true);
            }
        });
    }

    public void setPlanId(String planId){
        mPlanId = planId ;
    }


    /**
     * The request uses planId, but mPlanId is set to gaId, so later calendar and date queries run
     * against gaId.
     */
    public void setChatID(String planId ,String gaId ,String mUserId){
        mPlanId = gaId ;
        // The views are null until the layout is injected, so this only hides an earlier
        // placeholder if the view already exists.
        if (mNotDataView !=null)
        mNotDataView.setVisibility(View.GONE);
        StudyPlanImpl.singleUserDailyStudyList(mUserId, planId, new YRequestCallback<PlayList>() {
            @Override
            public void onSuccess(PlayList data) {
                // If the views were never injected, the response is dropped rather than touching
                // null fields.
                if (mNotDataView == null)return;
                if (data != null){
                    // A plan whose start time is later than the device clock, compared in
                    // milliseconds, shows the "敬请期待" placeholder and hides the list and both
                    // buttons. For example, a start one hour ahead takes this branch and returns
                    // early.
                    if(TimeUtil.parseTime(data.getStartTime()) > System.currentTimeMillis()){
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("敬请期待");
                        mNotDataImg.setImageResource(R.mipmap.qidai);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        return ;
                    }
                    notPlanTv.setVisibility(View.GONE);
                    List<DailyLessonList> dailyLessonList = data.getDailyLessonList();
                    // A null or empty lesson list shows the empty placeholder together with the
                    // button for picking another day.
                    if (dailyLessonList ==null || dailyLessonList.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("今日暂无功课");
                        mNotDataImg.setImageResource(R.mipmap.wuneirong);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.VISIBLE);
                    }else {
                        mNotDataView.setVisibility(View.GONE);
                        morePlanTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // This path shows the status column and passes the serial number before
                        // the list; setPlanID turns the status column off instead.
                        adapter.setStatusVisible(true);
                        adapter.setSerialNo(data.getSerialNo());
                        adapter.setDailyLessonLists(dailyLessonList);
                        // The adapter is set again on every load, so the RecyclerView rebinds to
                        // the new list.
                        recyclerView.setAdapter(adapter);
                    }
                }else {
                        recyclerView.setVisibility(View.GONE);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.VISIBLE);
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("今日暂无功课");
                        mNotDataImg.setImageResource(R.mipmap.wuneirong);
                }

            }

            @Override
            public void onFailed(int status, String message) {
                if (mNotDataView == null)return;
                morePlanTv.setVisibility(View.GONE);
                notPlanTv.setVisibility(View.VISIBLE);
                mNotDataView.setVisibility(View.VISIBLE);
                mNotDataTx.setText("今日暂无功课");
                mNotDataImg.setImageResource(R.mipmap.wuneirong);
            }

            @Override
            public void onException(Throwable ex) {
                if (mNotDataView == null)return;
                mNotDataTx.setText("今日暂无功课");
                mNotDataImg.setImageResource(R.mipmap.wuneirong);
                morePlanTv.setVisibility(View.GONE);
                notPlanTv.setVisibility(View.VISIBLE);
                mNotDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * date is the text form produced by TimeUtil.getTime, which is how the calendar tap passes a
     * picked day. This also replaces mPlanId with planId.
     */
    public void setPlanID(String planId,String date){
        LogCat.e("--","-----setPlanID-------");
        if (morePlanTv !=null)
        morePlanTv.setVisibility(View.GONE);
        if (mTitleTx !=null)
        mTitleTx.setVisibility(View.VISIBLE);
        mPlanId = planId ;
        StudyPlanImpl.getCourseListById(date, mPlanId, new YRequestCallback<PlayList>() {
            @Override
            public void onSuccess(PlayList data) {
                // This runs before the view null check, so it needs the adapter from initView even
                // when the response is later dropped.
                adapter.setStatusVisible(false);
                if (mNotDataView == null)return;
                if (morePlanTv !=null)
                    morePlanTv.setVisibility(View.GONE);
                if (data !=null){
                    // The same future-start check as in setChatID: a plan that has not started yet
                    // shows "敬请期待" and returns.
                    if(TimeUtil.parseTime(data.getStartTime()) > System.currentTimeMillis()){
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("敬请期待");
                        mNotDataImg.setImageResource(R.mipmap.qidai);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        return ;
                    }
                    notPlanTv.setVisibility(View.GONE);
                    // Lessons for a dated query come from getGetCourseList, not from
                    // getDailyLessonList as in setChatID.
                    List<DailyLessonList> getCourseList = data.getGetCourseList();
                    if (getCourseList ==null || getCourseList.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("今日暂无功课");
                        mNotDataImg.setImageResource(R.mipmap.wuneirong);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.VISIBLE);
                    }else {
                        // The title stays visible whenever a dated list is shown.
                        mTitleTx.setVisibility(View.VISIBLE);
                        mNotDataView.setVisibility(View.GONE);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setDailyLessonLists(getCourseList);
                        recyclerView.setAdapter(adapter);
                    }
                }else {
                        recyclerView.setVisibility(View.GONE);
                        mNotDataView.setVisibility(View.VISIBLE);
                        mNotDataTx.setText("今日暂无功课");
                        mNotDataImg.setImageResource(R.mipmap.wuneirong);
                        morePlanTv.setVisibility(View.GONE);
                        notPlanTv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailed(int status, String message) {
                if (mNotDataView == null)return;
                mNotDataView.setVisibility(View.VISIBLE);
                mNotDataTx.setText("今日暂无功课");
                mNotDataImg.setImageResource(R.mipmap.wuneirong);
                morePlanTv.setVisibility(View.GONE);
                notPlanTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Throwable ex) {
                if (mNotDataView == null)return;
                mNotDataView.setVisibility(View.VISIBLE);
                mNotDataTx.setText("今日暂无功课");
                mNotDataImg.setImageResource(R.mipmap.wuneirong);
                morePlanTv.setVisibility(View.GONE);
                notPlanTv.setVisibility(View.VISIBLE);
            }
        });
    }

    //日历dialog
    private StudyCalendarDialog studyCalendarDialog ;
    /**
     * Returns null until getCourseListStatus runs for the first time.
     */
    public StudyCalendarDialog getStudyCalendarDialog(){
        return studyCalendarDialog ;
    }

    /**
     * date is the month text from TimeUtil.getMonthTime. The dialog is created once and reused for
     * every month, so its selected day and listeners carry over between months. Setting
     * nextRefresh to true shows the dialog once data arrives; false only updates its data.
     */
    public void getCourseListStatus(final String date ,final boolean nextRefresh/*用来判断是否显示dialog*/){
            if (studyCalendarDialog ==null){
                studyCalendarDialog = new StudyCalendarDialog(getContext());
            }

        StudyPlanImpl.getCourseListStatus(date, mPlanId, new YRequestCallback<List<CourseListStatus>>() {
            @Override
            public void onSuccess(List<CourseListStatus> data) {
                // A null response leaves the dialog unchanged and unshown.
                if (data !=null && studyCalendarDialog !=null) {
                    //设置选中日期
                    studyCalendarDialog.setSelectData(selectData);

                    //dialog注意刷新数据
                    dataList.clear();
                    // Each entry has the form month + "-" + day. For example, month text M and day
                    // text D give "M-D".
                    dataList = getHasCourseDays(date, data);
                    Log.d(TAG, "dataList = " + dataList);
                    // When showing, the has-lesson days and the finished days are both set before
                    // show(), so the dialog opens already marked.
                    if (nextRefresh) {
                        studyCalendarDialog.setData(dataList);
                        studyCalendarDialog.setFinishedDatas(getCourseFinishedDays(date, data)).show();
                    } else {
                        studyCalendarDialog.setData(getHasCourseDays(date, data)).setFinishedDatas(getCourseFinishedDays(date, data));
                    }
                    // The previous/next arrows fetch the adjacent month and show the dialog again.
                    // The listeners are reassigned on every response, and each one points at this
                    // same dialog.
                    studyCalendarDialog.setPrevOrNextOnClickListener(new CalendarView.PrevOrNextOnClickListener() {
                        @Override
                        public void onPrev(Date prevDate) {
                            getCourseListStatus(TimeUtil.getMonthTime(prevDate), true);
                        }

                        @Override
                        public void onNext(Date nextDate) {
                            getCourseListStatus(TimeUtil.getMonthTime(nextDate), true);
                        }
                    });
                    studyCalendarDialog.setItemOnClickListener(new CalendarView.ItemOnClickListener() {
                        @Override
                        public void onClick(Date date) {
                            // A null day is ignored.
                            if (date == null) return;
                            // Tapping the day that is already selected is a no-op, compared by
                            // TimeUtil.getTime text, and the dialog stays open.
                            if (selectData != null && TimeUtil.getTime(selectData).equals(TimeUtil.getTime(date))) return;
                            Log.e(TAG, "点击: " + " => " + TimeUtil.getTime(selectData));
                            // selectData is updated before the lessons for that day load. The
                            // event then carries the picked date to listeners outside this class,
                            // and the dialog closes last.
                            selectData = date;
                            setPlanID(mPlanId, TimeUtil.getTime(date));
                            PropertyObservable.getInstance().fireEvent(EventID.DATE_GROUP_UNPDATE, null, null, date);
                            studyCalendarDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int status, String message) {
                // The server's message is shown as a toast using the application context, so it
                // does not depend on this fragment's views.
                WToast.showText(HouseApplication.getContext(), message);
            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    /**
     * 获取这个月所有已完成功课的天数
     */
    private ArrayList<String> getCourseFinishedDays(String dataStr,List<CourseListStatus> data){
        // Status 1 marks a finished day. Each kept entry is dataStr + "-" + the day text, the same
        // format as the has-lesson days, so the dialog can match the two lists.
        ArrayList<String> days = new ArrayList<>();
        for (CourseListStatus courseListStatus:data){
            if (courseListStatus.getStatus() == 1){
                LogCat.e(TAG,"----getCourseFinishedDays---" + courseListStatus.getStudyDateStr());
                days.add(dataStr +"-" + courseListStatus.getStudyDateStr());
            }
        }
        return days ;
    }

    /**
     * 获取这个月所有有功课的天数
     */
    private ArrayList<String> getHasCourseDays(String dataStr,List<CourseListStatus> data){
        // Only days whose IsExistCourse value is 1 are kept. An empty response gives an empty
        // list, so no days are marked.
        ArrayList<String> days = new ArrayList<>();
        for (CourseListStatus courseListStatus:data){
            if (courseListStatus.getIsExistCourse() == 1){
                days.add(dataStr +"-" + courseListStatus.getStudyDateStr());
            }
        }
        return days ;
    }
}
