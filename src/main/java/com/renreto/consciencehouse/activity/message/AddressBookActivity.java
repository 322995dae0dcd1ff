/*
 * Shows the contact list in a RecyclerView with floating section headers and a side index bar. Two
 * fixed top rows, new friends and group chat, come first, followed by the friend list fetched from
 * the server. onCreate builds the views and listeners once, and onResume reloads the data each
 * time the screen appears. The adapter, decoration and index bar all share the single mDatas list,
 * so every request callback pushes that list to all three. Taps are routed by position: 0 and 1
 * open the fixed screens, and any later row opens that friend's detail page.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.search.SearchAllTypeActivity;
import com.renreto.consciencehouse.adapter.AddressBookAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseActivity {
    /**
     * 置顶条目使用的索引标签
     */
    public static final String INDEX_STRING_TOP = "↑";

    /**
     * These fields are filled by the generated ViewBinder, which is why they are package-visible
     * rather than private.
     */
    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    @Bind(R.id.tvSideBarHint)
    TextView mTvSideBarHint;//HintTextView
    @Bind(R.id.indexBar)
    IndexBar mIndexBar;
    @Bind(R.id.rl_search_wrapper)
    RelativeLayout searchRl;

    /**
     * A single list shared by reference with the adapter, decoration and index bar; initData
     * clears it and refills it in place, so positions 0 and 1 are the fixed rows that the click
     * listener relies on.
     */
    ArrayList<FriendBean> mDatas = new ArrayList<>();
    /**
     * LayoutManager For Recycler
     */
    private LinearLayoutManager mManager;
    /**
     * Adapter For Recycler
     */
    private AddressBookAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Incremented by each initData call; a response is kept only if the sequence number it
     * captured still matches this value.
     */
    private int mFriendRequestSeq;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        setTitle(R.string.address_book);
        initView();
        // initView must run first because initListener attaches to mAdapter, which initView
        // creates.
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitleRightImage(getResources().getDrawable(R.mipmap.add_friend_icon), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to the GrowingIO tracking agent before handling it.
                VdsAgent.onClick(this, v);
                openActivity(AddFriendsActivity.class);
            }
        });
        /** Init Data && Decoration*/
        mRecycler.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas));
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7));

        /** Init List*/
        mRecycler.setLayoutManager(mManager = new LinearLayoutManager(this));
        // The adapter gets the same mDatas reference, so the indexes it reports match mDatas.
        mAdapter = new AddressBookAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);

        /** init IndexBar*/
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        mDatas.clear();
        // Example: two quick resumes give seq 1 and then seq 2. When the first response arrives, 1
        // no longer equals mFriendRequestSeq (2), so its friends are dropped.
        final int seq = ++mFriendRequestSeq;
        // Both fixed rows are marked top and tagged INDEX_STRING_TOP, so the decoration and index
        // bar group them under the arrow heading.
        mDatas.add((FriendBean) new FriendBean(getResources().getString(R.string.new_friends), R.mipmap.new_friends_icon).setTop(true).setBaseIndexTag(INDEX_STRING_TOP));
        mDatas.add((FriendBean) new FriendBean(getResources().getString(R.string.group_chat), R.mipmap.chat_icon).setTop(true).setBaseIndexTag(INDEX_STRING_TOP));
        FriendsImpl.getFriendList(1,
                new YRequestCallback<ArrayList<FriendBean>>() {
                    @Override
                    public void onSuccess(ArrayList<FriendBean> data) {
                        // With null data or a stale sequence, only the two fixed rows remain in
                        // the list.
                        if (null != data && seq == mFriendRequestSeq) {
                            // The friends returned by FriendBean.addLaybel are appended after the
                            // two fixed rows.
                            mDatas.addAll(FriendBean.addLaybel(data));
                        }
                        // This call runs on every success, even when the response's data was
                        // dropped as stale.
                        getNewFriends(1);
                        mAdapter.setNewData(mDatas);
                        mIndexBar.setmSourceDatas(mDatas).invalidate();
                        mDecoration.setmDatas(mDatas);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // On failure, the list still holds the two fixed rows, so those rows are
                        // still shown.
                        mAdapter.setNewData(mDatas);
                        mIndexBar.setmSourceDatas(mDatas).invalidate();
                        mDecoration.setmDatas(mDatas);
                    }

                    @Override
                    public void onException(Throwable error) {
                        error.printStackTrace();
                        mAdapter.setNewData(mDatas);
                        mIndexBar.setmSourceDatas(mDatas).invalidate();
                        mDecoration.setmDatas(mDatas);
                    }
                });
    }


    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 and 1 are the fixed rows added first by initData.
                if (position == 0) {
                    // Calls getNewFriends with 2 before opening the new friends screen; the value
                    // 1 is sent after each friend list load.
                    getNewFriends(2);
                    openActivity(NewFriendsActivity.class);
                } else if (position == 1) {
                    openActivity(GroupChatActivity.class);
                } else {
                    Intent intent = new Intent(AddressBookActivity.this, PersonalDetailActivity.class);
                    // The row position indexes mDatas directly to get the friend id passed as the
                    // "id" extra.
                    intent.putExtra("id", mDatas.get(position).getFriendId());
                    startActivity(intent);
                }
            }
        });

        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openActivity(SearchAllTypeActivity.class);
            }
        });
    }

    /**
     * Sends the given read value and ignores both the success and failure results; only exceptions
     * are printed.
     */
    private void getNewFriends(int read) {
        FriendsImpl.getNewFriendMsg(read, new YRequestCallback<FriendBean>() {

            @Override
            public void onSuccess(FriendBean data) {
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded on every resume, so returning from another screen refreshes the
        // list.
        initData();
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7));
    }
}
