/*
 * Shows and edits a study group's settings: the member grid, name, QR code, announcement, mute,
 * pin and auto-entry switches, study plan and the exit action. Every onResume reloads group
 * details from the app server through queryGruopInfo. That method fills mStudyGroupInfoBean,
 * mTeamId, mGroupType and mDatas, then calls switchUserPage to fit the page to leader or member,
 * and switchUserPage loads the study plan. Two ids are shared by all methods: mTeamId, from the
 * server response, goes to the app server, and yxTid, from the launching intent, goes to
 * IMManager. Exiting, dissolving and transferring each run a server call first and the matching
 * IMManager call only in its success callback.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.study.JoinOrChangeActivity;
import com.renreto.consciencehouse.adapter.GroupMemberAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.WrapHeightGridView;
import com.renreto.consciencehouse.widget.dialog.BottomDialog;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

public class StudyGroupDetailActivity extends BaseActivity{


    /**
     * Passed to the member adapter and also used as the threshold for the see-more row. With 24
     * entries in mDatas (the leader plus 23 members) the row appears; with 23 it stays hidden.
     */
    private final int SHOW_GROUP_MEMBER_LIMIT = 23;
    /**
     * onActivityResult branches on the result code, so a returning screen must set one of these
     * values as its result code to update this page.
     */
    public static final int MODIFY_GROUP_NAME = 1000; // 修改群名
    public static final int MODIFY_NICKNAME = 1001; // 修改昵称
    public static final int TRANSFER_HEADMAN = 1002; // 转让群主
    public static final int ADD_OR_REMOVE_GROUP_MEMBERS = 1003; // 添加或移除群成员
    public static final int MODIFY_REMARK = 1004; // 修改群公告
    /**
     * Tracks whether the adapter currently shows the full list. The see-more row toggles it and
     * keeps mTvMoreData's text in step.
     */
    private boolean isShowMoreData = false;
    @Bind(R.id.gv_group_member)
    WrapHeightGridView mGroupMenber;
    @Bind(R.id.msg_disturb)
    SettingItemView mMsgDisturb;
    @Bind(R.id.sv_top)
    SettingItemView mTop;
    @Bind(R.id.auto_group_entry)
    SettingItemView mAutoGroupEntry;
    @Bind(R.id.replace_team)
    SettingItemView mReplaceTeam;
    @Bind(R.id.nickName)
    SettingItemView mNickName;
    @Bind(R.id.group_name)
    SettingItemView mGroupName;
    @Bind(R.id.group_QRCode)
    SettingItemView mGroupQRCode;
    @Bind(R.id.transfer_headman)
    SettingItemView mTransferHeadman;
    @Bind(R.id.rl_see_more)
    RelativeLayout mSeeMore;
    @Bind(R.id.tv_more_data)
    TextView mTvMoreData;
    @Bind(R.id.tv_delete_exit)
    TextView mDeleteExit;
    @Bind(R.id.tv_remark)
    TextView mRemark;
    @Bind(R.id.tv_remark_label)
    TextView mRemarkLabel;
    @Bind(R.id.ll_remark_wrapper)
    LinearLayout mRemarkWrapper;
    @Bind(R.id.transfer_study_plan)
    SettingItemView studyPlanSi;

    private GroupMemberAdapter mGroupMemberAdapter;
    // 群id
    private String mTeamId;
    // 群详情
    private StudyGroupInfoBean mStudyGroupInfoBean;
    // 群类型
    private int mGroupType;
    /**
     * Rebuilt on each load with the group leader at index 0, followed by the members from the
     * response. itemClick relies on this order when it takes index 0 as the owner and index 1 as
     * the transfer target.
     */
    private ArrayList<GroupMemberBean> mDatas = new ArrayList<>();

    /**
     * IM team id from the intent's "teamId" extra. It is used for every IMManager call, the local
     * pinned list and the statistics URL.
     */
    private String yxTid;
    private Team mTeam;
    /**
     * Read from the intent and forwarded unchanged to the add/remove members screen.
     */
    private boolean isNewWork;
    /**
     * planID and planName stay null until queryStudyPlan succeeds. planID goes to the add-members
     * screen, the statistics URL and JoinOrChangeActivity.
     */
    private String planID;
    private String planName;
    /**
     * Comma-joined user ids of mDatas, leader first. queryGruopInfo builds it for
     * JoinOrChangeActivity.
     */
    private String userIdList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group_detail);
        // This extra is the IM team id; the app-server group id is known only after queryGruopInfo
        // returns.
        yxTid = getIntent().getStringExtra("teamId");
        isNewWork = getIntent().getBooleanExtra("isNewWork", false);
        // initView must run before initListener, because initListener registers on the adapter
        // that initView creates. Loading is left to onResume.
        initView();
        initListener();
    }

    private void initView() {
        // The adapter gets the display limit and add permission here. Delete permission is decided
        // later, in switchUserPage, once the user's role is known.
        mGroupMemberAdapter = new GroupMemberAdapter(this, SHOW_GROUP_MEMBER_LIMIT);
        mGroupMemberAdapter.setAllowAddMember(true);
        mGroupMenber.setAdapter(mGroupMemberAdapter);
    }

    private void initData() {
        // Also the retry path, since the reload view's click handler calls this method.
        queryGruopInfo();

    }



    /**
     * A retry after a failed load reruns the whole group query, not just the failed part.
     */
    private void initListener() {
        // 再次加载
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mGroupMemberAdapter.setOnItemClickedListener(new GroupMemberAdapter.OnItemClickedListener() {
            @Override
            public void onAddOrDeleteMemberClicked(boolean isAdd) {
                // Reads the group name without a check, so this needs mStudyGroupInfoBean from a
                // successful load. Both ids and the group type are forwarded so the next screen
                // can reach both servers.
                Intent intent = new Intent(StudyGroupDetailActivity.this,AddOrRemoveGroupMembersActivity.class);
                intent.putExtra("teamId" , mTeamId);
                intent.putExtra("yxTid", yxTid);
                intent.putExtra("isNewWork", isNewWork);
                intent.putExtra("groupType", mGroupType);
                intent.putExtra("groupName", mStudyGroupInfoBean.getGroupName());

                if (isAdd){
                    intent.putExtra("status", AddOrRemoveGroupMembersActivity.ADD_GROUP_MEMBERS);
                    intent.putExtra("groupNumber", mDatas.size());
                    intent.putExtra("plan_id", planID);
                    intent.putExtra("plan_name", planName);

                    // Type 3 groups are capped at 200 entries in mDatas, leader included. With 199
                    // members plus the leader the count is 200, so the dialog shows and the screen
                    // does not open. No cap is checked here for other types.
                    if (mGroupType == 3 &&  mDatas.size() >= 200){
                        CommomDialog commomDialog = new CommomDialog(StudyGroupDetailActivity.this, "当前群聊人数已满200人不能增加更多人啦", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                            }
                        }).hideNegative(true).setPositiveButton("知道了");
                        commomDialog.show();
                        return;
                    }
                }else {
                    // Removal gets the response's member list rather than mDatas, so the leader
                    // entry that queryGruopInfo prepends is not passed.
                    intent.putExtra("memberList", mStudyGroupInfoBean.getGroupMemberInfoList());
                    intent.putExtra("status", AddOrRemoveGroupMembersActivity.REMOVE_GROUP_MEMBERS);
                }

                // The result comes back through onActivityResult, which reloads the group for
                // ADD_OR_REMOVE_GROUP_MEMBERS.
                startActivityForResult(intent, ADD_OR_REMOVE_GROUP_MEMBERS);
            }

            @Override
            public void onMemberClicked(GroupMemberBean groupMemberBean) {
                Intent intent = new Intent(StudyGroupDetailActivity.this,PersonalDetailActivity.class);
                intent.putExtra("id", groupMemberBean.getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading here rather than in onCreate refreshes names, members and switches each time
        // the user returns, including from screens started without a result.
        super.onResume();
        initData();
    }

    /**
     * 设置开关监听
     */
    private void initSwitchListener() {
        // A checked switch maps to status 1 and an unchecked one to 2. The first argument tells
        // settingGroup which switch changed: 1 pinned, 2 auto entry, 3 mute. These listeners are
        // attached only after queryGruopInfo has set the switch states, so loading does not
        // trigger them.
        mTop.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingGroup(1,isChecked ? 1 : 2);

            }
        });

        mAutoGroupEntry.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingGroup(2,isChecked ? 1 : 2);

            }
        });

        mMsgDisturb.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingGroup(3, isChecked ? 1 : 2);
            }
        });

    }

    /**
     * One handler serves every row and picks the branch by view id. These ids match the ones the
     * generated binder wires.
     */
    @OnClick({R.id.replace_team, R.id.clear_chat_records, R.id.group_name,
            R.id.group_QRCode, R.id.transfer_headman,
            R.id.rl_see_more, R.id.tv_delete_exit,
            R.id.ll_remark_wrapper, R.id.transfer_study_plan, R.id.nickName})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.replace_team: // 换群
                openActivity(ReplaceGroupActivity.class);
                break;
            case R.id.clear_chat_records: // 清空聊天记录
                clearChatRecords();
                break;
            case R.id.group_name: // 群名
                // Only the leader may rename; for anyone else the click does nothing.
                if (mStudyGroupInfoBean.getIsGroupLeader() != 1)
                    return;

                Intent nameIntent = new Intent(this, EditNameActivity.class);
                nameIntent.putExtra("teamId", mTeamId);
                nameIntent.putExtra("yxTid", yxTid);
                nameIntent.putExtra("value", mStudyGroupInfoBean.getGroupName());
                // Type 1 also sends the county name and type 3 sends only the status. Any other
                // type launches the editor with no status extra.
                switch (mGroupType){
                    case 1:
                        nameIntent.putExtra("status", EditNameActivity.EDIT_GROUP_NAME);
                        nameIntent.putExtra("countyName", mStudyGroupInfoBean.getCountyName());
                        break;
                    case 3:
                        nameIntent.putExtra("status", EditNameActivity.EDIT_GROUP_NAME);
                        break;
                }
                startActivityForResult(nameIntent, MODIFY_GROUP_NAME);
                break;
            case R.id.group_QRCode: // 二维码
                Intent qRCodeIntent = new Intent(this,GroupQRCodeActivity.class);
                qRCodeIntent.putExtra("yxTid", yxTid);
                // Type 1 groups send status 2; every other type sends status 1.
                qRCodeIntent.putExtra("status", mGroupType==1?2:1);
                startActivity(qRCodeIntent);
                break;
            case R.id.rl_see_more: // 查看更多
                // Toggles between the limited and the full member list. The text always names the
                // action the next click will take.
                if (isShowMoreData){
                    isShowMoreData = false;
                    mTvMoreData.setText(R.string.see_more_group_member);
                    mGroupMemberAdapter.retractMoreData();
                }else {
                    isShowMoreData = true;
                    mTvMoreData.setText(R.string.retract_more_group_member);
                    mGroupMemberAdapter.showMoreData();
                }

                break;
            case R.id.transfer_headman: // 转让群主
                Intent transferHeadmanIntent = new Intent(this,TransferHeadmanActivity.class);
                transferHeadmanIntent.putExtra("teamId",mTeamId);
                transferHeadmanIntent.putExtra("yxTid", yxTid);
                // Started for a result. On return, onActivityResult shows a toast when the request
                // code is TRANSFER_HEADMAN and then reloads.
                transferHeadmanIntent.putExtra("memberList",mStudyGroupInfoBean.getGroupMemberInfoList());
                startActivityForResult(transferHeadmanIntent, TRANSFER_HEADMAN);
                break;
            case R.id.tv_delete_exit: // 删除并退出 || 解散小组
                // For the leader, exiting depends on group type. Any type other than 1 is handled
                // the same way as type 3.
                if (mStudyGroupInfoBean.getIsGroupLeader() == 1){
                    switch (mGroupType){
                        case 1:
                            // 当前登录用户是组长
                            if (mDatas.size() == 1) { // 群组只有自己了
                                new BottomDialog(this)
                                        .setOnClickListnener(new BottomDialog.OnClickListnener() {
                                            @Override
                                            public void onConfirm() {
                                                dismissTeam();
                                            }

                                            @Override
                                            public void onCancal() {

                                            }
                                        })
                                        .setContentText("退出后不会再收到此小组信息，是否退出?")
                                        .show();
                            } else if (mDatas.size() > 1){
                                new BottomDialog(this)
                                        .setOnClickListnener(new BottomDialog.OnClickListnener() {
                                            @Override
                                            public void onConfirm() {
                                                // 转让给后一个,然后退出群组
                                                transferHeadman(mDatas.get(1).getUserId());
                                            }

                                            @Override
                                            public void onCancal() {

                                            }
                                        })
                                        .setContentText("退出后不会再收到此小组信息，是否退出?")
                                        .show();
                                break;
                            }
                            break;
                        case 3:
                        default:
                            new BottomDialog(this)
                                    .setOnClickListnener(new BottomDialog.OnClickListnener() {
                                        @Override
                                        public void onConfirm() {
                                            // For type 3 and any other type the size is checked on
                                            // confirm: one entry dissolves the group, and more
                                            // than one quits without handing over ownership.
                                            if (mDatas.size() == 1){
                                                dismissTeam();
                                            }else {
                                                deleteAndQuit(true);
                                            }

                                        }

                                        @Override
                                        public void onCancal() {

                                        }
                                    })
                                    .setContentText("退出后不会再收到此小组信息，是否退出?")
                                    .show();
                            break;
                    }
                }else { // 当前登录用户不是组长
                    new BottomDialog(this)
                            .setOnClickListnener(new BottomDialog.OnClickListnener() {
                                @Override
                                public void onConfirm() {
                                    // A non-leader follows the same rule: with mDatas at size 1
                                    // this dissolves the group, otherwise it quits behind a
                                    // loading dialog.
                                    if (mDatas.size() == 1){
                                        dismissTeam();
                                    }else {
                                        deleteAndQuit(true);
                                    }
                                }

                                @Override
                                public void onCancal() {

                                }
                            })
                            .setContentText("退出后不会再收到此小组信息，是否退出?")
                            .show();
                }
                break;
            case R.id.ll_remark_wrapper:
                // The leader edits the announcement in EditNameActivity, and onActivityResult
                // applies the new text. Other users get a notice screen that receives mDatas index
                // 0, the leader, as owner.
                if (mStudyGroupInfoBean.getIsGroupLeader() == 1){
                    // 当前登录用户是组长
                    Intent intent = new Intent(this,EditNameActivity.class);
                    intent.putExtra("status",EditNameActivity.EDIT_GROUP_REMARK);
                    intent.putExtra("value", mStudyGroupInfoBean.getAnnouncement());
                    intent.putExtra("teamId", mTeamId);
                    intent.putExtra("yxTid", yxTid);
                    startActivityForResult(intent,MODIFY_REMARK);
                }else {
                    Intent intent = new Intent(this,GroupNoticeActivity.class);
                    intent.putExtra("announcement",mStudyGroupInfoBean.getAnnouncement());
                    intent.putExtra("announTime", mStudyGroupInfoBean.getCurModiryAnnounTime());
                    intent.putExtra("groupOwner",mDatas.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.transfer_study_plan: // 加入学习计划

                // Passes whatever the last loads left. planID is null when queryStudyPlan has not
                // succeeded, and userIdList is null before the first successful group load.
                JoinOrChangeActivity.startActivity(this, mTeamId, planID, userIdList);

                break;
        }
    }

    /**
     * 切换用户页面
     * @param isGroupLeader 登录用户是否是群主
     */
    private void switchUserPage(boolean isGroupLeader) {

        // Runs on every successful group load, so the study plan row refreshes along with the rest
        // of the page. The result arrives in a callback that updates studyPlanSi.
        queryStudyPlan();

        LogCat.e(TAG, "----switchUserPage----" + isGroupLeader);
        // The member branch hides the study plan, transfer and auto-entry rows, shows the exit
        // text and turns off member deletion. The leader branch shows the study plan row and
        // enables deletion only if it is off.
        if (isGroupLeader){ // 登录用户是群主
            studyPlanSi.setVisibility(View.VISIBLE);
            if (!mGroupMemberAdapter.getAllowDeleteMember()){
                mGroupMemberAdapter.setAllowDeleteMember(true);
            }
        }else {
            studyPlanSi.setVisibility(View.GONE);
            mDeleteExit.setText(R.string.delete_and_exit);
            mDeleteExit.setVisibility(View.VISIBLE);
            mTransferHeadman.setVisibility(View.GONE);
            // 隐藏自动入组
            mAutoGroupEntry.setVisibility(View.GONE);

            mGroupName.setSelected(false);
            mGroupMemberAdapter.setAllowDeleteMember(false);
        }

        // Both handled types hide auto entry whatever the role, and put the IM team's member count
        // in the title when the team was found. Type 3 also relabels three rows and clears the
        // title's right image.
        switch (mGroupType){
            case 1:
                if (mTeam != null){
                    setTitle("聊天信息" + "(" + mTeam.getMemberCount() + ")");
                }

                // 隐藏自动入组
                mAutoGroupEntry.setVisibility(View.GONE);

                break;
            case 3:
                if (mTeam != null){
                    setTitle("聊天信息" +  "(" + mTeam.getMemberCount() + ")");
                }

                mGroupName.setContent("小组名称");
                mGroupQRCode.setContent("小组二维码");
                mRemarkLabel.setText("小组公告");

                // 隐藏自动入组
                mAutoGroupEntry.setVisibility(View.GONE);
                //右上角图标失效
                setTitleRightImage(null, null);
                break;
            default:
                break;
        }
    }

    /**
     *  查询小组详情信息
     */
    private void queryGruopInfo() {
        // The listeners are removed before the request so that setting switch states, from the
        // response or from the pinned list below, cannot fire settingGroup and write the same
        // values back. initSwitchListener reattaches them once the states are set.
        mMsgDisturb.setSwitchCheckListener(null);
        mTop.setSwitchCheckListener(null);
        mAutoGroupEntry.setSwitchCheckListener(null);
        // setDataErrorLayout gets 0 before the request, 2 on success and 1 on failure or
        // exception.
        setDataErrorLayout(0);

        FriendsImpl.queryStudyGroupInfo(yxTid, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBean) {
                setDataErrorLayout(2);
                // A null body still switches the layout with 2 but leaves every field and view as
                // the previous load set it.
                if (studyGroupInfoBean != null){
                    mStudyGroupInfoBean = studyGroupInfoBean;
                    mTeamId = studyGroupInfoBean.getGroupId();
                    mGroupType = studyGroupInfoBean.getGroupType();
                    // 设置组员列表显示类型
                    mGroupMemberAdapter.setGroupType(mGroupType);

                    // Only type 1 gets the statistics button. Its URL is built at click time, so
                    // it uses the planID present at that moment.
                    if(mGroupType == 1) {
                        setTitleRightText("数据统计", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FillFragmentActivity.startActivity(StudyGroupDetailActivity.this, UrlConstant.URL_TEAM_LEARNING_STATISTICS + "?groupId=" + yxTid
                                        + "&userId=" + UserInfoManager.getUserID()  + "&planId=" + planID + "&token=" + ToKenUtil.getToken() );
                            }
                        });
                    }

                    // onActivityResult shortens names for non-type-1 groups in its own way,
                    // cutting at 12 characters.
                    mGroupName.setValue(mGroupType==1?studyGroupInfoBean.getGroupName(): TextUtil.getTextWithTen(studyGroupInfoBean.getGroupName()));
                    // 群公告
                    mRemark.setText(studyGroupInfoBean.getAnnouncement());

                    // 获取群信息
                    mTeam = IMManager.queryTeamBlock(yxTid);

                    // When the team lookup returns null, the mute switch keeps its previous state
                    // and switchUserPage leaves the title unchanged.
                    if (mTeam != null) {
                        mMsgDisturb.setCheckedImmediately(mTeam.mute());
                    }

                    mAutoGroupEntry.setCheckedImmediately(studyGroupInfoBean.getIsOpenJoin() == 1 ? true : false);

                    // 设置开关监听
                    initSwitchListener();

                    //把群主加入到首位
                    mDatas.clear();
                    // The list is rebuilt from scratch: a leader entry built from the bean's
                    // leader fields, then the member list when present. With two members it
                    // becomes leader, m1, m2, size 3.
                    GroupMemberBean groupLeader = new GroupMemberBean(studyGroupInfoBean.getGroupLeaderAvatar(), studyGroupInfoBean.getGroupLeaderId(), studyGroupInfoBean.getGroupLeaderName());
                    mDatas.add(groupLeader);
                    if (studyGroupInfoBean.getGroupMemberInfoList() != null){
                        mDatas.addAll(studyGroupInfoBean.getGroupMemberInfoList());
                    }
                    mGroupMemberAdapter.updateListView(mDatas);

                    //转换用户集合
                    StringBuilder sb = new StringBuilder();
                    // Example: ids 7, 9 and 12 give "7,9,12,", and the last character is cut to
                    // leave "7,9,12". mDatas always holds the leader here, so the string is never
                    // empty before the cut.
                    for (GroupMemberBean groupMemberBean : mDatas) {
                        sb.append(groupMemberBean.getUserId() + ",");
                    }
                    userIdList = sb.toString();
                    userIdList = userIdList.substring(0, userIdList.length() - 1);
                    // 显示查看更多按钮
                    mSeeMore.setVisibility(mDatas.size() > SHOW_GROUP_MEMBER_LIMIT?View.VISIBLE:View.GONE);
                    // 切换用户页面
                    switchUserPage(studyGroupInfoBean.getIsGroupLeader() == 1?true:false);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(),msg);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                setDataErrorLayout(1);

            }
        });
        // 是否置顶聊天
        List<String> topRecentContact = UserInfoManager.getTopRecentContact();
        // The pinned state comes from the locally saved list, not the server, and is set right
        // after the request starts.
        mTop.setCheckedImmediately(topRecentContact.contains(yxTid));
    }

    /**
     * 查询学习计划
     */
    private void queryStudyPlan() {
        // Uses mTeamId, so it must run after queryGruopInfo has set it, which is why
        // switchUserPage calls it. Failures are ignored and leave the row as it was.
        StudyPlanImpl.queryStudyPlan(mTeamId, new YRequestCallback<PlayList>() {
            @Override
            public void onSuccess(PlayList result) {
                planID = result.getStudyPlanId();
                planName = result.getStudyPlanName();

                // A non-empty plan name becomes the row title with "变更" as its value; otherwise
                // the row offers joining a plan with an empty value.
                if (TextUtil.isNotEmpty(planName)) {
                    studyPlanSi.setContent(planName);
                    studyPlanSi.setValue("变更");
                } else {
                    studyPlanSi.setContent("加入学习计划");
                    studyPlanSi.setValue("");
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable error) {

            }
        });
    }

    /**
     * 删除并退出
     */
    private void deleteAndQuit(boolean showLoadView) {
        // First step of quitting: exitGroup on the app server with mTeamId. Only on success does
        // deleteAndQuitYxApi quit the IM team. showLoadView is false after a transfer because
        // transferHeadman's dialog is still open.
        LogCat.e("=========", "====deleteAndQuit====" + mTeamId);
        //显示加载框
        if (showLoadView){
            LoadingDialog.Build(this).show();
        }
        FriendsImpl.exitGroup(mTeamId, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LogCat.e("=========", "====deleteAndQuit====" + String.valueOf(result));
                deleteAndQuitYxApi();
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(),msg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 解散小组
     */
    private void dismissTeam() {
        // Follows the same two steps as quitting: removeGroup on the app server, then
        // dismissTeamYxApi on the IM side only after success. Each failure shows the message and
        // closes the dialog.
        LogCat.e("=========", "====dismissTeam====" + mTeamId);
        //显示加载框
        LoadingDialog.Build(this).show();
        FriendsImpl.removeGroup(mTeamId, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                dismissTeamYxApi();
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(),msg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }


    /**
     * 网易云删除并退出群组
     */
    private void deleteAndQuitYxApi() {
        LogCat.e("=========", "====deleteAndQuitYxApi====" + yxTid);
        // On success this closes the dialog opened earlier in the chain, removes the group's
        // recent session, opens HomeActivity and finishes this screen.
        IMManager.quitTeam(yxTid, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LoadingDialog.dismissDialog();
                //删除会话
                IMManager.deleteRecentContact2(yxTid, SessionTypeEnum.Team);

                openActivity(HomeActivity.class);
                finish();
            }

            @Override
            public void onFailed(int i) {
                WToast.showText(HouseApplication.getContext(),IMManager.getMsgByCode(i));
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 网易云解散群组
     */
    private void dismissTeamYxApi() {
        LogCat.e("=========", "====dismissTeamYxApi====" + yxTid);
        IMManager.dismissTeam(yxTid, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LoadingDialog.dismissDialog();
                //删除会话
                IMManager.deleteRecentContact2(yxTid, SessionTypeEnum.Team);

                openActivity(HomeActivity.class);
                finish();
            }

            @Override
            public void onFailed(int i) {
                WToast.showText(HouseApplication.getContext(),IMManager.getMsgByCode(i));
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 移交群主
     */
    private void transferHeadman(final String userId) {
        // First of four calls when a type 1 leader leaves: changeGroupOwner on the app server with
        // the app user id, transferHeadmanYxApi with the IM account mapped from that id,
        // deleteAndQuit(false), then deleteAndQuitYxApi. The loading dialog shown here stays open
        // throughout; the last success or any failure closes it.
        LoadingDialog.Build(this).show();
        LogCat.e("==========", "=====transferHeadman====" + userId);
        FriendsImpl.changeGroupOwner(mTeamId, userId, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                transferHeadmanYxApi(IMManager.getNimAccount(userId));
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(),msg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();

            }
        });

    }

    /**
     * 更换群主(网易云)
     */
    private void transferHeadmanYxApi(String userId) {
        LogCat.e("==========", "=====transferHeadmanYxApi====" + userId);
        // On success the former leader quits through deleteAndQuit without opening a second
        // loading dialog.
        IMManager.transferTeam(yxTid, userId, false, new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                deleteAndQuit(false);
            }

            @Override
            public void onFailed(int i) {
                WToast.showText(HouseApplication.getContext(),IMManager.getMsgByCode(i));
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 清空聊天记录
     */
    private void clearChatRecords() {
        // On confirm this sets two static flags on NewMessageChatActivity, then clears the IM
        // history using the yxTid from the response rather than the one from the intent.
        new BottomDialog(this)
                .setOnClickListnener(new BottomDialog.OnClickListnener() {
                    @Override
                    public void onConfirm() {
                        //清空聊天记录
                        NewMessageChatActivity.isResume = true;
                        NewMessageChatActivity.isClearMsg = true;
                        IMManager.clearChattingHistory(mStudyGroupInfoBean.getYxTid() , SessionTypeEnum.Team);
                        WToast.showText(HouseApplication.getContext(),"清空成功");
                    }

                    @Override
                    public void onCancal() {

                    }
                })
                .setContentText(getResources().getString(R.string.clear_chat_records))
                .show();
    }


    /**
     * type 1 is the pinned switch and 3 is mute; status 1 means on and 2 means off. Type 2, from
     * the auto-entry switch, matches no case. Example: turning mute on calls settingGroup(3, 1),
     * which calls muteTeam with Mute; turning it off sends 2 and passes All.
     */
    public void settingGroup(int type, int status) {
        switch (type){
            case 1:
                MessageFragment.isResume = true;
                Log.e(TAG, "settingGroup: yxTid =>  " + yxTid + "; status => " + status);
                // Pinning is stored only locally, and MessageFragment.isResume is set first.
                UserInfoManager.saveTopRecentContact(yxTid,status == 1);
                break;
            case 3:
                muteTeam(status == 1? TeamMessageNotifyTypeEnum.Mute: TeamMessageNotifyTypeEnum.All);
                break;
        }
    }

    /**
     * A failure shows the SDK's error text, while the switch keeps the state the user picked.
     */
    public void muteTeam(final TeamMessageNotifyTypeEnum notifyType) {
        IMManager.muteTeam(yxTid, notifyType, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogCat.e("=====", "====设置通知类型成功====" + String.valueOf(notifyType));
            }

            @Override
            public void onFailed(int i) {
                WToast.showText(HouseApplication.getContext(),IMManager.getMsgByCode(i));
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reads extras from data, so the returning screen must supply an intent
        // together with the matching result code.
        switch (resultCode){
            case MODIFY_GROUP_NAME:// 群名
                String name = data.getStringExtra("groupName");
                mStudyGroupInfoBean.setGroupName(name);
                // Example: for a type 3 group a 15-character name shows as its first 12 characters
                // plus "..."; type 1 names show in full.
                mGroupName.setValue(mGroupType!=1 && name.length() > 12?name.substring(0, 12) + "...":name);
                break;
            case MODIFY_REMARK: // 群公告
                String remark = data.getStringExtra("groupRemark");
                mStudyGroupInfoBean.setAnnouncement(remark); // 群公告
                mRemark.setText(remark); // 群公告
                break;
            case MODIFY_NICKNAME:
                String nickname = data.getStringExtra("nickname");
                mNickName.setValue(nickname);
                break;
            case ADD_OR_REMOVE_GROUP_MEMBERS:
            case TRANSFER_HEADMAN:
                // 刷新数据
                if (requestCode == TRANSFER_HEADMAN)
                    WToast.showText(this,"组长转让成功");
                // Both cases reload the whole group, which also resets the switches and the member
                // list.
                queryGruopInfo();
                break;
        }
    }
}
