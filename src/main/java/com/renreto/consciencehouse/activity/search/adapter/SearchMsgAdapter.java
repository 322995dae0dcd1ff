/*
 * Lists message search results (MsgIndexRecord) in rows inflated from the shared item_search_msg
 * layout. The holder finds the avatar, name and description views once per row, while binding only
 * runs the base class logic from BaseRecyclerViewAdapter.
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
 * Description:信息搜索结果的适配器
 */

public class SearchMsgAdapter extends BaseRecyclerViewAdapter<MsgIndexRecord, SearchMsgAdapter.SearchMsgAdapterViewHolder> {

    private String TAG = SearchMsgAdapter.class.getSimpleName();

    public SearchMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public SearchMsgAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same row layout used by the contact and group search adapters, so the view
        // ids below match theirs.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg, null);
        return new SearchMsgAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchMsgAdapterViewHolder holder, int position) {
        // Only the base class binding runs, so no record fields are written into the held views.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the list held by BaseRecyclerViewAdapter.
        return datas.size();
    }

    class SearchMsgAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIv;
        private TextView nameTv;
        private TextView descTv;

        /**
         * The casts depend on item_search_msg declaring these ids with view types that fit.
         */
        public SearchMsgAdapterViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.item_search_msg_head_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_search_msg_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_search_msg_desc_tv);
        }
    }
}
