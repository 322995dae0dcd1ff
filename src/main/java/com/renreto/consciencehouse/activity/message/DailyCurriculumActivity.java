/*
 * Shows the daily curriculum. onCreate sets the layout and title, then initView places a
 * DailyCurricumFragment in content_layout. It also adds a title-bar image that opens a
 * StudyCalendarDialog listing the six days before today.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.fragment.DailyCurricumFragment;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyCurriculumActivity extends BaseActivity {
    private DailyCurricumFragment mDailyCurricumFragment;
    private FragmentManager fm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_curricum);
        setTitle(R.string.daily_curriculum);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        setTitleRightImage(getResources().getDrawable(R.mipmap.fm_icom), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList<String> selectDate = new ArrayList<>();
                // i runs from 1 to 6 on a fresh Calendar each time, so the list goes from
                // yesterday back to six days ago, newest first, and excludes today.
                for (int i = 1; i < 7; i++) {
                    Calendar calender = Calendar.getInstance();
                    calender.add(Calendar.DATE, -i);
                    String day = VeDate.dateToStr(calender.getTime());
                    selectDate.add(day);
                }
                StudyCalendarDialog mStudyCalendarDialog = new StudyCalendarDialog(DailyCurriculumActivity.this);
                mStudyCalendarDialog.setData(selectDate).show();

            }
        });

        mDailyCurricumFragment = new DailyCurricumFragment();
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // ft.replace runs once, as an argument, and VdsAgent receives the transaction it returned.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.content_layout, mDailyCurricumFragment,
                ft.replace(R.id.content_layout, mDailyCurricumFragment));
        // commit only schedules the replacement; the fragment is attached later on the main
        // thread.
        ft.commit();
    }

    private void initData() {

    }

    private void initListener() {

    }
}
