/*
 * Shows a homework list in a RecyclerView, filled with twenty fixed sample entries. onCreate sets
 * the layout, then initView creates the HomeworkAdapter and attaches it, and initData builds the
 * samples and hands them over. initData must run after initView because it uses the adapter.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.HomeworkAdapter;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.ArrayList;

public class HomeworkActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;

    ArrayList<FriendsBean> mDatas;
    private HomeworkAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        setTitle(R.string.homework);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The adapter starts without data, passed as null, and gets its list from setNewData in
        // initData.
        mAdapter = new HomeworkAdapter(R.layout.item_homework, null, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        // Each name ends with its index from 0 to 19, so every row is distinct.
        for (int i = 0; i < 20; i++) {
            FriendsBean bean = new FriendsBean();
            bean.setName("深圳市南山区" + i + "组");
            bean.setAvatarPic("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
            mDatas.add(bean);
        }
        mAdapter.setNewData(mDatas);
    }

    private void initListener() {
    }

}
