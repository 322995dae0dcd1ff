/*
 * Shows one day of the user's study page: a statistics header (study days, article count, total
 * points), a horizontal list of teacher introductions, and either that day's study items or, when
 * there are none, a list of plans the user can join. initView wires the lists and subscribes to
 * the join-plan event. initData, which runs again whenever the fragment becomes visible with a
 * view, loads the statistics and resets the day to today; dailyStudyList and getIntroductionList
 * then fetch that day's content and switch views in their callbacks. Tapping the date or the days
 * block loads a month of course status into a calendar dialog, and picking a day there changes
 * mDate and reloads both lists. playLists is shared by the item popup and cancelStudyPlan, which
 * address it by position.
 */
package com.renreto.consciencehouse.fragment.study;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.CourseListStatus;
import com.renreto.consciencehouse.bean.study.bean.DailyStudyListResult;
import com.renreto.consciencehouse.bean.study.bean.IntroductionListBean;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;
import com.renreto.consciencehouse.bean.study.bean.UserStatisticsRes;
import com.renreto.consciencehouse.bean.studytask.model.StudyPlanListResult;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.fragment.study.adapter.JoinPlanAdapter;
import com.renreto.consciencehouse.fragment.study.adapter.PlayListAdapter;
import com.renreto.consciencehouse.fragment.study.adapter.TeacherIntroductionAdapter;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.CalendarView;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

/*
    今日功课
 */
@ContentView(R.layout.today_homework_fragment)
public class TodayHomeworkFragment extends BaseFragment implements EventCallback {

    @ViewInject(R.id.today_work_calendar_iv)
    TextView calendarIv;
    @ViewInject(R.id.today_work_teacher_tv)
    TextView mTeacherTitleTx;
    @ViewInject(R.id.today_work_title_tv)
    TextView titleTv;
    @ViewInject(R.id.today_work_count_tv)
    private TextView countTv;//文章数

    @ViewInject(R.id.today_work_integral_tv)
    private TextView integralTv;//学习总积分
    @ViewInject(R.id.today_work_days_tv)
    private TextView daysTv;//学习总天数
    @ViewInject(R.id.today_work_teacher_rcv)
    RecyclerView teacherRcv;
    @ViewInject(R.id.today_work_no_plan_rcv)
    RecyclerView joinPlanRcv;
    @ViewInject(R.id.today_work_no_plan_ll)
    LinearLayout noPlanLl;
    @ViewInject(R.id.today_work_has_plan_rcv)
    RecyclerView planRcv;
    @ViewInject(R.id.today_work_more_plan_tv)
    TextView morePlanTv;
    /**
     * Created lazily by the calendarIv and mWorkDays click listeners, so it stays null until the
     * first tap; initData and the month-status callback check for null before using it.
     */
    private StudyCalendarDialog studyCalendarDialog;
    @ViewInject(R.id.today_work_count_flog)
    private TextView countflog;
    @ViewInject(R.id.teacher_work_calendar_iv)
    ImageView mTeacherWork;
    @ViewInject(R.id.today_work_days_layout)
    LinearLayout mWorkDays;
    @ViewInject(R.id.today_work_card_view)
    CardView mCardView;
    @ViewInject(R.id.not_plan_view)
    RelativeLayout mNotPlanView;

    @ViewInject(R.id.not_today_work_teacher_view)
    TextView notIntorductionTx;

