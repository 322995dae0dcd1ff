/*
 * Shows the signed-in user's recent IM conversations. mMsgDatas holds every recent contact as
 * received: queryContacts fills it on setup, on pull-to-refresh and on resume after isResume is
 * set, and onRecentContactEvent patches it. showContacts then rebuilds the screen from it each
 * time. It drops the attention account, folds non-friend single chats into the stranger row with
 * one summed unread badge, and puts pinned conversations first.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.activity.message.AddressBookActivity;
import com.renreto.consciencehouse.activity.message.StrangerMessagesActivity;
import com.renreto.consciencehouse.activity.message.adapter.StrangerMessageAdapter;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息 TAB：最近会话（置顶的在前），陌生人的单聊收进"陌生人消息"一栏。
 * 会话变化由 HomeActivity 转给 onRecentContactEvent。
 */
@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements IMManager.RecentContactListener {

    /**
     * 聊天、群设置等页面改了会话（删除、置顶、清空）后置为 true，回到本页时重新查询一次。
     */
    public static boolean isResume = true;

    @ViewInject(R.id.message_address_book_tv)
    private TextView addressBookTv;
    @ViewInject(R.id.message_stranger_ll)
    private LinearLayout strangerLl;
    @ViewInject(R.id.message_stranger_unread_tv)
    private TextView strangerUnreadTv;
    @ViewInject(R.id.message_recent_contact_srl)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.message_recent_contact_rcv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.message_empty_tv)
    private TextView emptyTv;

    /**
     * Created only in init. While it is null the views are not set up yet, so onResume and
     * onRecentContactEvent skip redrawing.
     */
    private StrangerMessageAdapter mAdapter;
    /**
     * The unfiltered source list, which still holds strangers and the attention account.
     * showContacts builds a new filtered list from it each time, so this list itself never goes to
     * the adapter.
     */
    private List<RecentContact> mMsgDatas = new ArrayList<>();

    @Override
    public void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new StrangerMessageAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryContacts();
            }
        });
        addressBookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddressBookActivity.class));
            }
        });
        strangerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is passed, so later refreshes or events that change mMsgDatas do not
                // alter the list the stranger screen received.
                StrangerMessagesActivity.startActivity(mContext, new ArrayList<>(mMsgDatas));
            }
        });
        // Cleared before the first query so that the resume right after setup does not start a
        // second query.
        isResume = false;
        queryContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again only when another screen flagged a change and init has already created the
        // adapter. The flag is reset first, so one change leads to one query.
        if (isResume && mAdapter != null) {
            isResume = false;
            queryContacts();
        }
    }

    /**
     * On success the whole list is replaced with the IM SDK's result. On failure or exception the
     * current list and display stay as they were, and only the refresh spinner is stopped.
     */
    private void queryContacts() {
        IMManager.queryRecentContacts(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                // Cleared even when the result is null, so a null result shows the empty state
                // instead of stale conversations.
                mMsgDatas.clear();
                if (recentContacts != null) {
                    mMsgDatas.addAll(recentContacts);
                }
                showContacts();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(int code) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 新会话替换同一联系人的旧会话并放到最前
     */
    @Override
    public void onRecentContactEvent(List<RecentContact> recentContactList) {
        // Each contact in the batch goes to the front, so the last one ends up first. For a batch
        // [A, B] where B is already listed, the old B is removed, A goes to index 0, then B goes
        // in front of it, giving B, A, and so on. At most one old entry per contact id is removed,
        // because the inner loop breaks right after the removal.
        for (RecentContact recentContact : recentContactList) {
            for (RecentContact old : mMsgDatas) {
                if (old.getContactId().equals(recentContact.getContactId())) {
                    mMsgDatas.remove(old);
                    break;
                }
            }
            mMsgDatas.add(0, recentContact);
        }
        if (mAdapter != null) {
            showContacts();
        }
    }

    private void showContacts() {
        List<String> topRecentContact = UserInfoManager.getTopRecentContact();
        List<RecentContact> contacts = new ArrayList<>();
        int strangerCount = 0;
        int strangerUnread = 0;
        for (RecentContact recentContact : mMsgDatas) {
            // The attention account is dropped before the stranger check, so it is neither listed
            // nor counted in the stranger badge.
            if (TextUtil.equals(UrlConstant.getAttention(), recentContact.getContactId())) {
                continue;
            }
            if (isStranger(recentContact)) {
                strangerCount++;
                strangerUnread += recentContact.getUnreadCount();
                continue;
            }
            // The pin mark is written into the RecentContact's own tag, which is what the
            // comparator below reads. It is rewritten on every pass, so unpinning shows at the
            // next redraw.
            recentContact.setTag(topRecentContact.contains(recentContact.getContactId()) ? 1 : 0);
            contacts.add(recentContact);
        }
        // 置顶的会话放在前面，其余保持时间顺序
        Collections.sort(contacts, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact o1, RecentContact o2) {
                // Pinned (tag 1) sorts before unpinned (tag 0): with o1 pinned and o2 not, 0 - 1 =
                // -1 puts o1 first. Collections.sort is stable, so within each group the order of
                // mMsgDatas is kept.
                return (int) (o2.getTag() - o1.getTag());
            }
        });
        mAdapter.setRecentContacts(contacts);

        strangerLl.setVisibility(strangerCount > 0 ? View.VISIBLE : View.GONE);
        // The unread counts of all strangers are summed into one badge, capped only in what is
        // shown: 120 shows "99+", 7 shows "7".
        if (strangerUnread > 0) {
            strangerUnreadTv.setVisibility(View.VISIBLE);
            strangerUnreadTv.setText(strangerUnread > 99 ? "99+" : String.valueOf(strangerUnread));
        } else {
            strangerUnreadTv.setVisibility(View.GONE);
        }
        // The empty text appears only when there is no visible conversation and no stranger row. A
        // list holding only the attention account therefore counts as empty.
        emptyTv.setVisibility(contacts.isEmpty() && strangerCount == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 与 StrangerMessagesActivity 的筛选相同：非好友的单聊，小助手、关注号和自己除外
     */
    private boolean isStranger(RecentContact recentContact) {
        return recentContact.getSessionType() == SessionTypeEnum.P2P
                && !IMManager.isMyFriend(recentContact.getContactId())
                && !TextUtil.equals(UrlConstant.getLittleHelper(), recentContact.getContactId())
                && !TextUtil.equals(UrlConstant.getAttention(), recentContact.getContactId())
                && !TextUtil.equals(IMManager.getNimAccount(UserInfoManager.getUserID()), recentContact.getContactId());
    }
}
