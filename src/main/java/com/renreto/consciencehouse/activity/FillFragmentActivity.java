/*
 * Hosts one piece of content chosen by the "FragmentType" intent extra. That content is a live
 * fragment, a task list, a web page fragment for a built or passed URL, a today's-work fragment
 * with a calendar picker, or HTML text rendered into a TextView. The static startActivity
 * overloads build these intents, and each one starts the activity in a new task. For the work
 * type, tapping the right title button fetches a month of course statuses and shows a
 * StudyCalendarDialog. Picking a day there re-targets the TodayWorkFragment. The course type
 * listens on PropertyObservable and closes itself on a course-jump event, and the back key is
 * routed to the web fragment when one is shown.
 */
package com.renreto.consciencehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.CourseListStatus;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.LiveFragment;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.fragment.message.TodayWorkFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.CalendarView;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

public class FillFragmentActivity extends BaseActivity implements EventCallback {

    /**
     * Values of the "FragmentType" extra. Type 5, sent by several startActivity overloads, and 0,
     * meaning the extra is missing, have no constant and fall into the final else branch of
     * onCreate.
     */
    public static final int LIVE_FRAGMENT_TYPE = 1;         //直播
    public static final int CONTENT_FRAGMENT_TYPE = 2;      // 自己 进修内容
    public static final int OTHER_FRAGMENT_TYPE = 3;        // 别人 进修内容
    public static final int ADMIN_TASK_TYPE = 4;            //学习管理 任务清单
    public static final int LOGIN_AGREE_TYPE = 9;         //用户协议
    public static final int LOGIN_AGREE_TYPE_SP = 13;         //隐私条款
    public static final int WEB_CONTENT_TYPE = 10;            //富文本内容
    public static final int WORK_CONTENT_TYPE = 11;            //今日任务
    public static final int COURSE_CONTENT_TYPE = 12;            //webview 今日课程

    /**
     * The container that receives mFragment. WEB_CONTENT_TYPE hides it and shows mRichText
     * instead.
     */
    @Bind(R.id.fragment_container_layout)
    FrameLayout mFrameLayout;
    @Bind(R.id.content_webview)
    WebView mWebView;
    @Bind(R.id.tv_richtext)
    TextView mRichText;

    /**
     * Stays null for WEB_CONTENT_TYPE, and for OTHER_FRAGMENT_TYPE without a user id, because
     * those paths never assign it.
     */
    private Fragment mFragment;
    private StudyTaskBean mStudyTaskBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getExtras() returns null when the intent has no extras, so the call throws. The fallback
        // then reads the flag as false.
        boolean isHasNoTitle = false;
        try {
            isHasNoTitle = getIntent().getExtras().getBoolean("isHasNoTitle", false);
        } catch (Exception e) {
            isHasNoTitle = getIntent().getBooleanExtra("isHasNoTitle", false);
        }
        if (isHasNoTitle) {
            setBaseTitleType(NOT_TITLE_LAYOUT);
        }
        // A missing type reads as 0 and ends up in the generic web branch.
        int type = getIntent().getIntExtra("FragmentType", 0);
        mStudyTaskBean = (StudyTaskBean) getIntent().getSerializableExtra("studyTaskBean");
        String title = getIntent().getStringExtra("FragmentTitle");
        if (type == ADMIN_TASK_TYPE || type == LIVE_FRAGMENT_TYPE) {

        } else if (type == OTHER_FRAGMENT_TYPE || type == CONTENT_FRAGMENT_TYPE) {
            // Forces the normal title bar for both learning-content types, even when isHasNoTitle
            // asked for none.
            setBaseTitleType(NORMAL_TITLE_LAYOUT);
            LogCat.e("========", "====32321312====");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_fragment_layout);
        // "FragmentTitle" is only put by the title-and-url overload. Other overloads put "Title",
        // which only the rich-text and work branches read.
        if (TextUtil.isNotEmpty(title)) {
            setTitle(title);
        }

