/*
 * Inflates item_plan_list_layout for a fixed ten rows; each holder keeps only its root view, and
 * binding writes nothing into it.
 */
package com.renreto.consciencehouse.activity.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renreto.consciencehouse.R;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.MyViewHolder> {

    private Context context;

    public PlanListAdapter(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan_list_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The row count is constant and independent of any data, so the list always shows ten
        // copies of the layout.
        return 10;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
