/*
 * Shows learning statistics as a header with task and daily progress rings above a list of twenty
 * fixed sample people. initView builds the header through HeaderView, which sets the four header
 * fields, and adds it to the adapter. initData then fills those fields and the list, so it must
 * run after initView or the header fields are still null.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.LearningStatisAdapter;
import com.renreto.consciencehouse.bean.FriendsBean;
import com.renreto.consciencehouse.widget.CircleProgress;

import java.util.ArrayList;
import java.util.List;

public class LearningStatisActivity extends BaseActivity {
    private LearningStatisAdapter mAdapter;
    private List<FriendsBean> mDatas = new ArrayList<>();

    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    /**
     * Assigned in HeaderView rather than by binding, since these views come from the separately
     * inflated header layout.
     */
    private TextView mTvTask;
    private TextView mTvDaily;
    private CircleProgress mTaskProgress;
    private CircleProgress mDailyProgress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_statis);
        setTitle(R.string.learning_statis);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mAdapter = new LearningStatisAdapter(R.layout.item_statis, null, this);
        mAdapter.openLoadAnimation(1);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.addHeaderView(HeaderView());
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        mTaskProgress.setShowPercentText(false);
        mDailyProgress.setShowPercentText(false);
        mTvTask.setText("作业 6/7");
        mTvDaily.setText("日课 3/7");
        // The float cast avoids integer division, where 6 / 7 would give 0. As floats the task
        // ring gets about 85.7 and the daily ring, from 3 / 7, about 42.9.
        mTaskProgress.setProgress(((float) 6 / 7) * 100);
        mDailyProgress.setProgress(((float) 3 / 7) * 100);


        mDatas = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            FriendsBean bean = new FriendsBean();
            bean.setName("姓名" + i);
            bean.setAvatarPic("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
            // The first five entries, 0 to 4, get type 1 and the other fifteen get type 2.
            if (i < 5) {
                bean.setType(1);
            } else {
                bean.setType(2);
            }
            mDatas.add(bean);
        }
        mAdapter.setNewData(mDatas);

    }

    private View HeaderView() {
        // Inflating with mRecycler as parent but without attaching gives the header RecyclerView
        // layout params, and the adapter attaches it itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_statis_header, mRecycler, false);
        mTvTask = headerView.findViewById(R.id.tv_task);
        mTvDaily = headerView.findViewById(R.id.tv_daily);
        mTaskProgress = headerView.findViewById(R.id.cp_task);
        mDailyProgress = headerView.findViewById(R.id.cp_daily);
        return headerView;
    }

    private void initListener() {
    }

}
