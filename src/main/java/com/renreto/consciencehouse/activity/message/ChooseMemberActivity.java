/*
 * Shows a checkable member list and keeps the ids of checked members in mChooseList. onCreate
 * builds the title, the adapter, the data and the listener, in that order. initData has to run
 * after initView because it pushes the list into the adapter created there. The list is built on
 * the spot from the provinces string array.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ChooseMemberAdapter;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.ArrayList;

public class ChooseMemberActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;

    // region 数据初始化
    ArrayList<FriendsBean> mDatas;
    private ChooseMemberAdapter mAdapter;
    // endregion

    // region 用来存放选择的结果
    public ArrayList<String> mChooseList = new ArrayList<>();
    // endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        initTitle();
        initView();
        initData();
        initListener();
    }

    private void initTitle() {
        setTitle(R.string.choose_member);
        setBackText(R.string.cancel);
        // The Done label starts at a count of zero. Its click handler only reports the click, so
        // it neither sets a result nor closes the screen.
        setBackRightBtn("完成(0)", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    private void initView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // mDatas is still unassigned here; initData fills it and hands it over through setNewData.
        mAdapter = new ChooseMemberAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        String[] provinces = getResources().getStringArray(R.array.provinces);
        int len = provinces.length;
        // The loop starts at index 1, so the first entry of the array never becomes a member. Each
        // remaining entry is used as both name and label.
        for (int i = 1; i < len; i++) {
            FriendsBean bean = new FriendsBean();
            bean.setName(provinces[i]);
            bean.setLabel(provinces[i]);
            bean.setAvatarPic("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
            // Each id is the current time in milliseconds plus the index. For example, a clock
            // reading of 1000 gives "1001", "1002" and so on as i rises.
            bean.setId(String.valueOf(System.currentTimeMillis() + i));
            mDatas.add(bean);
        }
        // The list is built synchronously, so the adapter holds the full list as soon as onCreate
        // returns.
        mAdapter.setNewData(mDatas);
    }

    private void initListener() {
        mAdapter.setOnCheckedChangeListener(new ChooseMemberAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FriendsBean bean, boolean isChecked) {
                if (isChecked) {
                    // Ids are stored at most once. Unchecking removes an id only when it is
                    // present.
                    if (mChooseList.indexOf(bean.getId()) == -1) {
                        mChooseList.add(bean.getId());
                    }

                } else {
                    if (mChooseList.indexOf(bean.getId()) != -1) {
                        mChooseList.remove(bean.getId());
                    }
                }

                // The label always shows the current count; for example, two checked members give
                // "完成(2)".
                setRightBtnText("完成(" + mChooseList.size() + ")");
            }
        });
    }
}
