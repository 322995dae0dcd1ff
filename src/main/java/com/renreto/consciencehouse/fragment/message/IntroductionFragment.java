/*
 * Fragment showing one introduction item: a title and a subtitle line chosen from the item's live
 * status and type, with taps on the row sorted into single or double clicks. getInstance stores
 * the item in the arguments bundle, and init reads it back and fills the views. setMyClickCallBack
 * must be called before the row is tapped, because it creates the Handler that the click logic
 * posts to.
 */
package com.renreto.consciencehouse.fragment.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.bean.study.bean.IntroductionBean;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.chat_introduction_item_layout)
public class IntroductionFragment extends BaseFragment {

    private static String TAG = "IntroductionFragment";
    @ViewInject(R.id.chat_introduction_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.chat_introduction_teacher_name_tv)
    private TextView teacherNameTv;
    @ViewInject(R.id.chat_introduction_rl)
    private RelativeLayout introductionRl;

    /**
     * Taps counted within the current timeout window; reset to zero only after a callback
     * decision.
     */
    private int clickCount = 0;
    /**
     * Created in setMyClickCallBack, not in init.
     */
    private Handler handler;
    /**
     * 单击/双击判定间隔
     */
    private static int timeout = 400;


    /**
     * Static, so the item last read by any instance's init is shared by all instances.
     */
    private static IntroductionBean introductionBean;
    private FragmentClickListener fragmentClickListener;

    public void setMyClickCallBack(MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
        // Each call replaces the Handler with a new one bound to the calling thread's looper.
        handler = new Handler();
    }

    /**
     * 双击事件接口监听器定义
     */
    public interface MyClickCallBack {

        void oneClick();

        void doubleClick();
    }

    public interface FragmentClickListener {
        void onClick();
    }

    private MyClickCallBack myClickCallBack;

    public static synchronized Fragment getInstance(IntroductionBean introductionBean) {
        Fragment fragment = new IntroductionFragment();
        // The bean travels as a Serializable under the key introductionBean, which init reads
        // back.
        if (introductionBean != null) {
            Bundle mbundel = new Bundle();
            mbundel.putSerializable("introductionBean", introductionBean);
            fragment.setArguments(mbundel);
        }
        return fragment;
    }

    @Override
    public void init() {

        introductionBean = (IntroductionBean) getArguments().getSerializable("introductionBean");

        String title = introductionBean.getGuideReadingName();
        Log.e(TAG, "getIntroductionList onSuccess: fragment => " + title);
        // Titles over 20 characters are cut to 20 plus an ellipsis, so a 25-character title shows
        // its first 20 characters and three dots; appending an empty string turns a null title
        // into the text null.
        if (TextUtil.isNotEmpty(title) && title.length() > 20)
            title = title.substring(0, 20) + "...";
        titleTv.setText(title + "");

        // Later checks can overwrite this choice: live status 1 with live type below 3 shows the
        // begin time, otherwise the teacher name.
        if (introductionBean.getLiveStatus() == 1 && introductionBean.getLiveType() < 3) {
            teacherNameTv.setText(introductionBean.getBeginTime() + "开始导读");
        } else {
            teacherNameTv.setText(introductionBean.getTeacherName());

        }
        // Type 3 switches to the begin-time text only when TimeUtil.compareCurrentTime returns
        // true for the begin-time info.
        if (introductionBean.getLiveType() == 3) {
            if (TimeUtil.compareCurrentTime(introductionBean.getBeginTimeInfo())) {
                teacherNameTv.setText(introductionBean.getBeginTime() + "开始导读");
            }
        }

        // Status 4 with no file URL replaces both the title and the subtitle, overriding all
        // earlier text.
        if (introductionBean.getLiveStatus() == 4) {
            if (TextUtil.isEmpty(introductionBean.getFileUrl())) {
                titleTv.setText("直播结束");
                teacherNameTv.setText("生成回放中");
            }
        }


        introductionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each tap posts its own delayed check, and the first to fire, 400 ms after the
                // first tap, decides using the count so far. Two taps 150 ms apart leave the count
                // at 2, so doubleClick runs, then removeCallbacksAndMessages drops the second
                // tap's pending check. Three or more taps call neither callback.
                clickCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback set the count is not reset, so it keeps growing across
                        // taps.
                        if (myClickCallBack != null) {
                            if (clickCount == 1) {
                                myClickCallBack.oneClick();
                            } else if (clickCount == 2) {
                                myClickCallBack.doubleClick();
                            }
                            handler.removeCallbacksAndMessages(null);
                            clickCount = 0;
                        }
                    }
                }, timeout);

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
