/*
 * Shows one row per play list with its study plan name, plus either a nested DailyLessonAdapter
 * for the plan's lessons or a message when there are none. setPlayLists keeps the caller's list
 * without refreshing, so the caller must notify the adapter itself. Tapping a title row passes
 * that row's position to the ItemOnClickListener, if one is set.
 */
package com.renreto.consciencehouse.fragment.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    private Context context;
    private List<PlayList> playLists;
    private ItemOnClickListener itemOnClickListener;

    public PlayListAdapter(Context context) {
        this.context = context;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Stores the reference as given and does not refresh.
     */
    public void setPlayLists(List<PlayList> list) {
        this.playLists = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.item_play_list_layout, null);
        return new MyViewHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        PlayList playList = playLists.get(i);
        holder.titleTv.setText(playList.getStudyPlanName());
        holder.itemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    // Passes the position the row was bound at.
                    itemOnClickListener.onClick(i);
                }
            }
        });
        // Every bind gives the nested list a fresh layout manager.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (playList.getDailyLessonList() != null && playList.getDailyLessonList().size() != 0) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.notData.setVisibility(View.GONE);
            // A fresh nested adapter is built on every bind. It gets the play list's serial
            // number, so lesson jump types 1 and 5 open this group's chat. setMoneVisible(true,
            // true) then shows markers and hides the nested "more" view.
            DailyLessonAdapter dailyLessonAdapter = new DailyLessonAdapter(context, playList.getSerialNo());
            dailyLessonAdapter.setDailyLessonLists(playList.getDailyLessonList());
            dailyLessonAdapter.setMoneVisible(true, true);
            holder.recyclerView.setAdapter(dailyLessonAdapter);
        } else {
            holder.notData.setVisibility(View.VISIBLE);
            LogCat.e(playList.getStudyPlanName(), System.currentTimeMillis() + "----getDailyLessonList----" + TimeUtil.parseTime(playList.getStartTime()));
            // If the start time parses to a millis value later than now, the plan counts as not
            // started. A parse result of 0 or less, or a start time already past, shows the
            // no-lessons-today text instead.
            if (TimeUtil.parseTime(playList.getStartTime()) > 0 && TimeUtil.parseTime(playList.getStartTime()) > System.currentTimeMillis()) {
                holder.notData.setText("计划尚未开始，敬请期待");
            } else {
                holder.notData.setText("今日暂无功课");
            }
            holder.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLl;
        TextView notData;
        TextView titleTv;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            notData = itemView.findViewById(R.id.item_play_not_tv);
            titleTv = itemView.findViewById(R.id.item_play_list_title_tv);
            recyclerView = itemView.findViewById(R.id.item_play_list_rcv);
            itemLl = itemView.findViewById(R.id.item_play_list_title_ll);
        }
    }

    /**
     * The owner supplies this to react to taps on a play list's title row.
     */
    public interface ItemOnClickListener {
        void onClick(int i);
    }
}
