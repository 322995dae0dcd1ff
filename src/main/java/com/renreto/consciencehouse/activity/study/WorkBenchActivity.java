/*
 * Shows the work bench screen. onCreate sets the layout, then initList fills the RecyclerView with
 * a vertical list driven by PlanListAdapter, and startActivity gives callers one call to open it.
 */
package com.renreto.consciencehouse.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.study.adapter.PlanListAdapter;

/**
 * 类的介绍:工作台页面
 */
public class WorkBenchActivity extends BaseActivity {

    @Bind(R.id.work_bench_rcv)
    RecyclerView recyclerView;

    private PlanListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench);
        initList();
    }

    private void initList() {
        // A fixed size lets the list skip re-measuring when its contents change. Disabling nested
        // scrolling leaves scrolling to any scrolling parent in the layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlanListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * No new-task flag is added, so callers should pass an Activity context.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context,WorkBenchActivity.class));
    }
}