    @ViewInject(R.id.today_work_integral_flog)
    private TextView integralflog;
    private String TAG = "TodayHomeworkFragment";
    private TeacherIntroductionAdapter teacherIntroductionAdapter;
    private PlayListAdapter playListAdapter;
    private JoinPlanAdapter joinPlanAdapter;
    /**
     * Set from the last non-empty daily response and null before one arrives; the popup position
     * and cancelStudyPlan index into this list.
     */
    private List<PlayList> playLists;
    /**
     * The day currently displayed. initData and updateView set it to now; the calendar item
     * listener sets it to the tapped day and first compares against it to avoid reloading the same
     * day.
     */
    private Date mDate;
    @ViewInject(R.id.today_work_teacher_ll)
    LinearLayout workll;
    @ViewInject(R.id.today_work_count_ll)
    LinearLayout countLl;
    @ViewInject(R.id.today_work_integral_ll)
    LinearLayout integralLl;
    /**
     * The day last picked in the calendar, null until the first pick. Each month-status response
     * passes it back to the dialog, while initData hands the dialog mDate without changing this
     * field.
     */
    public Date selectData;

    /**
     * true hides the plan, teacher and more-plans views and shows the no-plan view. false hides
     * the no-plan view and shows the teacher views again.
     */
    private void setEmptyPlan(boolean isEmpty){

        // noPlanLl is hidden here even though getStudyPlanList shows it before its request. An
        // empty joinable-plan result therefore leaves only mNotPlanView visible.
        if (isEmpty){
            mNotPlanView.setVisibility(View.VISIBLE);
            noPlanLl.setVisibility(View.GONE);
            workll.setVisibility(View.GONE);
            mTeacherTitleTx.setVisibility(View.GONE);
            planRcv.setVisibility(View.GONE);
            morePlanTv.setVisibility(View.GONE);
        } else {
            // This branch leaves noPlanLl, planRcv and morePlanTv unchanged, so dailyStudyList
            // sets those itself right after calling it.
            mNotPlanView.setVisibility(View.GONE);
            workll.setVisibility(View.VISIBLE);
            mTeacherTitleTx.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {

        teacherIntroductionAdapter = new TeacherIntroductionAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Teacher introductions scroll sideways, while the two plan lists below use the default
        // vertical layout.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teacherRcv.setLayoutManager(linearLayoutManager);//老师导读
        teacherRcv.setAdapter(teacherIntroductionAdapter);

        // No adapter is set on planRcv or joinPlanRcv here; dailyStudyList and getStudyPlanList
        // attach them only once a non-empty response arrives.
        planRcv.setLayoutManager(new LinearLayoutManager(getActivity()));//学习内容列表
        playListAdapter = new PlayListAdapter(getActivity());

        joinPlanRcv.setLayoutManager(new LinearLayoutManager(getActivity()));//没有学习内容-可加入的课
        joinPlanAdapter = new JoinPlanAdapter(getActivity());
        // Both vertical lists use a fixed size and have nested scrolling turned off, so they do
        // not take part in nested scrolling with a scrolling parent.
        joinPlanRcv.setHasFixedSize(true);
        joinPlanRcv.setNestedScrollingEnabled(false);
        planRcv.setHasFixedSize(true);
        planRcv.setNestedScrollingEnabled(false);
        morePlanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.jihua_more), null);
        morePlanTv.setCompoundDrawablePadding(15);
        morePlanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the plan list page, with the current token appended to the PLAN_LIST
                // address.
                FillFragmentActivity.startActivity(getContext(), UrlConstant.PLAN_LIST + "token=" + ToKenUtil.getToken());
            }
        });
        // Subscribing here makes updateView run on JOIN_PLAN_SUECCESS. onDestroy removes the
        // subscription.
        EventID[] eventIDs={EventID.JOIN_PLAN_SUECCESS};
        PropertyObservable.getInstance().addListener(this, eventIDs);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before the view exists, so a visibility hint that comes earlier does
        // not load data.
        if (isVisibleToUser && getView() != null) {
            initData();
        }

    }

    @Override
    public void initData() {
        StudyPlanImpl.UserStatisticsRes(new YRequestCallback<UserStatisticsRes>() {
            @Override
            public void onSuccess(UserStatisticsRes userStatisticsRes) {
                // Each of the three counters has three ranges. Above 9999 the value is divided by
                // 10000 and formatted (12345 becomes 1.2345 before NumberUtil.float2String) with a
                // 万 unit. From 1000 to 9999 it is shown in full at text size 18. Below that it is
                // shown as is. For days the unit is appended to the number text; for the count and
                // points it goes into the separate countflog and integralflog labels.
                if (userStatisticsRes.getStudyDay() > 9999) {
                    daysTv.setText(NumberUtil.float2String(userStatisticsRes.getStudyDay() / 10000f) + "万");
                } else if (userStatisticsRes.getStudyDay() > 999) {
                    daysTv.setTextSize(18);
                    daysTv.setText(userStatisticsRes.getStudyDay() + "");
                } else {
                    daysTv.setText(userStatisticsRes.getStudyDay() + "");
                }

                if (userStatisticsRes.getTipCount() > 9999) {
                    countTv.setText(NumberUtil.float2String(userStatisticsRes.getTipCount() / 10000f));
                    countflog.setText("万篇");
                } else if (userStatisticsRes.getTipCount() > 999) {
                    countTv.setTextSize(18);
                    countTv.setText(userStatisticsRes.getTipCount() + "");
                } else {
                    countTv.setText(userStatisticsRes.getTipCount() + "");
                }
                Log.e(TAG, "integralSum onSuccess: => "+ userStatisticsRes.getIntegralSum());
                if (userStatisticsRes.getIntegralSum() > 9999) {
                    integralTv.setText(NumberUtil.float2String(userStatisticsRes.getIntegralSum() / 10000f));
                    integralflog.setText("万分");
                } else if (userStatisticsRes.getIntegralSum() > 999) {
                    integralTv.setTextSize(18);
                    integralTv.setText(userStatisticsRes.getIntegralSum() + "");
                } else {
                    integralTv.setText(userStatisticsRes.getIntegralSum() + "");
                }


            }

            @Override
            public void onFailed(int i, String s) {
                // A server failure shows the returned message; an exception is only printed, and
                // the header keeps its previous values.
                WToast.showText(getActivity(), s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        String mRoleList = UserInfoManager.getUserInfo().getUserRoleList();
        // This is a substring test on the role list string for "8" or "9". A match reveals the
        // teacher work entry, and nothing here hides it again.
        if (mRoleList != null && (mRoleList.contains("8") || mRoleList.contains("9"))) {
            mTeacherWork.setVisibility(View.VISIBLE);
        }
        // Every load returns the page to today, discarding any day picked earlier in the calendar.
        // The dialog, if it exists, is told the same date.
        mDate = new Date();
        calendarIv.setText(TimeUtil.getDayTime(mDate));
        if (studyCalendarDialog != null) {
            studyCalendarDialog.setSelectData(mDate);
        }
        // Both requests use the TimeUtil.getTime form of the date, while the label uses
        // getDayTime.
        dailyStudyList(TimeUtil.getTime(mDate));
        getIntroductionList(TimeUtil.getTime(mDate));


    }

    private void getIntroductionList(String date) {


        StudyPlanImpl.introductionList(date, new YRequestCallback<IntroductionListBean>() {
            @Override
            public void onSuccess(IntroductionListBean introductionListBean) {
                // Only a non-null bean with a non-empty list shows the teacher list. Empty
                // results, failures and exceptions fall through to the placeholder.
                if (introductionListBean != null && introductionListBean.getGetIntroductionDataList() != null && introductionListBean.getGetIntroductionDataList().size() > 0) {

                    notIntorductionTx.setVisibility(View.GONE);
                    teacherRcv.setVisibility(View.VISIBLE);
                    teacherIntroductionAdapter.setIntroductionBeanList(introductionListBean.getGetIntroductionDataList());
                } else {
                    // The placeholder text is set and the list hidden only when the placeholder is
                    // currently GONE. If it is already visible, nothing changes. The same guard
                    // repeats in onFailed and onException.
                    if (notIntorductionTx.getVisibility() == View.GONE) {
                        notIntorductionTx.setText("暂无老师导读，先选择加入学习计划");
                        notIntorductionTx.setVisibility(View.VISIBLE);
                        teacherRcv.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailed(int i, String s) {
                if (notIntorductionTx.getVisibility() == View.GONE) {
                    notIntorductionTx.setText("暂无老师导读，先选择加入学习计划");
                    notIntorductionTx.setVisibility(View.VISIBLE);
                    teacherRcv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (notIntorductionTx.getVisibility() == View.GONE) {
                    notIntorductionTx.setText("暂无老师导读，先选择加入学习计划");
                    notIntorductionTx.setVisibility(View.VISIBLE);
                    teacherRcv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 查询学习计划列表(可加入的功课)
     */
    private void getStudyPlanList() {
        // The joinable-plan container is shown before the request. Failure and exception do
        // nothing, so it stays visible with whatever list it had.
        noPlanLl.setVisibility(View.VISIBLE);
        // No filter is passed, so the query is not narrowed by any plan value.
        StudyPlanImpl.getStudyPlanList(null, new YRequestCallback<StudyPlanListResult>() {
            @Override
            public void onSuccess(StudyPlanListResult studyPlanListResult) {
                if (studyPlanListResult != null) {
                    List<StudyPlan> plans = studyPlanListResult.getStudyPlanList();
                    if (plans != null && plans.size() > 0) {
                        // The adapter is attached only on a non-empty result. An empty or null
                        // result switches the page to the no-plan state through
                        // setEmptyPlan(true).
                        joinPlanAdapter.setStudyPlanList(plans);
                        joinPlanRcv.setAdapter(joinPlanAdapter);
                        joinPlanRcv.setVisibility(View.VISIBLE);
                    } else {
                        setEmptyPlan(true);
                        joinPlanRcv.setVisibility(View.GONE);
                    }
                } else {
                    setEmptyPlan(true);
                    joinPlanRcv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 查询每日功课列表
     */
    private void dailyStudyList(String date) {
        StudyPlanImpl.dailyStudyList(date, new YRequestCallback<DailyStudyListResult>() {
            @Override
            public void onSuccess(DailyStudyListResult dailyStudyListResult) {
                if (dailyStudyListResult != null) {

                    List<PlayList> items = dailyStudyListResult.getPlayList();
                    // A null result and an empty list are handled the same way: the joinable-plan
                    // query runs and the day's plan list and more-plans link are hidden.
                    if (items != null && items.size() > 0) {
                        // Replaces the shared list; the click listener maps an item position to
                        // showPop, which later cancels that index.
                        playLists = dailyStudyListResult.getPlayList();
                        playListAdapter.setPlayLists(playLists);
                        playListAdapter.setItemOnClickListener(new PlayListAdapter.ItemOnClickListener() {
                            @Override
                            public void onClick(int position) {
                                showPop(position);
                            }
                        });
                        // setEmptyPlan(false) restores the teacher area, then the lines below show
                        // the day's list and the more-plans link and hide the joinable-plan views.
                        setEmptyPlan(false);
                        morePlanTv.setVisibility(View.VISIBLE);
                        planRcv.setAdapter(playListAdapter);
                        planRcv.setVisibility(View.VISIBLE);
                        noPlanLl.setVisibility(View.GONE);
                        joinPlanRcv.setVisibility(View.GONE);
                        teacherRcv.setVisibility(View.VISIBLE);
                    } else {

                        // The teacher placeholder is forced on only when the requested date string
                        // equals today's getDayTime text; otherwise the teacher area is left to
                        // getIntroductionList.
                        if (TimeUtil.getDayTime(new Date()).equals(date)) {
                            notIntorductionTx.setVisibility(View.VISIBLE);
                            notIntorductionTx.setText(" 暂无老师导读，先选择加入学习计划");
                            teacherRcv.setVisibility(View.GONE);
                        }
                        getStudyPlanList();

                        morePlanTv.setVisibility(View.GONE);
                        planRcv.setVisibility(View.GONE);

                    }

                } else {

                    if (TimeUtil.getDayTime(new Date()).equals(date)) {
                        notIntorductionTx.setVisibility(View.VISIBLE);
                        notIntorductionTx.setText(" 暂无老师导读，先选择加入学习计划");
                        teacherRcv.setVisibility(View.GONE);
                    }
                    getStudyPlanList();

                    morePlanTv.setVisibility(View.GONE);
                    planRcv.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailed(int i, String s) {
                // On failure only the message is shown; views from the previously loaded day stay
                // as they were.
                WToast.showText(getActivity(), s);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 查询用户学习计划某月状态
     *
     * @param queryTime 查询的月份
     */
    private void getCourseListStatus(final String queryTime) {
        StudyPlanImpl.getCourseListStatus(queryTime, null, new YRequestCallback<List<CourseListStatus>>() {
            @Override
            public void onSuccess(List<CourseListStatus> courseListStatuses) {

                // A null list or a missing dialog drops the response without touching the dialog.
                if (courseListStatuses == null || studyCalendarDialog == null) {
                    return;
                }
                studyCalendarDialog.setSelectData(selectData);
                // Both day lists are built from the same response: one marks days that have a
                // course, the other marks days marked finished.
                studyCalendarDialog.setData(getHasCourseDays(queryTime, courseListStatuses));
                // show() is called on every month response, including those loaded by the prev and
                // next arrows.
                studyCalendarDialog.setFinishedDatas(getCourseFinishedDays(queryTime, courseListStatuses)).show();
                // The arrows request the neighbouring month through this same method, so each
                // response registers these listeners again.
                studyCalendarDialog.setPrevOrNextOnClickListener(new CalendarView.PrevOrNextOnClickListener() {
                    @Override
                    public void onPrev(Date date) {
                        getCourseListStatus(TimeUtil.getMonthTime(date));
                    }

                    @Override
                    public void onNext(Date date) {
                        getCourseListStatus(TimeUtil.getMonthTime(date));
                    }
                });
                studyCalendarDialog.setItemOnClickListener(new CalendarView.ItemOnClickListener() {
                    @Override
                    public void onClick(Date date) {

                        if (date == null) {
                            return;
                        }

                        // The page reloads only when the tapped day's getTime string differs from
                        // mDate's (or mDate is null). Tapping the day already shown leaves the
                        // dialog open and does nothing.
                        if (mDate == null || !(TimeUtil.getTime(mDate).equals(TimeUtil.getTime(date)))) {

                            selectData = date;
                            mDate = date;
                            calendarIv.setText(TimeUtil.getDayTime(mDate));

                            getIntroductionList(TimeUtil.getTime(mDate));
                            dailyStudyList(TimeUtil.getTime(mDate));

                            // The dialog closes after both reload requests have been started, not
                            // after they finish.
                            studyCalendarDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int i, String s) {
                // Uses the application context for the message, so it does not depend on the
                // fragment's activity.
                WToast.showText(HouseApplication.getContext(), s);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 已完成课程的日期
     */
    private ArrayList<String> getCourseFinishedDays(String queryTime, List<CourseListStatus> courseListStatuses) {
        // Keeps entries whose status is 1, in response order and with duplicates kept. Each day is
        // the month string, a dash and the entry's day string, so month "M" and day "D" give
        // "M-D".
        ArrayList<String> destDays = new ArrayList<>();
        for (CourseListStatus courseListStatus : courseListStatuses) {
            if (courseListStatus.getStatus() == 1) {
                destDays.add(queryTime + "-" + courseListStatus.getStudyDateStr());
            }
        }
        return destDays;
    }


    /**
     * 已有课程的日期
     */
    private ArrayList<String> getHasCourseDays(String queryTime, List<CourseListStatus> courseListStatuses) {
        // Same shape as getCourseFinishedDays, but it selects entries whose isExistCourse is 1.
        ArrayList<String> destDays = new ArrayList<>();
        for (CourseListStatus courseListStatus : courseListStatuses) {
            if (courseListStatus.getIsExistCourse() == 1) {
                destDays.add(queryTime + "-" + courseListStatus.getStudyDateStr());
            }
        }
        return destDays;
    }

    @Override
    public void initListener() {

        // Both the date label and the days block open the calendar on the current month, not on
        // the month of mDate. The dialog is built on first use.
        calendarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (studyCalendarDialog == null) {
                    studyCalendarDialog = new StudyCalendarDialog(getActivity());
                }
                getCourseListStatus(TimeUtil.getMonthTime(new Date()));
            }
        });
        mWorkDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (studyCalendarDialog == null) {
                    studyCalendarDialog = new StudyCalendarDialog(getActivity());
                }
                getCourseListStatus(TimeUtil.getMonthTime(new Date()));
            }
        });
        mTeacherWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These three entries open web pages with the current token added as a query
                // parameter.
                FillFragmentActivity.startActivity(getContext(), UrlConstant.WORKING_TABLE + "?token=" + ToKenUtil.getToken());
            }
        });
        countLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FillFragmentActivity.startActivity(getActivity(), UrlConstant.MY_EXPERIENCE + "?token=" + ToKenUtil.getToken());
            }
        });
        integralLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FillFragmentActivity.startActivity(getActivity(), UrlConstant.MY_INTRODUCTION + "?token=" + ToKenUtil.getToken());
            }
        });

    }

    private void showPop(final int position) {
        // Inflated with no parent, so the popup window supplies the width and height given below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_study_plan_change, null);
        final ElroLorPopupWinow elroLorPopupWinow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        elroLorPopupWinow.setCommonConfig(getActivity(), ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);

        TextView changeTv = (TextView) view.findViewById(R.id.pop_study_plan_change_tv);
        TextView exitTv = (TextView) view.findViewById(R.id.pop_study_plan_exit_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.pop_study_plan_cancel_tv);
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                elroLorPopupWinow.dismiss();

            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent before the popup closes, and its result arrives later
                // in cancelStudyPlan's callback.
                cancelStudyPlan(position);
                elroLorPopupWinow.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                elroLorPopupWinow.dismiss();
            }
        });
        // Anchored to the bottom of the activity's today_homework_fg_rl view, so that view must be
        // in the current activity's layout.
        elroLorPopupWinow.showAtLocation(getActivity().findViewById(R.id.today_homework_fg_rl), Gravity.BOTTOM, 0, 0);
    }

    private void cancelStudyPlan(final int position) {

        // The plan id is read from playLists at the position captured when the popup opened. The
        // item is removed locally only after the server reports success.
        StudyPlanImpl.cancelStudyPlan(playLists.get(position).getPlanId(), new YRequestCallback<StudyPlan>() {
            @Override
            public void onSuccess(StudyPlan studyPlan) {
                playLists.remove(position);
                // The shortened list is handed back to the adapter and redrawn. Failures and
                // exceptions leave the list unchanged.
                playListAdapter.setPlayLists(playLists);
                playListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initView, so the observable stops calling this fragment
        // after it is destroyed.
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void updateView(EventID eventID, ShyWebview.WebParamData param, Collection<? extends ShyWebview.WebParamData> datas, Object... args) {
        // The event arguments are ignored. Any subscribed event returns the page to today and
        // reloads the introductions and daily list, while the statistics header and calendar
        // selection stay as they were.
        mDate = new Date();
        calendarIv.setText(TimeUtil.getDayTime(mDate));
        getIntroductionList(TimeUtil.getTime(mDate));
        dailyStudyList(TimeUtil.getTime(mDate));
    }
}