        if (type == LIVE_FRAGMENT_TYPE) {
            mFragment = new LiveFragment();
        } else if (type == CONTENT_FRAGMENT_TYPE) {
            // Own learning page: the current user id plus isMy=1 and the auth token appended as
            // query text.
            String url = UrlConstant.URL_SQUARE_LEARN_OTHER + UserInfoManager.getUserID() + "?isMy=1&Authorization=" + ToKenUtil.getToken();
            mFragment = WebViewFragment.getInstance(url);

        } else if (type == OTHER_FRAGMENT_TYPE) {
            //传递进来的userID
            String userID = getIntent().getStringExtra("userid");
            if (TextUtil.isEmpty(userID)) {
                // Returning here leaves the layout with an empty container, since the fragment
                // transaction at the end is skipped.
                return;
            }
            String url = UrlConstant.URL_SQUARE_LEARN_OTHER + userID + "?Authorization=" + ToKenUtil.getToken();
            mFragment = WebViewFragment.getInstance(url);
        } else if (type == ADMIN_TASK_TYPE) {
            mFragment = MyStudyTaskFragment.getInstance(true);
        } else if (type == LOGIN_AGREE_TYPE) {
            mFragment = WebViewFragment.getInstance(UrlConstant.URL_LOGIN_AGREE);
        } else if (type == LOGIN_AGREE_TYPE_SP) {
            mFragment = WebViewFragment.getInstance(UrlConstant.URL_LOGIN_AGREE_SP);
        } else if (type == WEB_CONTENT_TYPE) {
            // For this type the "url" extra carries HTML text, not an address.
            String url = getIntent().getStringExtra("url");
            Log.e(TAG, "--jsCallAppParam--" + url);
            if(TextUtil.isNotEmpty(url)&&url.contains("<div class=\"content\"><p>")){
                // split takes a regex, but the marker has no special characters. Keeping the last
                // piece drops everything up to the last marker, e.g. "x<div
                // class=\"content\"><p>y" becomes "y".
                String[] split = url.split("<div class=\"content\"><p>");
                url = split[split.length - 1];
            }
            String mTitle = getIntent().getStringExtra("Title");
            if (TextUtil.isNotEmpty(mTitle)) {
                setTitle(mTitle);
            }
            // Only the rich-text view stays visible. mFragment remains null, so no fragment is
            // added below.
            mFrameLayout.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mRichText.setVisibility(View.VISIBLE);
            RichText.from(url).into(mRichText);
        } else if (type == WORK_CONTENT_TYPE) {
            String mTitle = getIntent().getStringExtra("Title");
            if (TextUtil.isNotEmpty(mTitle)) {
                setTitle(mTitle);
            }
            // Turns the right title button into a small calendar icon labelled with today's day.
            getRightBtn().setBackgroundResource(R.mipmap.rili);
            getRightBtn().setTextColor(getResources().getColor(R.color.color_1B0000));
            getRightBtn().setText(TimeUtil.getDayTime(new Date()));
            getRightBtn().setTextSize(12);
            setBackRightBtn(TimeUtil.getDayTime(new Date()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created once, on the first tap, and reused on later taps.
                    if (null == mStudyCalendarDialog) {
                        mStudyCalendarDialog = new StudyCalendarDialog(FillFragmentActivity.this);
                    }
                    // Always queries the current month. The dialog itself only appears once that
                    // request succeeds.
                    getCourseListStatus(TimeUtil.getMonthTime(new Date()));
                }
            });
            // A 20×22 dp button with 4 dp top and 16 dp bottom margins, all converted to pixels
            // for the current screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DevicesUtil.dip2px(this, 20),
                    DevicesUtil.dip2px(this, 22));
            lp.topMargin = DevicesUtil.dip2px(this, 4);
            lp.bottomMargin = DevicesUtil.dip2px(this, 16);
            getRightBtn().setLayoutParams(lp);
            getRightBtn().setPadding(DevicesUtil.dip2px(this, 4), DevicesUtil.dip2px(this, 6), 0, 0);
            // For this type the "url" extra carries the plan id, not an address.
            mPlanId = getIntent().getStringExtra("url");
            LogCat.e(TAG, mTitle + "-----WORK_CONTENT_TYPE-----" + mPlanId);
            TodayWorkFragment todayWorkFragment = new TodayWorkFragment();
            // The fragment first loads today's tasks. A later calendar pick calls setPlanID again
            // with the chosen day.
            todayWorkFragment.setPlanID(mPlanId, TimeUtil.getTime(new Date()));
            mFragment = todayWorkFragment;
        } else if (type == COURSE_CONTENT_TYPE) {
            String mUrl = getIntent().getStringExtra("url");
            mFragment = WebViewFragment.getInstance(mUrl);
            // Registers for the course-jump event that updateView answers by finishing. onDestroy
            // removes the listener.
            PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.COURSE_JUMP_SUECCSS});
        } else {
            String url = getIntent().getStringExtra("url");
            // Type 5 intents built with a StudyTaskBean pass it on to the web fragment. Otherwise
            // only the url is used.
            if (mStudyTaskBean != null) {
                mFragment = WebViewFragment.getInstance(url, mStudyTaskBean);
            } else {
                mFragment = WebViewFragment.getInstance(url);
            }
        }

        // Every other type commits mFragment into the container. If mFragment were null here, the
        // add call would fail.
        if (type != WEB_CONTENT_TYPE) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_layout, mFragment).commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hidden web view is destroyed for every type, since it is bound even when never
        // shown.
        mWebView.destroy();
        RichText.recycle();
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * Wraps a body fragment in a page whose viewport matches the device width, with images scaled
     * down to fit that width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Last day picked in the calendar. It stays null until the first pick and is handed to the
     * dialog as its selected date.
     */
    private Date selectData;
    private String mPlanId;

    /**
     * The dialog updates only on success with a non-null list and an existing dialog. On failure
     * the server message is toasted, and exceptions are ignored.
     */
    public void getCourseListStatus(final String queryTime) {
        StudyPlanImpl.getCourseListStatus(queryTime, null,
                new YRequestCallback<List<CourseListStatus>>() {
                    @Override
                    public void onSuccess(List<CourseListStatus> courseListStatusList) {
                        if (null != courseListStatusList) {
                            if (null != mStudyCalendarDialog) {
                                // Course days and finished days are built from the same list, each
                                // with "month-day" strings from queryTime.
                                mStudyCalendarDialog.setSelectData(selectData);
                                //此处是有课程的日期
                                mStudyCalendarDialog.setData(getHasCourseDays(queryTime, courseListStatusList));
                                //此处是学习完成的日期
                                mStudyCalendarDialog.setFinishedDatas(getCourseFinishedDays(queryTime, courseListStatusList)).show();
                                // Month arrows call this method again for the new month, so each
                                // switch re-fetches and calls show() again. The listeners are
                                // re-registered on each response.
                                mStudyCalendarDialog.setPrevOrNextOnClickListener(new CalendarView.PrevOrNextOnClickListener() {
                                    @Override
                                    public void onPrev(Date date) {
                                        //上月切换回调
                                        getCourseListStatus(TimeUtil.getMonthTime(date));
                                    }

                                    @Override
                                    public void onNext(Date date) {
                                        //下月切换回调
                                        getCourseListStatus(TimeUtil.getMonthTime(date));
                                    }
                                });
                                // Picking a day updates the button label, remembers the date,
                                // closes the dialog and reloads the fragment's tasks for that day.
                                mStudyCalendarDialog.setItemOnClickListener(new CalendarView.ItemOnClickListener() {
                                    @Override
                                    public void onClick(Date date) {
                                        //点击日期回调
                                        getRightBtn().setText(TimeUtil.getDayTime(date));
                                        selectData = date;
                                        mStudyCalendarDialog.dismiss();
                                        // The cast holds because this dialog is only created on
                                        // the WORK_CONTENT_TYPE path, where mFragment is a
                                        // TodayWorkFragment.
                                        if (null != mFragment) {
                                            ((TodayWorkFragment) mFragment).setPlanID(mPlanId, TimeUtil.getTime(date));
                                        }
                                    }
                                });
                           }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        WToast.showText(HouseApplication.getContext(), msg);
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * Public and created lazily by the right-button tap. It stays null for every other type.
     */
    public StudyCalendarDialog mStudyCalendarDialog;

    /**
     * 已完成
     *
     * @param months     日期
     * @param courseList 列表
     */
    private ArrayList<String> getCourseFinishedDays(String months, List<CourseListStatus> courseList) {
        ArrayList<String> dates = new ArrayList<>();
        for (CourseListStatus data : courseList) {
            // Only status 1 counts as finished. With month string M and day string D the entry is
            // "M-D".
            if (1 == data.getStatus()) {
                dates.add(months + "-" + data.getStudyDateStr());
            }
        }
        return dates;
    }

    /**
     * 学习日期
     *
     * @param months     日期
     * @param courseList 列表
     */
    private ArrayList<String> getHasCourseDays(String months, List<CourseListStatus> courseList) {
        ArrayList<String> dates = new ArrayList<>();
        for (CourseListStatus data : courseList) {
            // An isExistCourse value of 1 marks a day that has a course, independent of the
            // finished status.
            if (1 == data.getIsExistCourse()) {
                dates.add(months + "-" + data.getStudyDateStr());
            }
        }
        return dates;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Web fragments handle back themselves and the event is consumed.
            if (mFragment instanceof WebViewFragment) {
                ((WebViewFragment) mFragment).appGoBack();
                return true;
            } else {
                // For any other content this opens HomeActivity and then falls through to super,
                // which normally finishes this activity. That includes the rich-text case, where
                // mFragment is null.
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends type 5, which loads the url in the default web branch.
     */
    public static void startActivity(Context context, String url) {
        startActivity(context, url, 5);
    }

    public static void startActivity(Context context, String url, int type) {
        startActivity(context, (String) null, url, type);
    }

    public static void startActivity(Context context, String mTitle, String url, int type) {
        Intent intent = new Intent(context, FillFragmentActivity.class);
        // NEW_TASK allows callers holding a non-activity Context to start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FragmentType", type);
        intent.putExtra("url", url);
        // May be null, and then the title is left unchanged.
        intent.putExtra("Title", mTitle);
        context.startActivity(intent);
    }

    /**
     * title must be non-null because equals is called on it. Both agreement types load their fixed
     * URL constants, so the url extra is not used by them.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, FillFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FragmentTitle", title);
        intent.putExtra("url", url);
        if (title.equals("隐私条款")) {
            intent.putExtra("FragmentType", LOGIN_AGREE_TYPE_SP);
        } else {
            intent.putExtra("FragmentType", LOGIN_AGREE_TYPE);
        }

        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, StudyTaskBean studyTaskBean) {
        Intent intent = new Intent(context, FillFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 5 has no named constant and reaches the branch that passes studyTaskBean to the web
        // fragment.
        intent.putExtra("FragmentType", 5);
        intent.putExtra("url", url);
        intent.putExtra("studyTaskBean", studyTaskBean);
        context.startActivity(intent);
    }

    /**
     * Pairs with OTHER_FRAGMENT_TYPE, which reads "userid". No url extra is set.
     */
    public static void startActivity(Context context, int type, String userID) {
        Intent intent = new Intent(context, FillFragmentActivity.class);
        intent.putExtra("FragmentType", type);
        intent.putExtra("userid", userID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void updateView(EventID who, ShyWebview.WebParamData data, Collection<? extends ShyWebview.WebParamData> collection, Object... arg) {
        // Only COURSE_CONTENT_TYPE registers for events, so other types do not reach this.
        if (who == EventID.COURSE_JUMP_SUECCSS) {//课程跳转成功 关闭
            finish();
        }
    }
}
