/*
 * Shows a list of friend entries fetched from the server and lets the user accept one or open its
 * detail page. onCreate builds the RecyclerView and adapter, then loads data, then wires
 * listeners. initData switches the adapter's empty view between loading, empty and error, and the
 * error view's retry text can run it again. Accepting an entry is a two-stage chain: the server
 * call in addFriends must succeed before addFriendYxApi adds the contact through IMManager, sends
 * a greeting, marks the entry and reloads the list.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.NewFriendsAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class NewFriendsActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    private NewFriendsAdapter mAdapter;
    /**
     * Holds the list last delivered by getFriendList; onSuccess replaces the reference and gives
     * the same list to the adapter, and the click handlers index it by adapter position, so it
     * must stay the list being shown.
     */
    ArrayList<FriendBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        setTitle(R.string.new_friends);
        // initView must run before initData and initListener, because both use mAdapter, which
        // initView creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Created with no data; rows arrive later through setNewData in initData's success
        // callback.
        mAdapter = new NewFriendsAdapter(R.layout.item_friends, null, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Each call first shows the loading view as the adapter's empty view, so a retry from the
     * error view goes back to loading until the callback installs the empty or error view.
     */
    private void initData() {
        mAdapter.setEmptyView(getLoadingView());
        // 获取新朋友列表
        FriendsImpl.getFriendList(2, new YRequestCallback<ArrayList<FriendBean>>() {
            @Override
            public void onSuccess(ArrayList<FriendBean> mDatas) {
                setDataErrorLayout(2);
                NewFriendsActivity.this.mDatas = mDatas;
                mAdapter.setNewData(NewFriendsActivity.this.mDatas);
                // A null or zero-size result leaves nothing to show, so the empty view replaces
                // the loading view.
                if (NewFriendsActivity.this.mDatas == null
                        || NewFriendsActivity.this.mDatas.size() == 0) {
                    mAdapter.setEmptyView(getEmptyView());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogCat.e(TAG, "=======" + msg);
                // Failure and exception both end on the error view, whose retry text calls
                // initData again.
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    private void initListener() {
        // The retry listener is attached once, to the view returned by getErrorView(), and each
        // tap reloads the whole list.
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        mRecycler.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                addFriends(mDatas.get(position), position);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendBean item = mDatas.get(position);
                Intent intent = new Intent(HouseApplication.getContext(), PersonalDetailActivity.class);
                intent.putExtra("id", item.getFriendId());
                // Passes the item status on as follows: 1 stays 1, 2 stays 2 and 3 becomes 0, so
                // an entry with status 3 opens the detail page with status 0. Any other status
                // adds no status extra.
                switch (item.getStatus()) {
                    case 1:
                        intent.putExtra("status", 1);
                        break;
                    case 2:
                        intent.putExtra("status", 2);
                        break;
                    case 3:
                        intent.putExtra("status", 0);
                        break;
                }
                intent.putExtra("is_verified", true);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * First stage of accepting: the server call. Only its success moves on to the IM-side add, and
     * a failure only shows the server's message.
     */
    private void addFriends(final FriendBean friendBean, final int postion) {
        FriendsImpl.addFriend(friendBean.getFriendId(), 1, "", friendBean.getSource(), 3, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                addFriendYxApi(friendBean, postion);
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(), msg);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Second stage: adds the contact on the IM side under the account derived from the friend id.
     * On success it sends a fixed P2P greeting saying the request was accepted and that chatting
     * can begin.
     */
    private void addFriendYxApi(final FriendBean friendBean, final int postion) {
        IMManager.addFriend(IMManager.getNimAccount(friendBean.getFriendId()), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                IMManager.sendTextMessage(IMManager.getNimAccount(friendBean.getFriendId()), SessionTypeEnum.P2P, "我通过了你的朋友验证请求，现在我们可以开始聊天了", null, new IMManager.SendMessageListener() {
                    @Override
                    public void onSent(IMMessage message) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                // The status is set to 2 and the row redrawn without waiting for the greeting to
                // be sent. initData then refetches the list, which replaces mDatas and the adapter
                // data.
                friendBean.setStatus(2);
                mAdapter.notifyItemChanged(postion);
                initData();
            }

            @Override
            public void onFailed(int code) {
                // Failure dismisses the shared LoadingDialog and shows the text that IMManager
                // maps from the error code.
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

}
