/*
 * Lists the MsgIndexRecord results for the single-conversation search screen in rows from
 * item_search_msg_with_sb. SearchMsgWithSbActivity passes each page of results to it through
 * setDatas and reads rows back with getDatas, both from BaseRecyclerViewAdapter. The holder keeps
 * the avatar, time, name and content views of each row, while binding runs only the base class
 * logic.
 */
package com.renreto.consciencehouse.activity.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

/**
 * Description:查找某人聊天记录的适配器
 */

public class SearchMsgWithSbAdapter extends BaseRecyclerViewAdapter<MsgIndexRecord, SearchMsgWithSbAdapter.SearchMsgWithSbViewHolder> {
    public SearchMsgWithSbAdapter(Context context) {
        super(context);
    }

    @Override
    public SearchMsgWithSbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own row layout with a time field, unlike the shared item_search_msg rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg_with_sb, null);
        return new SearchMsgWithSbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchMsgWithSbViewHolder holder, int position) {
        // Only the base class binding runs, so the four held views are not filled from the record
        // here.
        super.onBindViewHolder(holder, position);


    }

    @Override
    public int getItemCount() {
        // Counts whatever list the activity last passed to setDatas.
        return datas.size();
    }

    class SearchMsgWithSbViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIv;
        private TextView timeTv;
        private TextView nameTv;
        private TextView contentTv;

        /**
         * The ids come from item_search_msg_with_sb, and the content text lives in the view with
         * the desc id.
         */
        public SearchMsgWithSbViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.item_search_msg_with_sb_head_iv);
            timeTv = (TextView) itemView.findViewById(R.id.item_search_msg_with_sb_time_tv);
            nameTv = (TextView) itemView.findViewById(R.id.item_search_msg_with_sb_name_tv);
            contentTv = (TextView) itemView.findViewById(R.id.item_search_msg_with_sb_desc_tv);

        }
    }
}
