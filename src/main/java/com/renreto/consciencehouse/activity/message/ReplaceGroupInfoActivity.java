/*
 * Shows a group's join page and lets the current user join that group. onCreate reads the team id
 * from the intent, then queryGruopInfo fetches the group from the server. Its success callback
 * stores the server group id and type, rebuilds mDatas with the leader first and the members
 * after, and switchPage fills the page and sets isGroupMember. The join buttons route to
 * onItemCLick, which opens the chat at once for members and otherwise adds the user on the server
 * and opens the chat after a short delay. A click before the query returns sees the defaults:
 * isGroupMember is false and the type is zero, which matches no case, so the click does nothing.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ReplaceGroupInfoAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.message.model.TeamExtServer;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.AvatarUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.WrapHeightGridView;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class ReplaceGroupInfoActivity extends BaseActivity {

    @Bind(R.id.gv_group_member)
    WrapHeightGridView mGroupMember;
    @Bind(R.id.tv_group_name)
    TextView mGroupName;
    @Bind(R.id.tv_ordinary_group_name)
    TextView mOrdinaryGroupName;
    @Bind(R.id.tv_ordinary_group_number)
    TextView mOrdinaryGroupNumber;
    @Bind(R.id.tv_remark)
    TextView mRemark;
    @Bind(R.id.tv_add_group)
    TextView mAddGroup;
    @Bind(R.id.tv_join_ordinary_group)
    TextView mAddOrdinaryGroup;
    @Bind(R.id.ci_group_avatar)
    CircleImageView mGroupAvatar;
    @Bind(R.id.ci_ordinary_group_avatar)
    CircleImageView mOrdinaryGroupAvatar;
    @Bind(R.id.ll_study_page)
    LinearLayout mStudyPage;
    @Bind(R.id.ll_ordinary_page)
    LinearLayout mOrdinaryPage;

    /**
     * Server-side group id taken from the info query and used for the add-member request. It stays
     * null until the query succeeds.
     */
    private String groupId;
    /**
     * Only 1 and 3 are acted on. Any other type leaves the page hidden and makes the join buttons
     * do nothing, because isGroupMember is only set for these two types.
     */
    private int mGroupType;
    /**
     * Team id passed in under the intent extra named groupId. It is used for the info query, the
     * chat screen and the pinned recent contact.
     */
    private String yxTid;
    /**
     * Only ever set to true, by checkUser. A reload does not clear it.
     */
    private boolean isGroupMember = false;

    private StudyGroupInfoBean mStudyGroupInfoBean;
    private ReplaceGroupInfoAdapter mGroupMemberAdapter;

    /**
     * Holds the leader at index 0, followed by the members. Its size is both the displayed head
     * count and the value checked against the 200 limit.
     */
    private ArrayList<GroupMemberBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_group_info);

        setTitle("");

        // Must be read before initData runs, because the query sends it.
        yxTid = getIntent().getStringExtra("groupId");

        initData();
        initListener();
    }

    /**
     * Attaches the member grid's adapter; mDatas is not passed to it here.
     */
    private void initView(){
        mGroupMemberAdapter = new ReplaceGroupInfoAdapter(ReplaceGroupInfoActivity.this);
        mGroupMember.setAdapter(mGroupMemberAdapter);
    }


    private void initData() {

        queryGruopInfo();

    }

    private void initListener(){
        // The base-class retry view re-runs the whole info query after a load failure.
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @OnClick({R.id.tv_add_group, R.id.tv_join_ordinary_group})
    public void onItemCLick(View view){
        switch (view.getId()){
            case R.id.tv_add_group:
            case R.id.tv_join_ordinary_group:

                // A member goes straight to the chat for yxTid, and this page closes.
                if (isGroupMember) {

                    MessageChatActivity.startActivity(ReplaceGroupInfoActivity.this,yxTid, 2);
                    ReplaceGroupInfoActivity.this.finish();
                } else {

                    // Type 1 joins without a size check. Type 3 is refused once mDatas holds 200
                    // or more entries, leader included; for example, 199 members plus the leader
                    // gives 200 and shows the full-group dialog.
                    switch (mGroupType) {
                        case 1:
                            checkStudyGroupNumber();
                            break;
                        case 3:
                            if (mDatas.size() >= 200) {
                                // The dialog only informs the user: its close listener is empty,
                                // and the return below skips joinGroup.
                                CommomDialog commomDialog = new CommomDialog(ReplaceGroupInfoActivity.this, "当前群聊人数已满200人不能增加更多人啦", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {

                                    }
                                }).hideNegative(true).setPositiveButton("知道了");
                                commomDialog.show();
                                return;
                            }
                            joinGroup();
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Counts the teams for which isMyTeam is true and whose server extension parses to type 1. If
     * there is at least one, it asks for confirmation before joining; otherwise it joins directly.
     * A failed or throwing team query still goes on to the join.
     */
    private void checkAddMultipleStudyGroup(){

        IMManager.queryTeamList(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teams) {

                int num = 0;

                for (Team team : teams) {
                    LogCat.e(TAG,"---checkAddMultipleStudyGroup----" + team.getName());
                    // Gson returns null for a null or empty extension string, and the null check
                    // then skips that team.
                    TeamExtServer teamExtServer = new Gson().fromJson(team.getExtServer(), TeamExtServer.class);
                    if (teamExtServer != null && teamExtServer.getType() == 1) {

                        if (team.isMyTeam()) {
                            num++;
                        }
                    }
                }

                if (num > 0) {
                    CommomDialog commomDialog = new CommomDialog(ReplaceGroupInfoActivity.this, "您已有学习小组，确定加入多个学习小组吗？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Cancelling does nothing; only confirming goes on to the join.
                            if (confirm) {
                                checkStudyGroupNumber();
                            }
                        }
                    }).setTitle("加入小组").setNegativeButton("取消").setPositiveButton("确定");
                    commomDialog.show();
                } else {
                    checkStudyGroupNumber();
                }

            }

            @Override
            public void onFailed(int code) {
                checkStudyGroupNumber();
            }

            @Override
            public void onException(Throwable throwable) {

                checkStudyGroupNumber();
            }
        });

    }


    /**
     * Hands straight over to joinGroup with no further check.
     */
    private void checkStudyGroupNumber(){
        joinGroup();
    }

    private void queryGruopInfo(){
        // Passes 0 to the base-class state layout before the request, 2 on success, and 1 on
        // failure or exception.
        setDataErrorLayout(0);
        FriendsImpl.queryStudyGroupInfo(yxTid, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean result) {
                // The state is set before the null check, so a null result leaves mDatas and the
                // page as they were.
                setDataErrorLayout(2);
                if (result != null) {
                    mStudyGroupInfoBean = result;
                    groupId = result.getGroupId();
                    mGroupType = result.getGroupType();

                    // Cleared first so a retry does not duplicate entries. The leader is built
                    // from the info fields and placed ahead of the member list, which may be null.
                    mDatas.clear();
                    mDatas.add(new GroupMemberBean(mStudyGroupInfoBean.getGroupLeaderAvatar(),mStudyGroupInfoBean.getGroupLeaderId(),mStudyGroupInfoBean.getGroupLeaderName()));
                    if (mStudyGroupInfoBean.getGroupMemberInfoList() != null) {
                        mDatas.addAll(mStudyGroupInfoBean.getGroupMemberInfoList());
                    }
                    switchPage();
                }

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                WToast.showText(HouseApplication.getContext(), errMsg);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void switchPage(){

        switch (mGroupType) {
            case 1:
            case 3:

                setTitle("加入群聊");

                // Only the ordinary page is shown here; mStudyPage and mGroupMember are not
                // touched.
                mOrdinaryPage.setVisibility(View.VISIBLE);

                setGroupPicture(mDatas, mOrdinaryGroupAvatar);

                mOrdinaryGroupName.setText(mStudyGroupInfoBean.getGroupName());


                // The head count includes the leader; for example, a leader plus 5 members shows
                // (6人).
                mOrdinaryGroupNumber.setText("(" + mDatas.size() + "人)");

                // Must run before the button label is chosen below.
                checkUser(mDatas);

                if (isGroupMember) {
                    // Non-members keep the label set in the layout.
                    mAddOrdinaryGroup.setText("发消息");
                }

                break;
        }

    }

    private void joinGroup() {

        // The loading dialog is dismissed on every outcome: after the delay on success, and at
        // once on failure or exception.
        LoadingDialog.Build(this).show();

        // Sends the server group id from the info query, while the chat screen and the pinned
        // contact use yxTid.
        FriendsImpl.addGroupUser(groupId, UserInfoManager.getUserID(), new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

                // Waits 2000 ms, then pins the team as a top recent contact and opens the chat,
                // closing this page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoManager.saveTopRecentContact(yxTid,true);


                        LoadingDialog.dismissDialog();


                        MessageChatActivity.startActivity(ReplaceGroupInfoActivity.this,yxTid, 2);
                        ReplaceGroupInfoActivity.this.finish();

                    }
                },2000);


            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                WToast.showText(HouseApplication.getContext(), errMsg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Asks the IM team service to let the user join yxTid with an empty message, then follows the
     * same delayed pin-and-open path as joinGroup. The accounts list is built only for the log
     * line.
     */
    private void applyJoinTeamYxApi(){

        List<String> accounts = new ArrayList<>();
        accounts.add(IMManager.getNimAccount(UserInfoManager.getUserID()));

        LogCat.e("=========",yxTid + "======addGroupUserYxApi======" + new Gson().toJson(accounts, List.class));

        IMManager.applyJoinTeam(yxTid, "", new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        UserInfoManager.saveTopRecentContact(yxTid,true);

                        LoadingDialog.dismissDialog();

                        MessageChatActivity.startActivity(ReplaceGroupInfoActivity.this,yxTid, 2);
                        ReplaceGroupInfoActivity.this.finish();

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

    /**
     * 判断用户是否在群里
     */
    private void checkUser(ArrayList<GroupMemberBean> groupMemberInfoList) {
        // Calls equals on each member's id, so member ids must be non-null. The loop stops at the
        // first match.
        for (GroupMemberBean member : groupMemberInfoList) {
            if (member.getUserId().equals(UserInfoManager.getUserID())) {
                isGroupMember = true;
                break;

            }
        }
    }

    /**
     * 设置图片拼接的头像
     */
    private void setGroupPicture(ArrayList<GroupMemberBean> data, CircleImageView view) {

        // Takes the avatars of at most the first four entries, leader first; for example, 7
        // entries give 4 URLs and 2 entries give 2.
        int count = data.size() > 4 ? 4 : data.size();
        ArrayList<String> urlBitmapList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            urlBitmapList.add(data.get(i).getUserAvatar());
        }
        AvatarUtils.getAvatarList(ReplaceGroupInfoActivity.this, urlBitmapList, view);

    }

    /**
     * Callers pass the team id. It is stored under the extra key groupId and read back into yxTid,
     * not into the groupId field.
     */
    public static void startActivity(Context context, String groupId) {

        Intent intent = new Intent(context, ReplaceGroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

}
