/*
 * Shows the user's friends in a RecyclerView with section headers and a side index bar, and
 * returns the tapped friend to the caller. onCreate sets up the views first and then requests the
 * list. A successful request fills mDatas, the one list that the adapter, the decoration and the
 * index bar all read. On failure an error view is shown, and its reload control requests the list
 * again.
 */
package com.renreto.consciencehouse.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.AtFriendsAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class AtFriendsActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView       mRecycler;

    @Bind(R.id.tvSideBarHint)
    TextView           mTvSideBarHint;

    @Bind(R.id.indexBar)
    IndexBar           mIndexBar;

    public static final int REQUEST_SELECT_AT_MEMBER = 400;

    private LinearLayoutManager mManager;
    private AtFriendsAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    /**
     * A single list instance is filled in place, so the adapter, decoration and index bar always
     * agree on rows and positions.
     */
    ArrayList<FriendBean>mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_friends);
        setTitle("\u9009\u62e9\u8054\u7cfb\u4eba");
        // initView must run before initData and initListener, because both of them use the
        // mAdapter it creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The decoration is built before any data arrives, and it draws header titles on a
        // background colour with 15dp of left padding converted to pixels.
        mRecycler.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas));
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7)).setpaddingLeft(UIUtil.dip2px(this,15));
        mRecycler.setLayoutManager(mManager = new LinearLayoutManager(this));

        mAdapter = new AtFriendsAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);

        // The index bar scrolls the list through mManager and shows the pressed index in
        // mTvSideBarHint.
        mIndexBar
                .setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

    }

    private void initData() {
        FriendsImpl.getFriendList(1, new YRequestCallback<ArrayList<FriendBean>>() {
            @Override
            public void onSuccess(ArrayList<FriendBean> model) {
                // A null result shows the empty view and leaves mDatas as it was.
                if(model==null) {
                    mAdapter.setEmptyView(getEmptyView());
                    return ;
                }
                // The rows are appended to mDatas rather than replacing it, so the reference the
                // other components hold stays valid.
                mDatas.addAll(FriendBean.addLaybel(model));
                mAdapter.setNewData(mDatas);

                // The index bar and decoration are refreshed only after the data arrives, so their
                // sections line up with the adapter's rows.
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mDecoration.setmDatas(mDatas);
            }

            @Override
            public void onFailed(int code, String message) {
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    private void initListener() {
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent data = new Intent();
                // Using position to index mDatas works because the adapter was built on this same
                // list.
                data.putExtra("member",mDatas.get(position));
                // The chosen friend goes back under the "member" extra with RESULT_OK before the
                // activity closes.
                setResult(Activity.RESULT_OK,data);
                AtFriendsActivity.this.finish();
            }
        });
    }

}
