/*
 * Creates either a study group (group_type extra 1) or a plain group chat (any other value) from
 * one screen. The "next" button in the title bar stays inactive until a name is typed. For a study
 * group, a plan must also be tapped in a list loaded from the server. Tapping the active button
 * disables it, sends the matching create request and, on success, opens CreateSuccessActivity and
 * finishes. Between onCreate and onDestroy the screen also listens on PropertyObservable for
 * plan-joined and group-created events.
 */
package com.renreto.consciencehouse.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.study.adapter.StudyPlanAdapter;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.GroupInfo;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;
import com.renreto.consciencehouse.bean.studytask.model.StudyPlanListResult;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.Collection;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class CreateGroupActivity extends BaseActivity implements EventCallback{
    @Bind(R.id.create_group_study_plan_rcv)
    RecyclerView recyclerView;
    @Bind(R.id.create_group_name_et)
    ClearEditText nameEt;
    @Bind(R.id.create_group_select_study_plan_tv)
    TextView selectPlanTv;
    @Bind(R.id.create_group_label_tv)
    TextView labelTv;

    /**
     * Created in initList, but only attached to the RecyclerView after the plan list arrives.
     */
    private StudyPlanAdapter mStudyPlanAdapter;

    /**
     * planID and planName are set together when a plan row is tapped, and both must be non-empty
     * before a study group can be created.
     */
    private String planID;
    private String planName;
    private String orgStructureId = "";//组织位置Id
    private String orgStructureName = "";//组织位置名称
    private String superCollectionInfo = "";//上级组织信息
    private TextView rightBtn;
    private LoadingDialog loadingDialog;

    private int groupType;//1 为学习小组，其他为群聊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        if(getIntent()!=null){
            // With no extra, groupType is 0, which picks the group-chat texts below.
            groupType=getIntent().getIntExtra("group_type",0);
            if(groupType==1){
                labelTv.setText("小组名称");
                nameEt.setHint("输入小组名称");
                this.setTitle("创建小组");
            }else{
                labelTv.setText("群聊名称");
                nameEt.setHint("输入群聊名称");
                this.setTitle("创建群聊");
            }
        }
        // initList has to run before initData, because the plan request's success callback uses
        // mStudyPlanAdapter. initTitle has to run first as well, since the watcher and the plan
        // click both use rightBtn.
        initTitle();
        initList();
        initData();
        // Registered for two ids only. onDestroy removes the listener.
        PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.JOIN_PLAN_SUECCESS,EventID.CREATE_GROUP_SUECCSS});
    }

    private void initTitle() {
        rightBtn=getRightBtn();
        // Here "selected" means inactive: every place that changes the button sets selected true
        // with clickable false, or selected false with clickable true.
        rightBtn.setSelected(true);
        rightBtn.setClickable(false);
        setBackRightBtn("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(groupType==1){
                    // The name is not checked here. The button only becomes clickable once the
                    // trimmed name is non-empty, and the watcher makes it unclickable again when
                    // the name is cleared.
                    if(!TextUtil.isNotEmpty(planID) || !TextUtil.isNotEmpty(planName)){
                        WToast.showText(getApplicationContext(),"请选择计划");
                        return;
                    }
                    // Disabled before the request so a second tap cannot send a duplicate create.
                    // The failure callbacks re-enable it.
                    rightBtn.setEnabled(false);
                    createStudyGroup();
                }else{
                    rightBtn.setEnabled(false);
                    createNormalGroup();
                }
            }
        });

        nameEt.setType(3);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches trim, so a name of only spaces counts as empty. For example, a
                // study group named "A" with no plan picked stays inactive, and the plan click
                // handler activates it later.
                if(groupType==1){
                    if(TextUtil.isNotEmpty(s.toString().trim()) && TextUtil.isNotEmpty(planID)){
                        rightBtn.setSelected(false);
                        rightBtn.setClickable(true);
                    }else{
                        rightBtn.setSelected(true);
                        rightBtn.setClickable(false);
                    }
                }else{
                    if(TextUtil.isNotEmpty(s.toString().trim())){
                        rightBtn.setSelected(false);
                        rightBtn.setClickable(true);
                    }else{
                        rightBtn.setSelected(true);
                        rightBtn.setClickable(false);
                    }
                }
            }
        });
    }

    private void initData() {
        // Only study groups load plans. For group chats the list never gets an adapter.
        if(groupType==1){
            loadingDialog = LoadingDialog.Build(this);
            loadingDialog.show();
            selectPlanTv.setVisibility(View.VISIBLE);
            StudyPlanImpl.getStudyPlanList(null, new YRequestCallback<StudyPlanListResult>() {
                @Override
                public void onSuccess(StudyPlanListResult studyPlanListResult) {
                    // The loading dialog is dismissed in each of the three outcomes.
                    loadingDialog.dismiss();
                    final List<StudyPlan> studyPlans = studyPlanListResult.getStudyPlanList();
                    // If the list is null, the adapter is never attached, so no plan can be picked
                    // and study-group creation cannot go ahead.
                    if (studyPlans != null) {
                        mStudyPlanAdapter.setStudyPlans(studyPlans);
                        recyclerView.setAdapter(mStudyPlanAdapter);
                        mStudyPlanAdapter.setItemOnClickListener(new StudyPlanAdapter.ItemOnClickListener() {
                            @Override
                            public void onClick(int position) {
                                // position indexes the same studyPlans list the adapter was given.
                                // The handler only ever activates the button, and only when a
                                // trimmed name already exists; it never deactivates it.
                                planID = studyPlans.get(position).getPlanId();
                                planName = studyPlans.get(position).getPlanName();
                                if (TextUtil.isNotEmpty(nameEt.getText().toString().trim())) {
                                    rightBtn.setSelected(false);
                                    rightBtn.setClickable(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onException(Throwable e) {
                    loadingDialog.dismiss();
                    WToast.showText(CreateGroupActivity.this, "网络异常，请稍后重试");
                }

                @Override
                public void onFailed(int i, String s) {
                    loadingDialog.dismiss();
                    WToast.showText(CreateGroupActivity.this, s);
                }
            });
        }
    }

    public void createStudyGroup() {
        // The name is read and trimmed again at request time, so it matches what is shown now, not
        // the text present when the button became active.
        StudyPlanImpl.createStudyGroup(nameEt.getText().toString().trim(), "", planID, planName, "", "", "", new YRequestCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // 成功创建小组，发送邀请组成员的提示消息
                IMManager.sendTipMessage(MessageBuilder.createTipMessage(groupInfo.getTid(), SessionTypeEnum.Team), 1, "成功创建小组，点击邀请组成员");
                // Uses the overload that carries the plan name and id, so the next screen can add
                // members to the plan.
                CreateSuccessActivity.startActivity(CreateGroupActivity.this, nameEt.getText().toString().trim(), planName,
                        groupInfo.getTid(), planID,groupInfo.getGroupId());

                //置顶
                UserInfoManager.saveTopRecentContact(groupInfo.getTid(), true);
                // Closes this screen so Back from the success screen does not return to the form.
                finish();
            }

            @Override
            public void onFailed(int i, String s) {
                // Re-enabling lets the user retry after a failed create.
                rightBtn.setEnabled(true);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                rightBtn.setEnabled(true);
            }
        });
    }

    public void createNormalGroup(){
        StudyPlanImpl.createNormalGroup(nameEt.getText().toString().trim(),"",  new YRequestCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // Uses the overload without plan values; the next screen then reads those extras
                // as null.
                CreateSuccessActivity.startActivity(CreateGroupActivity.this, nameEt.getText().toString().trim(),
                        groupInfo.getTid(), groupInfo.getGroupId());
                // 成功创建群聊，发送邀请成员的提示消息
                IMManager.sendTipMessage(MessageBuilder.createTipMessage(groupInfo.getTid(), SessionTypeEnum.Team), 1, "成功创建群聊，点击邀请成员");
                finish();
            }

            @Override
            public void onException(Throwable e) {
                rightBtn.setEnabled(true);
            }

            @Override
            public void onFailed(int i, String s) {
                rightBtn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, PropertyObservable would keep delivering events to a destroyed activity.
        PropertyObservable.getInstance().removeListener(this);
    }

    private void initList() {
        // Layout manager set now so the list is ready when the adapter is attached after loading.
        mStudyPlanAdapter = new StudyPlanAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Pass 1 for a study group; any other value opens the group-chat form.
     */
    public static void startActivity(Context context,int groupType){
        Intent intent=new Intent(context,CreateGroupActivity.class);
        intent.putExtra("group_type",groupType);
        context.startActivity(intent);
    }

    @Override
    public void updateView(EventID id, ShyWebview.WebParamData data, Collection<? extends ShyWebview.WebParamData> modified, Object... params) {
        if(id== EventID.JOIN_PLAN_SUECCESS){
            if(data!=null){
                // The org fields are copied only while orgStructureName is empty, so the first
                // event that carries a name wins. For example, a first event with orgName "X"
                // fills all three fields, and later events are ignored.
                if(!TextUtil.isNotEmpty(orgStructureName)){
                    orgStructureName=data.orgName;
                    superCollectionInfo=data.superCollectionInfo;
                    orgStructureId=data.orgId;
                }
            }
        }else if(id==EventID.CREATE_GROUP_SUECCSS){
            // CreateSuccessActivity fires this id when it finishes, which closes this screen if it
            // is still open.
            finish();
        }
    }
}
