/*
 * Lists StudyPlan entries with a checkbox each, and a checkbox tap leaves exactly one plan
 * selected. setStudyPlans must supply a non-null list before the RecyclerView asks for its size.
 * The list is held by reference, so selection flags are written into the caller's StudyPlan
 * objects. A tap clears every other flag, reports the position, then rebinds all rows so each
 * checkbox mirrors its plan's flag.
 */
package com.renreto.consciencehouse.activity.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;

import java.util.List;

public class StudyPlanAdapter extends RecyclerView.Adapter<StudyPlanAdapter.StudyPlanViewHolder> {

    private String TAG = "StudyPlanAdapter";

    private Context context;
    private ItemOnClickListener itemOnClickListener;
    private List<StudyPlan> studyPlans;

    public StudyPlanAdapter(Context context) {
        this.context = context;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setStudyPlans(List<StudyPlan> studyPlans) {
        this.studyPlans = studyPlans;
    }

    @NonNull
    @Override
    public StudyPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_study_plan, null);
        return new StudyPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StudyPlanViewHolder holder, final int position) {
        final StudyPlan studyPlan = studyPlans.get(position);
        holder.nameTv.setText(studyPlan.getPlanName());
        holder.contentTv.setText(studyPlan.getPlanDetail());
        // Shows the plan's user count followed by the text for "people joined", e.g. 12 becomes
        // "12人加入".
        holder.countTv.setText(studyPlan.getUserAccount() + "人加入");


        // Row taps are only reported to VdsAgent; selection changes happen through the checkbox
        // alone.
        holder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Example: with three plans, tapping position 1 sets the flags to false, true,
                // false.
                for (int i=0; i< studyPlans.size();i++){
                    studyPlans.get(i).setSelected(i == position);
                }
                if(itemOnClickListener != null)
                    itemOnClickListener.onClick(position);

                // The full rebind is what unchecks the previously selected row. It also restores a
                // checked box when the already selected plan is tapped again, since the checkbox
                // toggles itself before this listener runs.
                notifyDataSetChanged();
            }
        });

        Log.e(TAG, "onBindViewHolder: "+position + " *** "+studyPlan.isSelected());
        // Set on every bind so a recycled holder never keeps the checked state of an earlier row.
        holder.checkBox.setChecked(studyPlan.isSelected());

    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if setStudyPlans has not been given a list.
        return studyPlans.size();
    }

     class StudyPlanViewHolder extends RecyclerView.ViewHolder{

        CheckBox checkBox;
        TextView nameTv;
        TextView contentTv;
        TextView countTv;
        RelativeLayout itemRl;

        public StudyPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRl = itemView.findViewById(R.id.item_study_plan_rl);
            checkBox = itemView.findViewById(R.id.item_study_plan_check_box);
            nameTv = itemView.findViewById(R.id.item_study_plan_name_tv);
            contentTv = itemView.findViewById(R.id.item_study_plan_content_tv);
            countTv = itemView.findViewById(R.id.item_study_plan_count_tv);
        }
    }

    public interface ItemOnClickListener{
        void onClick(int position);
    }
}
