/*
 * Shows a study group identified by an IM team id and lets the user either join it or open its
 * chat. On creation three asynchronous lookups start together. Member avatars are combined into
 * the head image, the IM team record decides whether the user is already a member, and the backend
 * group record supplies the group id, name and member count, then triggers a plan query. Joining
 * records the user on the backend first, then adds them to the IM team, and only after that opens
 * the chat and closes this screen. Fields filled by these callbacks stay null or false until their
 * responses arrive.
 */
package com.renreto.consciencehouse.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * 加入或者发送消息
 */
public class JoinGroupActivity extends BaseActivity{

    @Bind(R.id.join_group_head_iv)
    ImageView headIv;
    @Bind(R.id.join_group_name_tv)
    TextView nameTv;
    @Bind(R.id.join_group_plan_tv)
    TextView planTv;
    @Bind(R.id.join_group_count_tv)
    TextView countTv;
    @Bind(R.id.join_group_submit_tv)
    TextView submitTv;

    /**
     * IM team id from the launching intent; every lookup and the chat screen are keyed by it.
     */
    private String yxTid;
    /**
     * Set only by the team lookup; while it is still false, a tap on the button takes the join
     * path.
     */
    private boolean isMyTeam;
    /**
     * Backend group id taken from the group record; joining does nothing until it is set.
     */
    private String groupId;
    /**
     * planId and planName are forwarded as they stand to the join request, so they are still null
     * if the plan query has not answered yet.
     */
    private String planId;
    private String planName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        if(getIntent() != null){
            yxTid = getIntent().getStringExtra("yxTid");
        }

        // Must run after yxTid is read, since all three lookups use it.
        getTeamInfo();
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Members go straight to the team chat; everyone else starts the two-step join.
                if(isMyTeam){
                    //跳转聊天界面
                    NewMessageChatActivity.startActivity(JoinGroupActivity.this,yxTid,2);
                }else{
                    //加入小组
                    addGroupUser();
                }
            }
        });
    }

    /**
     * 获取群信息
     */
    private void getTeamInfo() {
        //群头像
        IMManager.getGroupMembersAvatar(yxTid, new IMManager.CallbackGroupMembersAvatar() {
            @Override
            public void onAvatars(String[] userAvatars) {
                // Merges the member avatar urls into one picture arranged by DingLayoutManager,
                // with the default head image as placeholder, and puts it into headIv.
                CombineBitmap.init(JoinGroupActivity.this)
                        .setLayoutManager(new DingLayoutManager())
                        .setSize(52)
                        .setGap(1)
                        .setPlaceholder(R.mipmap.ic_default_head)
                        .setUrls(userAvatars)
                        .setImageView(headIv)
                        .build();
            }
        });
        //获取云信的群信息
        IMManager.searchTeam(yxTid, new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                // The button label follows membership. On failure or exception the layout's label
                // stays and isMyTeam stays false.
                if(team.isMyTeam()){
                    isMyTeam = true;
                    submitTv.setText("发送消息");
                }else{
                    isMyTeam = false;
                    submitTv.setText("加入该小组");
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        //获取群组的信息
        FriendsImpl.queryStudyGroupInfo(yxTid, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean result) {
                // groupId is stored before the plan query starts, so a join tapped after this
                // point has an id to send.
                groupId = result.getGroupId();
                //查询计划信息
                queryStudyPlan(result.getGroupId());
                nameTv.setText(result.getGroupName());
                // The count is wrapped in full-width brackets, e.g. 12 gives "（共12人）".
                countTv.setText("（共"+result.getNumberOfGroup()+"人）");
            }

            @Override
            public void onFailed(int code, String error) {
                WToast.showText(HouseApplication.getContext(), error);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * 根据学习小组ID 查询当前群的计划信息（如果已加入计划）
     * @param groupID 学习小组
     */
    private void queryStudyPlan(String groupID) {
        StudyPlanImpl.queryStudyPlan(groupID, new YRequestCallback<PlayList>() {
            @Override
            public void onSuccess(PlayList result) {
                // A plan without a name hides the plan line instead of showing an empty one. The
                // id and name are stored either way for a later join request.
                if(TextUtil.isNotEmpty(result.getStudyPlanName())){
                    planTv.setText(result.getStudyPlanName());
                    planTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) planTv, View.VISIBLE);
                }else{
                    planTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) planTv, View.GONE);
                }
                planId = result.getStudyPlanId();
                planName = result.getStudyPlanName();
            }

            @Override
            public void onFailed(int code, String error) {
                WToast.showText(HouseApplication.getContext(), error);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /***
     * 添加群成员到云信
     */
    private void addGroupUserYxApi() {
        List<String> accounts= new ArrayList();
        accounts.add(IMManager.getNimAccount(UserInfoManager.getUserID()));
        // Logs the team id together with the account list serialised as JSON.
        LogCat.e("=========",yxTid+"======addGroupUserYxApi======"+new Gson().toJson(accounts,List.class));
        IMManager.addMembers(yxTid, accounts, new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // Waits 2000 ms before dismissing the loader and opening the chat, so the loader
                // stays visible during that pause.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadingDialog.dismissDialog();
                                // Sets the chat screen's static isResume flag before launching it.
                                // Finishing afterwards keeps Back from returning to this join
                                // screen.
                                NewMessageChatActivity.isResume =true;
                                NewMessageChatActivity.startActivity(JoinGroupActivity.this,yxTid,2);
                                JoinGroupActivity.this.finish();
                            }
                        },
                        2000);
            }

            @Override
            public void onFailed(int i) {
                LoadingDialog.dismissDialog();
                // The IM failure code is turned into text by IMManager.getMsgByCode before it is
                // shown.
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(i));
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 加入该小组
     */
    private void addGroupUser(){
        // Without a group id, because the lookup has not answered or has failed, the tap is
        // ignored and no loader appears.
        if(TextUtil.isNotEmpty(groupId)){
            LoadingDialog.Build(this).show();
            // The backend membership is recorded first, and the user is added to the IM team only
            // when it succeeds. Nothing here undoes the backend join if the IM step then fails.
            StudyPlanImpl.addStudyGroupUser(groupId, UserInfoManager.getUserID() , planId, planName, new YRequestCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    addGroupUserYxApi();
                }

                @Override
                public void onFailed(int code, String error) {
                    WToast.showText(HouseApplication.getContext(), error);
                    // Every failure branch, here and in the IM step, dismisses the loader shown
                    // above.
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


    /**
     * Opens the screen for a team id. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * Activity start it.
     */
    public static void startActivity(Context context,String yxTid) {
        Intent startIntent = new Intent(context, JoinGroupActivity.class);
        startIntent.putExtra("yxTid",yxTid);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
}
