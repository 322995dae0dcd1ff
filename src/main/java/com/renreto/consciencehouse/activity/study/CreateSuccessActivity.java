/*
 * Shown after a group is created. It lists the user's friends with an index bar so members can be
 * picked, and the title button counts the picks. Finishing with no picks opens the group chat
 * directly. With picks, it first adds the members on the app server, then adds them to the IM
 * team, and opens the chat only when both steps succeed. Every successful path fires
 * CREATE_GROUP_SUECCSS before finishing, so a listening CreateGroupActivity closes too.
 */
package com.renreto.consciencehouse.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallback;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.study.adapter.CreateSuccessAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class CreateSuccessActivity extends BaseActivity {
    /**
     * These values come from the intent extras. planName and planID are null when the
     * three-argument startActivity was used.
     */
    private String groupName;
    private String planName;
    private String planID;
    private String yxTid;
    private String groupId;
    @Bind(R.id.create_success_hint_tv)
    TextView hintTv;
    @Bind(R.id.create_success_index_bar)
    IndexBar indexBar;
    @Bind(R.id.create_success_recycle_view)
    RecyclerView recyclerView;
    private CreateSuccessAdapter adapter;

    private SuspensionDecoration mDecoration;
    /**
     * The same list instance is given to the adapter, the index bar and the decoration. The click
     * listener reads isSelected from these same objects.
     */
    private List<FriendBean> friendBeans = new ArrayList<>();

    /**
     * Friend ids of the current picks, kept free of duplicates by the click listener.
     */
    public ArrayList<String> mChooseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_success);
        if (getIntent() != null) {
            groupName = getIntent().getStringExtra("group_name");
            planName = getIntent().getStringExtra("plan_name");
            planID = getIntent().getStringExtra("plan_id");
            yxTid = getIntent().getStringExtra("yx_tid");
            groupId = getIntent().getStringExtra("group_id");
        }
        this.setTitle("创建成功");
        initTitle(0);
        initList();
        initData();
    }

    private void initTitle(int number) {
        // Each call replaces the button text and listener. For example, 3 picks give "完成(3)" and 0
        // gives "完成".
        setBackRightBtn(number == 0 ? "完成" : "完成(" + number + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseList.size() > 0) {
                    //向小组中添加成员
                    addGroupUser();

                } else {
                    NewMessageChatActivity.startActivity(CreateSuccessActivity.this, yxTid, 2);
                    PropertyObservable.getInstance().fireEvent(EventID.CREATE_GROUP_SUECCSS, null, null, 0);
                    finish();
                }
            }
        });
    }

    //向云信中添加成员
    private void addGroupUserYxApi() {
        // Converts each picked friend id to its IM account through IMManager.getNimAccount before
        // adding members to the team yxTid.
        List<String> accounts = new ArrayList<>();
        for (String accountId : mChooseList) {
            accounts.add(IMManager.getNimAccount(accountId));
        }
        LogCat.e("=========", yxTid + "======addGroupUserYxApi======" + new Gson().toJson(accounts, List.class));
        IMManager.addMembers(yxTid, accounts, new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                // Waits 2000 ms after the IM add succeeds, then closes the dialog, opens the team
                // chat and fires the event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        NewMessageChatActivity.isResume = true;
                        NewMessageChatActivity.startActivity(CreateSuccessActivity.this, yxTid, 2);
                        PropertyObservable.getInstance().fireEvent(EventID.CREATE_GROUP_SUECCSS, null, null, 0);
                        finish();
                    }
                }, 2000L);
            }

            @Override
            public void onFailed(int code) {
                // The screen stays open, so tapping finish again repeats both steps, including the
                // server-side add.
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

    //将成员添加至原有小组中
    private void addGroupUser() {
        // Joins the ids with commas and then cuts the trailing comma; for example, "a","b" becomes
        // "a,b," and then "a,b". This needs at least one pick, because an empty list would give
        // substring(0, -1); the caller only runs this when mChooseList is not empty.
        StringBuilder sb = new StringBuilder();
        for (String item : mChooseList) {
            sb.append(item + ",");
        }
        String members = sb.toString();
        members = members.substring(0, members.length() - 1);
        LogCat.e("=========", groupId + "======addGroupUser======" + members);
        // This dialog is closed through the static LoadingDialog.dismissDialog in whichever
        // callback ends the flow.
        LoadingDialog.Build(this).show();
        // The server add runs first; the IM add starts only when it succeeds.
        StudyPlanImpl.addStudyGroupUser(groupId, members, planID, planName, new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object s) {
                        addGroupUserYxApi();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        WToast.showText(HouseApplication.getContext(), s);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onException(Throwable e) {
                        e.printStackTrace();
                        LoadingDialog.dismissDialog();
                    }
                }
        );
    }

    private void initData() {
        FriendsImpl.getFriendList(1, new YRequestCallback<ArrayList<FriendBean>>() {
            @Override
            public void onSuccess(ArrayList<FriendBean> friendBeens) {
                if (friendBeens != null) {
                    friendBeans.addAll(FriendBean.addLaybel(friendBeens));

                    // The decoration is only created for a non-null result and is told about one
                    // header row ahead of the friends.
                    recyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(CreateSuccessActivity.this, friendBeans));
                    mDecoration.setHeaderViewCount(1);
                    mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7)).setpaddingLeft(UIUtil.dip2px(CreateSuccessActivity.this, 15));
                }
                // This runs even when the result is null, so the adapter and index bar still get
                // the (possibly empty) shared list.
                adapter.setFriendBeans(friendBeans);
                indexBar.setmSourceDatas(friendBeans).invalidate();
                // mDecoration is still null when the result was null.
                if (mDecoration != null) {
                    mDecoration.setmDatas(friendBeans);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    private void initList() {
        adapter = new CreateSuccessAdapter(this);
        adapter.setGroupName(groupName, planName, yxTid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        indexBar.setmPressedShowTextView(hintTv).setNeedRealIndex(true).setmLayoutManager(linearLayoutManager);
        adapter.setItemOnClickListener(new CreateSuccessAdapter.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                int number = 0;
                for (FriendBean item : friendBeans) {
                    Log.e(TAG, "onClick: 当前状态 =>" + item.isSelected());
                    if (item.isSelected()) {
                        number++;
                        if (!mChooseList.contains(item.getFriendId())) {
                            mChooseList.add(item.getFriendId());
                        }
                    } else {
                        if (mChooseList.contains(item.getFriendId())) {
                            mChooseList.remove(item.getFriendId());
                        }
                    }
                }
                CreateSuccessActivity.this.initTitle(number);
            }
        });
    }

    /**
     * Study-group variant: carries the plan name and id for addStudyGroupUser.
     */
    public static void startActivity(Context context, String groupName, String planName, String yxTid, String planID, String groupId) {
        Intent intent = new Intent(context, CreateSuccessActivity.class);
        intent.putExtra("group_name", groupName);
        intent.putExtra("plan_name", planName);
        intent.putExtra("plan_id", planID);
        intent.putExtra("yx_tid", yxTid);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    /**
     * Group-chat variant: plan extras are not set, so they read back as null.
     */
    public static void startActivity(Context context, String groupName, String yxTid, String groupId) {
        Intent intent = new Intent(context, CreateSuccessActivity.class);
        intent.putExtra("group_name", groupName);
        intent.putExtra("yx_tid", yxTid);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }
}
