/*
 * Lists the groups the current user belongs to and acts on a tap. When the screen is started with
 * a "msgExt" extra, a tap fills that share payload with the group's id and jump type 2 and shows a
 * share dialog. Otherwise a tap starts NewMessageChatActivity for the group. Fetches run in
 * onCreate and again in every onResume. Each fetch shows a loading view first and ends in the
 * groups, an empty view or an error view whose retry text fetches again.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.GroupChatAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.bean.friends.model.TeamBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.widget.dialog.InsideShareDialog;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class GroupChatActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;

    private GroupChatAdapter mAdapter;
    /**
     * Replaced wholesale by each successful response. Taps index into it, so it must match what
     * the adapter was last given.
     */
    ArrayList<TeamBean> mDatas;


    private MsgExt mMsgExt;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_new_friends);
        setTitle(R.string.group_chat);

        // Any extras switch the title to the group-picking one. If the cast throws, the exception
        // is swallowed and mMsgExt stays null, so taps fall back to opening the chat.
        if (getIntent().getExtras() != null) {
            try {
                mMsgExt = (MsgExt) getIntent().getExtras().getSerializable("msgExt");
                // Falls back to the field's current value, which is 0 on a fresh start.
                type = getIntent().getIntExtra("type", type);
                setTitle("选择一个群");
            } catch (Exception e) {
            }
        }

        initView();
        initData();
        initListener();
    }

    private void initView() {
        // mDatas is still null here, and the groups reach the adapter later through setNewData.
        mAdapter = new GroupChatAdapter(R.layout.item_member_checkbox, mDatas, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        // Shown until a callback replaces it with the data, the empty view or the error view.
        mAdapter.setEmptyView(getLoadingView());
        FriendsImpl.getMyGroupList(new YRequestCallback<BaseGroupBean>() {
            @Override
            public void onSuccess(BaseGroupBean baseGroupBean) {
                if (baseGroupBean != null && baseGroupBean.getMyGroupListRes() != null) {
                    mDatas = baseGroupBean.getMyGroupListRes();
                    mAdapter.setNewData(mDatas);
                } else {
                    // Used for a null response or a null group list. mDatas keeps whatever an
                    // earlier fetch stored.
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuxiaozu, "暂无小组",null));
                }
            }

            @Override
            public void onFailed(int code, String error) {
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
        // The retry text inside the error view reruns the whole fetch, which shows the loading
        // view again.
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
                TeamBean teamBean = mDatas.get(position);
                if (mMsgExt != null) {
                    // The share payload carries the group's id and jump type 2, and the dialog
                    // gets the launch "type" along with it.
                    mMsgExt.setContentId(teamBean.getYxTid());
                    mMsgExt.setJumpType(2);
                    InsideShareDialog insideShareDialog = new InsideShareDialog(GroupChatActivity.this)
                            .setMsgExt(mMsgExt, type);
                    insideShareDialog.show();
                    VdsAgent.showDialog((Dialog) insideShareDialog);
                } else {
                    NewMessageChatActivity.startActivity(GroupChatActivity.this, teamBean.getYxTid(), 2);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the front, so group changes made elsewhere
        // show up. On first launch it follows the fetch already started in onCreate.
        initData();
    }


    /**
     * Starts the screen in share mode: the payload and type travel as extras and are read back in
     * onCreate.
     */
    public static void startActivityShare(Context context, MsgExt content, int type) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("msgExt", content);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
