/*
 * Screen for adding friends to a group or removing members from it, chosen by the "status" extra.
 * In add mode the rows come from a server friend query, and in remove mode from the "memberList"
 * extra. Each checkbox change updates mChooseList, and the title button shows its size. Pressing
 * that button sends the chosen ids to the server as one comma-joined string; a removal is then
 * repeated on the IM side. After success, a task posted with a 2000 ms delay closes this screen
 * and reopens the chat for yxTid.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallback;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.AddOrRemoveGroupMembersAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

//添加或者删除群成员
public class AddOrRemoveGroupMembersActivity extends BaseActivity {
    /**
     * Values of the "status" extra; with any other value the title button gets no click action,
     * and the screen loads as in remove mode.
     */
    public static final int ADD_GROUP_MEMBERS = 1;  //添加群成员
    public static final int REMOVE_GROUP_MEMBERS = 2;  //删除群成员

    @Bind(R.id.list_view) RecyclerView mRecycler;
    @Bind(R.id.tvSideBarHint) TextView mTvSideBarHint;
    @Bind(R.id.indexBar) IndexBar mIndexBar;
    @Bind(R.id.sv_wx_friends) SettingItemView mWxFriends;   //微信好友

    private AddOrRemoveGroupMembersAdapter mAdapter;
    /**
     * onCreate reads it with ADD_GROUP_MEMBERS as the default, and initData treats every value
     * other than 1 as remove mode.
     */
    private int status = 0; //1:添加群成员  2:删除群成员
    /**
     * Value 1 shows mWxFriends in add mode; value 3 caps the group at 200 members in
     * checkGroupNumber.
     */
    private int mGroupType = 0; //群类型
    private SuspensionDecoration mDecoration;
    private LinearLayoutManager mManager;
    /**
     * mTeamId goes to the server calls, yxTid to the IM calls and the reopened chat; planID and
     * planName are only sent by addGroupUser.
     */
    private String planID, planName, mTeamId, yxTid;
    TextView mRightBtn;
    /**
     * Base label of the title button; the checked-change listener appends the chosen count to it.
     */
    private String rightBtnText;
    private boolean isNewWork;  //为true时跳转到NewMessageChatActivity

    /**
     * queryFriendList replaces this list, so the adapter, index bar and decoration must each be
     * handed the new reference.
     */
    ArrayList<GroupMemberBean> mDatas = new ArrayList<>(); //列表数据
    /**
     * Holds each chosen user id once, in the order the rows were checked; that order decides which
     * names lead the remove prompt.
     */
    public ArrayList<String> mChooseList = new ArrayList<>(); //选中的成员id


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the init steps because initTitle and initView already use its
        // views.
        setContentView(R.layout.activity_add_or_remove_group_members);
        if(getIntent()!=null){
            // Missing extras fall back to add mode, group type 0 and isNewWork false; the string
            // extras stay null.
            status = getIntent().getIntExtra("status",ADD_GROUP_MEMBERS);
            mGroupType = getIntent().getIntExtra("groupType",0);
            mTeamId = getIntent().getStringExtra("teamId");
            yxTid = getIntent().getStringExtra("yxTid");
            planID = getIntent().getStringExtra("plan_id");
            planName = getIntent().getStringExtra("plan_name");
            isNewWork = getIntent().getBooleanExtra("isNewWork",false);
        }
        // initView must run before initData and initListener, which use mAdapter, mDecoration and
        // mIndexBar.
        initTitle();
        initView();
        initData();
        initListener();
    }


    private void initTitle() {
        mRightBtn = getRightBtn();
        // Selected while nothing is chosen; the checked-change listener keeps this state equal to
        // mChooseList being empty.
        mRightBtn.setSelected(true);

        if(status == ADD_GROUP_MEMBERS){
            if(mGroupType == 1){
                mWxFriends.setVisibility(View.VISIBLE);
            }
            rightBtnText = getResources().getString(R.string.complete);
            setBackRightBtn(rightBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In add mode, completing goes through the member-count check before any
                    // request.
                    checkGroupNumber();
                }
            });

        }else if(status == REMOVE_GROUP_MEMBERS){
            rightBtnText = getResources().getString(R.string.complete);
            setBackRightBtn(rightBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mChooseList.size() == 0){
                        WToast.showText(HouseApplication.getContext(), "请选择移除成员");
                        return;
                    }
                    // At most three names go into the prompt: with five chosen ids, three names
                    // appear, followed by the count 5.
                    int nameCount = mChooseList.size() > 3 ? 3 : mChooseList.size();
                    StringBuilder sb = new StringBuilder();
                    for(int i=0; i<nameCount; i++){
                        // For each of those ids, mDatas is scanned; each matching row adds its
                        // name and a '、' separator.
                        for(GroupMemberBean bean : mDatas) {
                            if (bean.getUserId().equals(mChooseList.get(i))) {
                                sb.append((bean.getUserName() + "、"));
                            }
                        }
                    }
                    String deleteMember = sb.toString();
                    // Cuts the last separator, so "A、B、" becomes "A、B".
                    deleteMember = deleteMember.substring(0,deleteMember.length()-1);
                    String message = "";
                    // One chosen member gets a short question; more get the named members plus the
                    // total count.
                    if (mChooseList.size() == 1) {
                        message = "确认要删除成员" + deleteMember + "？";
                    } else {
                        message = "确定要删除成员" + deleteMember + "等"+mChooseList.size()+"位群成员吗？";
                    }

                    CommomDialog dialog = new CommomDialog(AddOrRemoveGroupMembersActivity.this, "", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Only a confirm press starts removeGroupMembers; cancelling keeps the
                            // selection.
                            if (confirm) {
                                removeGroupMembers();
                            }
                        }
                    }).setTitle(message).setPositiveButton("确定");
                    dialog.show();
                }
            });
        }
        // Any status other than ADD_GROUP_MEMBERS shows the remove title.
        setTitle(status == ADD_GROUP_MEMBERS?R.string.add_group_members:R.string.remove_group_members);
        setBackText(R.string.cancel);
    }

    private void initView() {
        // Runs after initTitle, so it keeps the entry shown only where initTitle showed it.
        mWxFriends.setVisibility(status == ADD_GROUP_MEMBERS && mGroupType == 1 ? View.VISIBLE : View.GONE);
        // The decoration and the adapter start with the same mDatas instance; later lists reach
        // them through setmDatas and setNewData.
        mRecycler.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas));
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7));
        mRecycler.setLayoutManager(mManager = new LinearLayoutManager(this));
        // The adapter is given the mode and reports checks through the listener set in
        // initListener.
        mAdapter = new AddOrRemoveGroupMembersAdapter(R.layout.item_member_checkbox,this, mDatas,status);
        mRecycler.setAdapter(mAdapter);
        // The index bar shows the pressed letter in mTvSideBarHint and scrolls the list through
        // mManager.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
    }

    private void initData() {
        if(status == ADD_GROUP_MEMBERS) {
            queryFriendList();
        }else{
            //获取群所有成员
            ArrayList<GroupMemberBean> memberList = (ArrayList<GroupMemberBean>) getIntent().getSerializableExtra("memberList");
            // A missing or empty list only shows the empty view; nothing can be chosen then.
            if(memberList == null || memberList.size() == 0){
                mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon,"暂无组员",""));
                return;
            }
            for (GroupMemberBean bean : memberList) {
                // Each member is rebuilt with a display name looked up by IMManager from its IM
                // account, not with the name carried in the extra.
                mDatas.add(new GroupMemberBean(bean.getUserAvatar(), bean.getUserId(), IMManager.showName(IMManager.getNimAccount(bean.getUserId()))));
            }
            // The adapter, index bar and decoration all get the filled list, so rows, index
            // letters and section headers agree.
            mAdapter.setNewData(mDatas);
            mIndexBar.setmSourceDatas(mDatas).invalidate();
            mDecoration.setmDatas(mDatas);
        }
    }

    private void initListener() {
        // The retry link on the error view reruns initData; in add mode this repeats the friend
        // query behind a loading view.
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        mWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddOrRemoveGroupMembersActivity.this, GroupQRCodeActivity.class);
                intent.putExtra("yxTid", yxTid);
                // Opens GroupQRCodeActivity for this group's yxTid with status 2.
                intent.putExtra("status", 2);
                startActivity(intent);
            }
        });


        mAdapter.setOnCheckedChangeListener(new AddOrRemoveGroupMembersAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(GroupMemberBean bean, boolean isChecked) {
                if(isChecked){
                    // The indexOf check keeps an id from being added twice if the adapter reports
                    // the same check again.
                    if(mChooseList.indexOf(bean.getUserId()) == -1)
                        mChooseList.add(bean.getUserId());
                }else{
                    // remove(Object) drops the id by value, not by position.
                    if(mChooseList.indexOf(bean.getUserId()) != -1)
                        mChooseList.remove(bean.getUserId());
                }
                // The count shows only when something is chosen: three ids give the base label
                // followed by "(3)".
                setRightBtnText(rightBtnText+(mChooseList.size() == 0?"":"("+mChooseList.size()+")"));
                mRightBtn.setSelected(mChooseList.size() == 0);
            }
        });
    }

    //获取好友列表
    private void queryFriendList() {

        // The loading view stays until one of the callbacks replaces it.
        mAdapter.setEmptyView(getLoadingView());
        FriendsImpl.getFriendList(4, mTeamId, new YRequestCallback<ArrayList<FriendBean>>() {
            @Override
            public void onSuccess(ArrayList<FriendBean> friendList) {
                // A new list replaces mDatas; a null result leaves it empty.
                mDatas = new ArrayList<>();
                if(friendList != null) {
                    for (FriendBean bean : friendList) {
                        mDatas.add(new GroupMemberBean(bean.getAvatar(), bean.getFriendId(), FriendBean.getFriendAlias(bean)));
                    }
                }
                // With no friends, only the empty view is set, and the adapter keeps the list it
                // already had.
                if(mDatas.size() == 0){
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon,"暂无可添加好友","您可以通过APP添加更多的好友"));
                    return;
                }
                mAdapter.setNewData(mDatas);
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mDecoration.setmDatas(mDatas);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures show the error view, whose retry link calls initData again.
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable cause) {
                cause.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    //检查群人数
    private void checkGroupNumber(){
        // Without a choice, only a hint is shown.
        if(mChooseList.size() == 0){
            WToast.showText(HouseApplication.getContext(), "请选择添加成员");
            return;
        }

        // Read as the group's current size, defaulting to 1 when the extra is missing.
        int groupNumber = getIntent().getIntExtra("groupNumber",1);
        // Only group type 3 is capped: 198 members plus 3 chosen gives 201, which shows the notice
        // and adds nobody, while 198 plus 2 goes on to addGroupUser.
        if(mGroupType ==3 && (groupNumber + mChooseList.size() > 200) ){
            CommomDialog dialog = new CommomDialog(AddOrRemoveGroupMembersActivity.this, "当前群聊人数已满200人不能增加更多人啦", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            }).hideNegative(true).setPositiveButton("知道了");
            dialog.show();
        }else{
            addGroupUser();
        }
    }

    //调用云信接口添加群成员
    private void addGroupUserYxApi(){
        if(mChooseList.size() == 0){
            WToast.showText(HouseApplication.getContext(), "请选择添加成员");
            return;
        }

        List<String> accounts = new ArrayList<>();
        for (String userId : mChooseList) {
            // Each chosen user id is mapped to its IM account before the IM call.
            accounts.add(IMManager.getNimAccount(userId));
        }
        LogCat.e("=========",yxTid+"======addGroupUserYxApi======"+(new Gson().toJson(accounts, List.class)));
        IMManager.addMembers(yxTid, accounts, new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                        MessageChatActivity.isResume = true;
                        if (isNewWork) {
                            NewMessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this, yxTid, 2);
                        } else {
                            MessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this, yxTid, 2);
                        }
                    }
                },2000);
            }

            @Override
            public void onFailed(int code) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    //添加群成员
    private void addGroupUser(){
        // Repeats the empty check from checkGroupNumber, so the comma-joining below always has at
        // least one id.
        if(mChooseList.size() == 0){
            WToast.showText(HouseApplication.getContext(), "请选择添加成员");
            return;
        }
        // Ids are joined with commas and the trailing comma cut: ["12","34"] gives "12,34".
        StringBuilder sb = new StringBuilder();
        for (String id:mChooseList) {
            sb.append(id+",");
        }
        String member_ids = sb.toString();
        member_ids = member_ids.substring(0,member_ids.length()-1);
        LogCat.e("=========",planID+"======addGroupUser======"+member_ids);
        // The loading dialog stays up until one of the callbacks below dismisses it.
        LoadingDialog.Build(AddOrRemoveGroupMembersActivity.this).show();
        StudyPlanImpl.addStudyGroupUser(mTeamId, member_ids, planID, planName, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // After success, a task posted with a 2000 ms delay dismisses the dialog, closes
                // this screen and opens the chat for yxTid with 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                        // The static isResume flag on MessageChatActivity is set before either
                        // chat screen starts.
                        MessageChatActivity.isResume = true;
                        // isNewWork chooses which chat screen is opened; both get the same yxTid
                        // and 2.
                        if (isNewWork) {
                            NewMessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this, yxTid, 2);
                        } else {
                            MessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this, yxTid, 2);
                        }
                    }
                },2000);
            }
            @Override
            public void onFailed(int code, String message) {
                // The server's message is shown and the dialog closed, leaving the selection in
                // place for another try.
                WToast.showText(HouseApplication.getContext(), message);
                LoadingDialog.dismissDialog();
            }
            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    //调用云信接口移除群成员
    private void removeMembersYxApi(){
        List<String> accounts = new ArrayList<>();
        for (String userId : mChooseList) {
            accounts.add(IMManager.getNimAccount(userId));
        }
        LogCat.e("=========",yxTid+"======removeMembersYxApi======"+(new Gson().toJson(accounts, List.class)));

        // Runs only after the server kick has succeeded, and the loading dialog shown by
        // removeGroupMembers stays up until one of these callbacks.
        IMManager.removeMembers(yxTid, accounts, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The same 2000 ms delayed close and chat reopening as after adding.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                        MessageChatActivity.isResume = true;
                        if(isNewWork){
                            NewMessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this,yxTid,2);
                        }else{
                            MessageChatActivity.startActivity(AddOrRemoveGroupMembersActivity.this,yxTid,2);
                        }
                    }
                },2000);


            }

            @Override
            public void onFailed(int code) {
                LoadingDialog.dismissDialog();
                // IMManager.getMsgByCode turns the IM error code into the text shown.
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    //删除群成员
    private void removeGroupMembers() {
        // No empty check here: the remove button returns earlier when mChooseList is empty, so the
        // trailing comma cut always has one to cut.
        StringBuilder sb = new StringBuilder();
        for (String id:mChooseList) {
            sb.append(id+",");
        }
        String member_ids = sb.toString();
        member_ids = member_ids.substring(0,member_ids.length()-1);
        LogCat.e("=========",mTeamId+"======removeGroupMembers======"+member_ids);
        LoadingDialog.Build(AddOrRemoveGroupMembersActivity.this).show();
        // The server kick runs first; only its success triggers the removal on the IM side, which
        // then closes the screen.
        FriendsImpl.kickGroupUser(mTeamId, member_ids, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //同步移除云信群成员
                removeMembersYxApi();
            }
            @Override
            public void onFailed(int code, String message) {
                // On failure the IM side is not touched, and the server's message is shown.
                WToast.showText(HouseApplication.getContext(), message);
                LoadingDialog.dismissDialog();
            }
            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }
}
