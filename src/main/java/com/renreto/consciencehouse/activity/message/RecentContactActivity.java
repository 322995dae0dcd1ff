/*
 * Lets the user pick one recent chat to share or forward content into. onCreate reads either a
 * share payload (msgExt plus type) or a message to forward from the launching intent, then fills
 * the list from IMManager's recent contacts, with pinned ones first. Checking a row in the adapter
 * replaces the one-entry selection in mChooseList. The "完成" button then uses that entry to open
 * InsideShareDialog or to forward the message. Two extra buttons instead pass the share payload on
 * to group or contact pickers.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.RecentContactAdapter;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.InsideShareDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：选择最近联系人或则群聊
 */

public class RecentContactActivity extends BaseActivity {
    @Bind(R.id.recent_contact_recycle_view)
    RecyclerView mRecycler;
    /**
     * Right title button. It is selected while nothing is chosen: initTitle sets this first, and
     * every check change updates it.
     */
    TextView mRightBtn;
    private RecentContactAdapter mAdapter;
    /**
     * Backing list given to the adapter in initView; queryRecentContacts refills this same list in
     * place.
     */
    private List<RecentContact> mDatas = new ArrayList<>();
    private MsgExt msgExt;//分享内容
    private IMMessage imMessageIntent;
    private int type;//分享的类型
    /**
     * Chosen contacts; the check listener keeps this at zero or one entries.
     */
    public ArrayList<RecentContact> mChooseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contact);
        setTitle("选择一个聊天");
        setBackText(R.string.cancel);
        mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_background_color));
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.gray_background_color));
        // Normally only one payload is present. The first startActivity overload sets msg_ext and
        // type; the second sets only im_message_intent, so type stays 0 and msgExt stays null.
        if (getIntent() != null) {
            msgExt = (MsgExt) getIntent().getSerializableExtra("msg_ext");
            type = getIntent().getIntExtra("type", 0);
            imMessageIntent = (IMMessage) getIntent().getSerializableExtra("im_message_intent");
        }
        // Order matters: initView creates mAdapter, which initData and initListener use right
        // after.
        initTitle();
        initView();
        initData();
        initListener();
    }

    private void initTitle() {
        mRightBtn = getRightBtn();
        mRightBtn.setSelected(true);
        setBackRightBtn("完成", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Ignores the tap until a contact is chosen.
                if (mChooseList.size() == 0)
                    return;
                RecentContact contact = mChooseList.get(0);
                if (null != msgExt) {
                    msgExt.setContentId(contact.getContactId());
                    // Jump type 1 marks a one-to-one session; 2 covers every other session type.
                    msgExt.setJumpType(contact.getSessionType() == SessionTypeEnum.P2P ? 1 : 2);
                    InsideShareDialog dialog = new InsideShareDialog(RecentContactActivity.this, true).setMsgExt(msgExt, type);
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                }
                // In forward mode the screen closes only in onSent, so it stays open until the
                // send is reported.
                if (imMessageIntent != null) {
                    IMManager.createForwardMessage(imMessageIntent, contact.getContactId(), contact.getSessionType(), new IMManager.SendMessageListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onSent(IMMessage message) {
                            WToast.showText(HouseApplication.getContext(), "转发成功");
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        mAdapter = new RecentContactAdapter(R.layout.item_member_checkbox, mDatas, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        queryRecentContacts();
    }

    private void initListener() {
        mAdapter.setOnCheckedChangeListener(new RecentContactAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RecentContact member, boolean value) {
                // Clearing first keeps at most one chosen contact. Checking a row makes it the
                // only entry, and unchecking any row leaves the list empty.
                mChooseList.clear();
                if (value) {
                    //如果包含了这个对象我就不再添加
                    if (mChooseList.indexOf(member) == -1) {
                        mChooseList.add(member);
                    }
                } else {
                    //如果包含了就移除这个对象
                    if (mChooseList.indexOf(member) != -1) {
                        mChooseList.remove(member);
                    }
                }
                // Selected means nothing is chosen, matching the initial state set in initTitle.
                mRightBtn.setSelected(0 == mChooseList.size());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.sv_choose_friend, R.id.sv_choose_group})
    public void onItemClick(View view) {
        // Both choices pass on msgExt and type; when the screen was opened to forward a message,
        // msgExt is null here.
        switch (view.getId()) {
            case R.id.sv_choose_group://群聊
                GroupChatActivity.startActivityShare(this, msgExt, type);
                break;
            case R.id.sv_choose_friend://最近的朋友
                ChooseContactsActivity.startActivityShare(this, msgExt, type);
                break;
        }

    }

    /**
     * 查询最近联系人列表
     */
    private void queryRecentContacts() {
        // The loading view shows until one of the callbacks below replaces it.
        mAdapter.setEmptyView(getLoadingView());
        IMManager.queryRecentContacts(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                //置顶联系人列表
                List<String> topRecentContact = UserInfoManager.getTopRecentContact();
                List<RecentContact> tempContacts = new ArrayList<>();
                for (RecentContact recentContact : recentContacts) {
                    //如果包含则设置置顶Tag
                    if (topRecentContact.contains(recentContact.getContactId())) {
                        recentContact.setTag(1);
                    }
                    //剔除掉UrlConstant.getAttention()对应的会话
                    if (!UrlConstant.getAttention().equals(recentContact.getContactId())) {
                        tempContacts.add(recentContact);
                    }
                }
                //把置顶的数据放在前面
                Collections.sort(tempContacts, new Comparator<RecentContact>() {
                    @Override
                    public int compare(RecentContact o1, RecentContact o2) {
                        return (int) (o2.getTag() - o1.getTag());
                    }
                });
                mDatas.clear();
                mDatas.addAll(tempContacts);
                //设置新的数据
                if (mDatas.size() > 0) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.setEmptyView(getEmptyView());
                }
                // Logs the raw query result, before pinning and filtering.
                LogCat.e("=========", "==========" + new Gson().toJson(recentContacts, List.class));
            }

            @Override
            public void onFailed(int i) {
                // Both a failure code and an exception end in the same error view.
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    /**
     * Opens the picker in share mode, with the content to share and its type.
     */
    public static void startActivity(Context context, MsgExt msgExt, int type) {
        Intent intent = new Intent(context, RecentContactActivity.class);
        intent.putExtra("msg_ext", msgExt);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the picker in forward mode, for an existing message.
     */
    public static void startActivity(Context context, IMMessage imMessage) {
        Intent intent = new Intent(context, RecentContactActivity.class);
        intent.putExtra("im_message_intent", imMessage);
        context.startActivity(intent);
    }
}
