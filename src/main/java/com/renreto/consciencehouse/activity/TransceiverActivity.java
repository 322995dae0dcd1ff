/*
 * Runs a live radio screen that fetches a program list, works out the offset between the device
 * clock and the server clock, and keeps choosing which entry should be on air now. The choice is
 * made in loadFMPlay, which runs after the list arrives, on the player's buffering and completion
 * events, and from a 5-second rescan timer while nothing is on air. The chosen entry is shared as
 * transceiverBean with the player, the introduction fragment and a multifunction request, and
 * checkCurrentTransceiver keeps it while it is still the top-weighted entry and has not ended. Two
 * tabs swap the introduction and program fragments in one container by hide and show.
 */
package com.renreto.consciencehouse.activity;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.TransceiverContentFragment;
import com.renreto.consciencehouse.fragment.TransceiverProgramfragment;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.view.VideoRelativeLayout;

import java.util.ArrayList;
import java.util.Date;

import retrofit.callback.YRequestCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TransceiverActivity extends BaseActivity {

    /**
     * These view fields are filled by the activity's ViewBinder, and they stay null until bind has
     * run.
     */
    @Bind(R.id.introduction)
    TextView mIntroduction;
    @Bind(R.id.introduction_line)
    View mIntroductionLine;
    @Bind(R.id.program)
    TextView mProgram;
    @Bind(R.id.program_line)
    View mProgramLine;

    private Fragment mCurrent;// Fragment当前窗口
    private FragmentManager fm;

    @Bind(R.id.video_relativelayout)
    public VideoRelativeLayout videPlay;


    /**
     * The content fragment is created in initView, but the program fragment is created only on the
     * first click of the program tab, so every call on it is null-checked.
     */
    private TransceiverContentFragment mTransceiverContentFragment;
    private TransceiverProgramfragment mTransceiverProgramfragment;


    /**
     * This list stays null until the first successful program-list response, and a later success
     * replaces it.
     */
    private ArrayList<TransceiverBean> mTransceiverData;

    //当前正在播的电台
    public TransceiverBean transceiverBean = null;

    /**
     * This holds only the most recent rescan timer, and a new one is made each time loadFMPlay
     * finds nothing on air with isScan true.
     */
    private CountDownTimer mCountDownTimer;//轮询计时器

    /**
     * The title type is set before super.onCreate so that it is in place when the base class runs.
     * initView comes before initData because the request callbacks call loadData on the content
     * fragment that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setBaseTitleType(ONLE_BACK_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transceiver);
        initView();
        initData();
        initListener();
    }

    /**
     * The retry view simply reruns initData, which repeats the list request and resets the player
     * callbacks.
     */
    private void initListener() {
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                initData();
            }
        });

        // A buffering event rechecks the schedule with isScan false, so if nothing is on air at
        // that point the player is stopped but no rescan timer is started.
        videPlay.setBufferingUpdateListener(new VideoRelativeLayout.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate() {
                loadFMPlay(false);

            }
        });

        videPlay.setOnCompletionListener(new VideoRelativeLayout.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                LogCat.e(TAG,"------setOnCompletionListener---------");
                loadFMPlay(true);
            }
        });

    }

    /**
     * The error layout is set to 0 before the request, to 2 on success and to 1 on failure or
     * exception.
     */
    private void initData() {
        videPlay.setViewState(5);
        videPlay.setPlayStateCallBack(new VideoRelativeLayout.PlayStateCallBack() {
            @Override
            public void onPlayState(int state) {
                //3 表示正在播放
                LogCat.e(TAG,"-----setPlayStateCallBack-----"+state);
                if (mTransceiverProgramfragment != null) {
                    mTransceiverProgramfragment.setPlayStatus(state == 3);
                }
            }
        });
        setDataErrorLayout(0);

        //请求节目列表
        Contentlmpl.getProgramList(1, new YRequestCallback<ArrayList<TransceiverBean>>() {
            @Override
            public void onSuccess(ArrayList<TransceiverBean> transceiverBeans) {
                setDataErrorLayout(2);
                if (transceiverBeans != null) {
                    mTransceiverData = transceiverBeans;
                    //计算时差
                    if (mTransceiverData.size() > 0) {
                        // The offset is the device time minus the server time, both in seconds,
                        // and it is taken from the first entry only. For example, server nowTime
                        // 1000 s and device 1010 s give timeDifference 10, so every schedule time
                        // is later moved 10000 ms forward onto the device clock.
                        long time = (VeDate.strToDateLong(mTransceiverData.get(0).getNowTime()))/1000;
                        timeDifference = (new Date().getTime())/1000 - time ;
                        LogCat.e("========","=====时差===="+timeDifference);
                    }
                    //根据当前时间判断播放哪个电台
                    loadFMPlay(true);
                } else {
                    // With a null list the introduction is cleared, and mTransceiverData keeps its
                    // previous value.
                    mTransceiverContentFragment.loadData(null);
                }
            }

            @Override
            public void onFailed(int retCode, String message) {
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable ex) {
                setDataErrorLayout(1);
            }
        });
    }

    /**
     * 加载当前应播放的电台
     */
    private void loadFMPlay(boolean isScan) {
        // Both bounds are exclusive, so an entry whose begin time equals the current millisecond
        // is not yet on air.
        long currentTime = new Date().getTime();//当前时间
        //当前时间在开始时间之前表示未开始，如果在结束时间之后表示已结束
        ArrayList<TransceiverBean> beans = new ArrayList<>();
        for (TransceiverBean tb : mTransceiverData) {
            // timeDifference is in seconds, so it is multiplied by 1000 before being added to
            // these millisecond times.
            long beginTime = VeDate.strToDateLong(tb.getBeginTime())+timeDifference*1000;
            long endTime = VeDate.strToDateLong(tb.getEndTime())+timeDifference*1000;
            if (beginTime < currentTime && currentTime < endTime) {
                beans.add(tb);
            }
        }
        if (beans.size() > 0) {
            //有在播的，获取权重最高的
            int index = 0;
            // The search starts with maxWeight 0 and uses a strict >, so ties keep the earliest
            // entry and index 0 wins when no weight is positive. For example, weights [2, 5, 5]
            // give index 1.
            int maxWeight = 0;
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getSchedulingWeight() > maxWeight) {
                    index = i;
                    maxWeight = beans.get(i).getSchedulingWeight();
                }

            }
            //校验权重大的是否是当前播放的电台，是的话什么都不干不是的话切换权重高的电台，去播放
            if (checkCurrentTransceiver(beans.get(index),currentTime))return;

            //与当前电台的播放列表相同则不切换
            if (transceiverBean != null && transceiverBean.getPlayListId().equals(beans.get(index).getPlayListId()))return ;

            //非当前正在播放的电台需要进行切换
            if (mCountDownTimer != null) {
                // Cancelling the timer stops a pending rescan from running again once a station
                // has been picked.
                mCountDownTimer.cancel();
            }

            transceiverBean = beans.get(index);
            LogCat.e("=====切换权重高的电台====",timeDifference+"====切换为===="+transceiverBean.getColumnName());

            if (transceiverBean.getSubType() == 2) {
                // For sub type 2, the seek is the entry's begin time in seconds plus the offset.
                // For example, begin 1,600,000,000 s with offset 10 gives 1,600,000,010, which
                // still fits in an int.
                int timeSeek = (int) (VeDate.strToDateLong(transceiverBean.getBeginTime())/1000 + timeDifference);//开始时间（秒）加上时差作为 seek 值

                transceiverBean.setSeek(timeSeek);
            }
            if (mTransceiverProgramfragment != null) {
                mTransceiverProgramfragment.setPlayStatus(true);
            }
            // multifunction reads transceiverBean, so the new entry must be assigned before this
            // call.
            multifunction();
            mTransceiverContentFragment.loadData(transceiverBean);
            videPlay.startPlay(transceiverBean);
        } else {

            if (mTransceiverProgramfragment != null) {
                mTransceiverProgramfragment.setPlayStatus(false);
            }
            // The player is stopped, then startPlay(null) and loadData(null) clear the player and
            // the introduction for the nothing-on-air state.
            videPlay.stopPlayback();
            videPlay.startPlay(null);
            mTransceiverContentFragment.loadData(null);
            if (isScan) {
                scanTransceiver();
            }
        }
    }

    //校验当前播放的电台是否仍在播放时间内，仍在播放返回true；已结束则重新选择电台后也返回true，否则返回false
    private boolean checkCurrentTransceiver(TransceiverBean highestWeightBean, long currentTime ) {
        // A true result makes loadFMPlay return. That happens when the top-weighted entry has the
        // same column id as the current one, whether or not it has ended. A false result lets
        // loadFMPlay go on to compare playlist ids and switch.
        if (transceiverBean != null) {
            //如果权重大的和当前电台是同一个电台的话 校验是否是当前电台的结束时间
            if (highestWeightBean.getColumnId() == transceiverBean.getColumnId()) {
                long nowTime = new Date().getTime();
                long endTime = VeDate.strToDateLong(transceiverBean.getEndTime())+timeDifference*1000;
                LogCat.e("========="+(nowTime-endTime),VeDate.getStringDate(nowTime)+"=======校验结束时间======="+VeDate.getStringDate(endTime));
                // If the current entry has ended, the state is cleared first, so that the nested
                // loadFMPlay sees transceiverBean as null and starts from scratch.
                if (nowTime > endTime) {
                    transceiverBean = null;
                    if (mTransceiverProgramfragment != null) {
                        mTransceiverProgramfragment.setPlayStatus(false);
                    }
                    videPlay.stopPlayback();
                    videPlay.startPlay(null);
                    mTransceiverContentFragment.loadData(null);
                    // After clearing the ended station this picks again; the true return then
                    // stops the outer call.
                    loadFMPlay(true);
                    return true;
                }else {
                    return true;
                }
            }else {//当前权重大的和播放的电台不是同一个电台 继续往下执行
                return false;

            }
        }
        return false;
    }

    /**
     * The interval equals the total duration, so onTick does no useful work and only onFinish
     * runs, once, after 5 seconds. If nothing is on air then, loadFMPlay(true) schedules the next
     * scan, which keeps polling every 5 seconds.
     */
    private void scanTransceiver() {
        //没有找到正在播的电台，5秒后重新扫描
        mCountDownTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogCat.e("=========","=====十秒扫描====");
                if (mCountDownTimer != null) {
                    loadFMPlay(true);
                }
            }
        };

        mCountDownTimer.start();
    }

    /**
     * 请求 multifunction 接口
     */
    private void multifunction() {
        LogCat.e("=========","======multifunction=====");
        // The request sends the current playlist id with the fixed values 2 and 3, and its
        // response and any failure are ignored.
        Contentlmpl.multifunction(transceiverBean.getPlayListId(), 2, 3, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailed(int retCode, String message) {

            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    //系统时间与服务器时间差（秒）
    public long timeDifference;

    /**
     * 节目列表
     */
    public ArrayList<TransceiverBean> getTransceiverData() {
        // This returns the shared list reference itself, which is null before the first successful
        // load.
        return mTransceiverData;
    }


    /**
     * replace puts the introduction fragment in frame_content as the default tab. The VdsAgent
     * call receives the result of ft.replace, so the replace is still applied.
     */
    private void initView() {
        mTransceiverContentFragment = new TransceiverContentFragment();
        //默认加载简介
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VdsAgent.onFragmentTransactionReplace(ft, R.id.frame_content, mTransceiverContentFragment,
                ft.replace(R.id.frame_content, mTransceiverContentFragment));
        ft.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and the timer cancelled so that no scan runs loadFMPlay after the
        // activity is gone.
        if (videPlay != null && videPlay.isPlaying()) {
            videPlay.stopPlayback();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is only paused here, not stopped, and the rescan timer keeps running while
        // the activity is paused.
        if (videPlay != null && videPlay.isPlaying()) {
            videPlay.pausePlay();
        }
    }

    /**
     * The method first resets both tab styles and then highlights only the clicked one. All
     * changes go into one transaction, which is committed at the end.
     */
    @OnClick({R.id.btn_introduction, R.id.btn_program})
    public void switchFragment(View view) {
        clearStyle();
        Resources res = getResources();
        FragmentTransaction ft = fm.beginTransaction();
        switch (view.getId()) {
            case R.id.btn_introduction:
                //简介
                mIntroduction.setTextColor(res.getColorStateList(R.color.global_c1));
                mIntroduction.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mIntroductionLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mIntroductionLine, View.VISIBLE);

                // The other fragment is hidden rather than removed, so both keep their state in
                // frame_content, and hideFragment skips a fragment that does not exist yet.
                hideFragment(mTransceiverProgramfragment, ft);
                if (mTransceiverContentFragment == null) {
                    mTransceiverContentFragment = new TransceiverContentFragment();
                    VdsAgent.onFragmentTransactionAdd(ft, R.id.frame_content, mTransceiverContentFragment,
                            ft.add(R.id.frame_content, mTransceiverContentFragment));
                } else {
                    mCurrent = mTransceiverContentFragment;
                    VdsAgent.onFragmentShow(ft, mTransceiverContentFragment, ft.show(mTransceiverContentFragment));
                }
                break;

            case R.id.btn_program:
                //节目列表
                mProgram.setTextColor(res.getColorStateList(R.color.global_c1));
                mProgram.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mProgramLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mProgramLine, View.VISIBLE);

                hideFragment(mTransceiverContentFragment, ft);
                // The program fragment is added on the first click and only shown on later clicks,
                // which avoids adding a second copy to the container.
                if (mTransceiverProgramfragment == null) {
                    mTransceiverProgramfragment = new TransceiverProgramfragment();
                    VdsAgent.onFragmentTransactionAdd(ft, R.id.frame_content, mTransceiverProgramfragment,
                            ft.add(R.id.frame_content, mTransceiverProgramfragment));
                } else {
                    mCurrent = mTransceiverProgramfragment;
                    VdsAgent.onFragmentShow(ft, mTransceiverProgramfragment, ft.show(mTransceiverProgramfragment));
                }
                break;
        }
        ft.commit();
    }


    /**
     * 清除原有的样式
     */
    private void clearStyle() {
        Resources res = getResources();
        mIntroduction.setTextColor(res.getColorStateList(R.color.global_c3));
        mIntroduction.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mIntroductionLine.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mIntroductionLine, View.INVISIBLE);

        mProgram.setTextColor(res.getColorStateList(R.color.global_c3));
        mProgram.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mProgramLine.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mProgramLine, View.INVISIBLE);
    }

    /**
     * 隐藏fragment
     *
     * @param f  要隐藏的Fragment
     * @param ft FragmentTransaction
     */
    private void hideFragment(Fragment f, FragmentTransaction ft) {
        // A null fragment is ignored, because the program fragment may not exist when the
        // introduction tab is clicked.
        if (f != null) {
            ft.hide(f);
        }
    }


    /**
     * 分享
     */
    @OnClick(R.id.btn_share)
    public void share(View view) {

    }
}
