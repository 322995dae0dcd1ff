/*
 * Lists study plans so the user can pick one to join, or, for a group that already has a plan, one
 * to switch to. Intent extras set the mode: an empty old plan id means joining, a non-empty one
 * means changing. The list reloads in onStart each time the screen becomes visible. A choice
 * reaches setSubmitPlan either from the button, which scans the list for the selected plan, or
 * from a web-view event that supplies plan and organisation data directly. setSubmitPlan asks for
 * confirmation only when changing, and changePlan sends the request and reports the result.
 */
package com.renreto.consciencehouse.activity.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.study.adapter.StudyPlanAdapter;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;
import com.renreto.consciencehouse.bean.studytask.model.StudyPlanListResult;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.fragment.study.adapter.JoinPlanAdapter;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * 加入或者更换计划
 */
public class JoinOrChangeActivity extends BaseActivity implements EventCallback {

    @Bind(R.id.join_or_change_rcv)
    RecyclerView recyclerView;
    @Bind(R.id.join_or_change_tv)
    TextView submitTv;

    private JoinPlanAdapter adapter;
    /**
     * The last fetched list; the button acts only while it holds at least one plan.
     */
    private List<StudyPlan> studyPlans;
    /**
     * Copy of the fetched list that StudyPlanAdapter shows in group mode; it is cleared and
     * refilled on every reload.
     */
    private List<StudyPlan> newStudyPlans = new ArrayList<>(); // 新的计划
    private StudyPlan mStudyPlan;
    private StudyPlanAdapter mStudyPlanAdapter;

    private String groupId;
    /**
     * userIdList is passed through to the change request unchanged. superCollectionInfo stays null
     * unless a web-view event sets it.
     */
    private String userIdList; //学习小组成员
    private String superCollectionInfo; //超级协作
    private String oldPlanId;
    private String newPlanId;
    private String newPlanName;
    private String orgStructureId;
    private String orgStructureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The organisation fields start empty rather than null, and only a web-view event
        // overwrites them.
        this.orgStructureId = "";
        this.orgStructureName = "";
        setContentView(R.layout.activity_join_or_change);
        if(getIntent() != null){
            oldPlanId = getIntent().getStringExtra("old_plan_id");
            groupId = getIntent().getStringExtra("group_id");
            userIdList = getIntent().getStringExtra("user_id_list");
        }

