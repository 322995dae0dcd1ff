/*
 * Shows the user's one-to-one recent conversations with people who are not friends, leaving out
 * the little-helper account, the attention account and the user's own account. The full
 * recent-contact list arrives first through the intent and is kept in mMsgDatas. Each time that
 * list changes, getStrangerMsg filters it again and the screen switches between the list and the
 * empty view. Pull-to-refresh and the first onResume replace mMsgDatas with a fresh query. Events
 * from IMManager merge updated contacts into the same list.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.adapter.StrangerMessageAdapter;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 陌生人消息：排除好友、小助手、关注号以及自己的单聊会话
 */
public class StrangerMessagesActivity extends BaseActivity implements IMManager.RecentContactListener{

    @Bind(R.id.stranger_recent_contact_rcv)
    RecyclerView recyclerView;

    @Bind(R.id.stranger_recent_contact_srl)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.ll_empty)
    LinearLayout emptyView;

    private StrangerMessageAdapter mAdapter;

    private List<RecentContact> mMsgDatas;

    /**
     * Public and static, so the flag is shared by every instance and any class can set it. It
     * starts true, so the first onResume queries; after that, resumes do not query until it is set
     * back to true.
     */
    public static boolean isResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_messages);
        if (getIntent() != null) {
            // The list is the one startActivity stored under the same "recent_contact" key.
            mMsgDatas = (List<RecentContact>) getIntent().getSerializableExtra("recent_contact");
        }
        // Registration lets onRecentContactEvent receive contact updates while the activity
        // exists.
        IMManager.getInstance().registerMessageListener(this);
        setTitle("陌生人消息");
        initList();
        initEvent();
        MessageFragment.isResume = true;
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryContacts();
            }
        });
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StrangerMessageAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // initData runs only after mAdapter exists, because the non-empty branch hands it the
        // filtered list.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isResume){
            queryContacts();
            isResume = false;
        }
    }

    private void initData() {
        // Filtering is recomputed from the full list on each call. When no stranger chats remain,
        // the empty view replaces the refresh container. Each VdsAgent call reports the visibility
        // change it follows to the GrowingIO SDK.
        if (getStrangerMsg(mMsgDatas).size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(swipeRefreshLayout, View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(swipeRefreshLayout, View.VISIBLE);
            mAdapter.setRecentContacts(getStrangerMsg(mMsgDatas));
        }
    }

    public static void startActivity(Context context, List<RecentContact> mMsgDatas) {
        Intent intent = new Intent(context, StrangerMessagesActivity.class);
        // The cast needs the list's runtime type to implement Serializable; otherwise it throws
        // ClassCastException.
        intent.putExtra("recent_contact", (Serializable) mMsgDatas);
        context.startActivity(intent);
    }

    @Override
    public void onRecentContactEvent(List<RecentContact> recentContactList) {
        // Each incoming contact replaces any entry with the same contact id and is inserted at the
        // front. Example: the list [A,B,C] and the event [B,D] give [B,A,C] after B, then
        // [D,B,A,C] after D. The last contact in the event therefore ends up first.
        for (RecentContact recentContact : recentContactList) {
            for (RecentContact recentContact1 : mMsgDatas) {
                if (recentContact1.getContactId().equals(recentContact.getContactId())) {
                    // The break matters: continuing the enhanced for loop after removing an
                    // element would throw ConcurrentModificationException.
                    mMsgDatas.remove(recentContact1);
                    break;
                }
            }
            mMsgDatas.add(0, recentContact);
        }
        // After the merge, the screen is updated the same way as in initData, and any refresh
        // spinner is stopped.
        if (recentContactList != null) {
            if (getStrangerMsg(mMsgDatas).size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(swipeRefreshLayout, View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(swipeRefreshLayout, View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.setRecentContacts(getStrangerMsg(mMsgDatas));
                }
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new list and leaves the input unchanged, keeping the input's order. A contact is
     * kept only if it is a P2P session and its id is none of a friend, the little helper, the
     * attention account or the current user's NIM account.
     */
    private List<RecentContact> getStrangerMsg(List<RecentContact> msgDatas) {
        List<RecentContact> strangerMsg = new ArrayList<>();

        for (RecentContact msgData : msgDatas) {
            if(msgData.getSessionType() == SessionTypeEnum.P2P
                    && !IMManager.isMyFriend(msgData.getContactId())
                    && !TextUtil.equals(UrlConstant.getLittleHelper(), msgData.getContactId())
                    && !TextUtil.equals(UrlConstant.getAttention(), msgData.getContactId())
                    && !TextUtil.equals(IMManager.getNimAccount(UserInfoManager.getUserID()), msgData.getContactId())){
                // Logs the display name of every kept contact at error level.
                Log.e(TAG, "getStrangerMsg: => " + IMManager.showName(msgData.getContactId()));
                strangerMsg.add(msgData);
            }
        }

        return strangerMsg;

    }


    /**
     * The query result replaces mMsgDatas, and later events merge into that list. The empty view
     * is recomputed here.
     */
    private void queryContacts() {
        // Copying into a new ArrayList gives the activity its own list for the later add and
        // remove calls in onRecentContactEvent.
        IMManager.queryRecentContacts(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                mMsgDatas = new ArrayList<>(recentContacts);
                initData();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int i) {
                // Failure only stops the spinner; the current list and its visibility stay as they
                // were.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
