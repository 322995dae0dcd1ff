/*
 * Lists group search results (GroupInfo) in rows inflated from the shared item_search_msg layout.
 * Binding is left entirely to BaseRecyclerViewAdapter.onBindViewHolder, and the holder keeps no
 * view references.
 */
package com.renreto.consciencehouse.activity.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.search.GroupInfo;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

/**
 * Description:群聊搜索结果的适配器
 */

public class SearchGroupAdapter extends BaseRecyclerViewAdapter<GroupInfo, SearchGroupAdapter.SearchGroupViewHoder> {

    private String TAG = SearchGroupAdapter.class.getSimpleName();
    private String query;

    public SearchGroupAdapter(Context context) {
        super(context);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public SearchGroupViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is the same one used by the contact and message search adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg, null);
        return new SearchGroupViewHoder(view);
    }


    @Override
    public void onBindViewHolder(SearchGroupViewHoder holder, int position) {
        // Only the base class binding runs, and no group fields are written into the row.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the list held by BaseRecyclerViewAdapter.
        return datas.size();
    }

    class SearchGroupViewHoder extends RecyclerView.ViewHolder {
        public SearchGroupViewHoder(View itemView) {
            super(itemView);
        }
    }
}