        // The button is made visible only when a group id was passed.
        if(TextUtil.isNotEmpty(groupId)){
            submitTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) submitTv, View.VISIBLE);
        }

        setTitle("学习计划");
        // Registers for JOIN_PLAN_SUECCESS so that updateView receives it; the listener is removed
        // again in onDestroy.
        PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.JOIN_PLAN_SUECCESS});

        initList();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list whenever the screen returns to
        // the foreground.
        initData();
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
                if(studyPlans != null && studyPlans.size()>0){
                    // Scans every plan without stopping, so if several are selected the last one
                    // wins. When none is selected, newPlanId keeps whatever value it already held.
                    for(StudyPlan studyPlan : studyPlans){
                        if(studyPlan.isSelected()){
                            mStudyPlan = studyPlan;
                            newPlanId = mStudyPlan.getPlanId();
                            newPlanName = mStudyPlan.getPlanName();
                        }
                    }
                    // Joining needs a chosen plan at this point. Changing goes straight on,
                    // because setSubmitPlan checks for a missing new plan itself.
                    if(TextUtil.isEmpty(oldPlanId)){
                        //加入计划
                        if(TextUtil.isNotEmpty(newPlanId)){
                            setSubmitPlan();
                        }else{
                            WToast.showText(JoinOrChangeActivity.this, "请先选择计划");
                        }
                    }else{
                        //小组 更换计划
                        setSubmitPlan();
                    }
                }
            }
        });
    }

    /**
     * 获取计划列表
     */
    private void initData() {
        StudyPlanImpl.getStudyPlanList(oldPlanId, new YRequestCallback<StudyPlanListResult>() {
            @Override
            public void onSuccess(StudyPlanListResult result) {
                studyPlans = result.getStudyPlanList();
                if(studyPlans != null){
                    // Group mode shows the copy through StudyPlanAdapter, and otherwise the list
                    // itself goes to JoinPlanAdapter. The adapter is set again after every load.
                    if(TextUtil.isNotEmpty(groupId)){
                        newStudyPlans.clear();
                        newStudyPlans.addAll(studyPlans);
                        mStudyPlanAdapter.setStudyPlans(newStudyPlans);
                        recyclerView.setAdapter(mStudyPlanAdapter);
                    }else{
                        adapter.setStudyPlanList(studyPlans);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {
                WToast.showText(JoinOrChangeActivity.this, error);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                WToast.showText(JoinOrChangeActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * 更换计划请求
     */
    private void changePlan() {
        // Computed before the request so the result dialog matches the mode. For example, with an
        // empty old plan id and plan "A", the title is "申请成功" and the text "己申请加入A".
        final boolean isAddPlan = TextUtil.isEmpty(oldPlanId);
        StudyPlanImpl.groupChangePlan(groupId, newPlanId, newPlanName, orgStructureId, orgStructureName, superCollectionInfo, oldPlanId, userIdList, new YRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommomDialog commomDialog = new CommomDialog(JoinOrChangeActivity.this, isAddPlan?"己申请加入"+newPlanName:"已更换为"+newPlanName, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // On acknowledgement it broadcasts DATE_GROUP_UNPDATE with the current
                            // time and the new plan id and name, then closes. Closing the dialog
                            // without confirming leaves the screen open.
                            PropertyObservable.getInstance().fireEvent(EventID.DATE_GROUP_UNPDATE, null, null, new Date(), newPlanId, newPlanName);
                            JoinOrChangeActivity.this.finish();
                        }
                    }
                }).setTitle(isAddPlan?"申请成功":"更换成功").hideNegative(true).setPositiveButton("知道了");
                commomDialog.show();
                VdsAgent.showDialog((Dialog) commomDialog);
            }

            @Override
            public void onFailed(int code, String error) {
                WToast.showText(JoinOrChangeActivity.this, error);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                WToast.showText(JoinOrChangeActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void updateView(EventID id, ShyWebview.WebParamData webParamData, Collection<? extends ShyWebview.WebParamData> shyWebViewList, Object... param) {
        // Acts only in group mode and only when data is present. It replaces the organisation,
        // collaboration and plan fields with the event's values and submits at once. The event id
        // is not checked, so any event this listener receives triggers it.
        if (webParamData !=null && TextUtil.isNotEmpty(groupId)) {
            this.orgStructureId = webParamData.orgId;
            this.orgStructureName = webParamData.orgName;
            this.superCollectionInfo = webParamData.superCollectionInfo;
            this.newPlanId = webParamData.planId;
            this.newPlanName = webParamData.planName;
            setSubmitPlan();

        }

    }

    private void initList() {

        // The button reads "更换" only when a group already has a plan; personal use and a group's
        // first join both read "加入计划".
        if(TextUtil.isNotEmpty(oldPlanId) && TextUtil.isNotEmpty(groupId)){
            //小组更换
            submitTv.setText("更换");
        }else{
            //个人加入 或者 小组加入
            submitTv.setText("加入计划");
        }

        // In group mode JoinPlanAdapter gets a flag that is true when the group has no plan yet.
        // StudyPlanAdapter is always built, so initData can pick either adapter.
        if(TextUtil.isEmpty(groupId)){
            //个人
            adapter = new JoinPlanAdapter(this);
        }else{
            //小组
            adapter = new JoinPlanAdapter(this,TextUtil.isEmpty(oldPlanId)?true:false);
        }
        mStudyPlanAdapter = new StudyPlanAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

    }
    /**
     * 设置提交事件
     */
    private void setSubmitPlan(){
        // Joining submits at once, while changing needs a new plan and then a confirmation.
        final boolean isAddPlan = TextUtil.isEmpty(oldPlanId);
        if(isAddPlan){
            changePlan();
        }else if(TextUtil.isEmpty(newPlanId)){
            WToast.showText(this.getApplicationContext(),"没有选择新的计划");
        }else{
            // isAddPlan is always false in this branch, so the buttons read "暂不更换" and "确定更换".
            CommomDialog commomDialog = new CommomDialog(this, "更换计划后功课将会发生改变，确定要更换吗？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Declining the change closes the whole screen, not just the dialog.
                    if (confirm) {
                        changePlan();
                    } else {
                        finish();
                    }
                }
            }).setNegativeButton( isAddPlan ? "暂不加入":"暂不更换").setPositiveButton(isAddPlan ? "确定加入":"确定更换");
            commomDialog.show();
            VdsAgent.showDialog((Dialog) commomDialog);
        }
    }


    /**
     * The plan id travels as old_plan_id, so an empty or null plan id opens the screen in join
     * mode.
     */
    public static void startActivity(Context context, String groupId, String planId,String userIdList) {
        Intent intent = new Intent(context, JoinOrChangeActivity.class);
        intent.putExtra("old_plan_id", planId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("user_id_list",userIdList);
        context.startActivity(intent);
    }
}
