/*
 * Lists study plans with each plan's name, detail, joined-user count and a join button whose text
 * and state follow the plan's join status. setStudyPlanList keeps the caller's list and does not
 * refresh, so the caller must set it before the RecyclerView asks for the count and must notify
 * the adapter itself. Tapping a join button that is still open fires JOIN_PLAN_SUECCESS through
 * PropertyObservable. Tapping the row opens the plan's information page in FillFragmentActivity
 * with the plan id and token appended.
 */
package com.renreto.consciencehouse.fragment.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.PropertyObservable;

import java.util.List;

import retrofit.ToKenUtil;

public class JoinPlanAdapter extends RecyclerView.Adapter<JoinPlanAdapter.MyViewHolder> {

    private Context context;
    private String TAG = "JoinPlanAdapter";
    private boolean isAdd;
    private List<StudyPlan> studyPlanList;

    public JoinPlanAdapter(Context context) {
        this.context = context;
    }

    public JoinPlanAdapter(Context context,boolean isAdd) {
        this.context = context;
        this.isAdd = isAdd;
    }

    /**
     * Stores the reference as given, so the caller's later edits are visible at the next bind. The
     * caller must trigger that bind.
     */
    public void setStudyPlanList(List<StudyPlan> studyPlanList){
        this.studyPlanList = studyPlanList;
    }

    @NonNull
    @Override
    public JoinPlanAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_join_study_plan_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        final StudyPlan studyPlan = studyPlanList.get(i);
        myViewHolder.titleTv.setText(studyPlan.getPlanName());
        myViewHolder.contentTv.setText(studyPlan.getPlanDetail());
        myViewHolder.statusTv.setText(studyPlan.getUserAccount() + "人加入");
        // Clears the handler and clickability first because holders are reused. A recycled row
        // from a joinable plan would otherwise stay tappable. In the joinable branch,
        // setOnClickListener makes the view clickable again.
        myViewHolder.joinTv.setOnClickListener(null);
        myViewHolder.joinTv.setClickable(false);
        // Status 1 is "applied", 2 is "joined", and any other value counts as joinable. Only the
        // joinable case gets the selected state and a click handler.
        if(studyPlan.getJoinStatus() == 1){
            //已申请
            myViewHolder.joinTv.setText("已申请");
            myViewHolder.joinTv.setSelected(false);
        }else if(studyPlan.getJoinStatus() == 2){
            //已加入
            myViewHolder.joinTv.setText("已加入");
            myViewHolder.joinTv.setSelected(false);
        }else{
            //立即加入
            myViewHolder.joinTv.setText("加入计划");
            myViewHolder.joinTv.setSelected(true);
            myViewHolder.joinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event carries no plan or position (null, null, 0), so listeners are not
                    // told which plan was tapped.
                    if(isAdd) {
                        PropertyObservable.getInstance().fireEvent(EventID.JOIN_PLAN_SUECCESS, null, null, 0);
                    }else{
                        PropertyObservable.getInstance().fireEvent(EventID.JOIN_PLAN_SUECCESS, null, null, 0);
                    }
                }
            });
        }
        myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件
                FillFragmentActivity.startActivity(context, UrlConstant.PLAN_INFORMATION + studyPlan.getPlanId()+ "&token=" + ToKenUtil.getToken());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Needs setStudyPlanList to have been called first, since the list starts unset.
        return studyPlanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView joinTv;
        TextView titleTv;
        TextView contentTv;
        TextView statusTv;
        RelativeLayout rootView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_join_content_rl);
            joinTv = itemView.findViewById(R.id.item_join_apply_tv);
            titleTv = itemView.findViewById(R.id.item_join_title_tv);
            contentTv = itemView.findViewById(R.id.item_join_content_tv);
            statusTv = itemView.findViewById(R.id.item_join_status_tv);
        }
    }
}
