/*
 * Feeds the home screen's bottom tab bar: each HomeTabBean becomes one tab cell with an icon and a
 * label. The adapter keeps two pieces of shared state: the selected position and an unread-message
 * count. Callers change them through the notifyData overloads or notifyMsgCount, and each of these
 * stores the value and calls notifyDataSetChanged so that getView redraws the cells. getView
 * recycles cells through a ViewHolder tag and marks the cell at the selected position as selected.
 * It shows the unread badge only on the tab whose bean index is 5, and only while the count is
 * positive.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部TAB的数据
 */

public class HomeTabAdapter extends BaseAdapter {
    private List<HomeTabBean> mDataList = new ArrayList<>();

    private Context mContext;
    /**
     * Starts at 0, so the first cell is drawn selected before any call; it is compared with list
     * positions, not bean indexes.
     */
    private int mSelectPosition = 0;
    /**
     * Only its sign matters: any positive value shows the badge.
     */
    private int msgCount = 0;

    public HomeTabAdapter(Context context, List<HomeTabBean> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
    }

    /**
     * A null list is ignored, which keeps the previous list and display unchanged.
     */
    public void notifyData(List<HomeTabBean> mDataList ) {
        if(mDataList != null) {
            this.mDataList = mDataList;
            notifyDataSetChanged();
        }
    }

    public void notifyData(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
        notifyDataSetChanged();
    }
    public void notifyMsgCount(int count) {
        msgCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.main_tab_layout, null);
            holder = new ViewHolder();
            holder.countMsg = (TextView) convertView.findViewById(R.id.home_tab_message_unread_tv);
            holder.tx = (TextView) convertView.findViewById(R.id.home_tab_message_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.home_tab_message_img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden first because a recycled cell may still carry a visible badge from another tab.
        holder.countMsg.setVisibility(View.GONE);
        HomeTabBean bean = mDataList.get(position);
        int index = bean.getIndex();
        // Example: with msgCount 3 the index-5 tab shows the badge, and with 0 it stays hidden;
        // every other tab always stays hidden.
        if(index == 5) {
            if(msgCount > 0) {
                holder.countMsg.setVisibility(View.VISIBLE);
            }else {
                holder.countMsg.setVisibility(View.GONE);
            }
        }

        holder.tx.setText(bean.getName());
        holder.img.setImageResource(bean.getRes());
        // Selection goes by position, so after a list swap the selected tab is whatever now sits
        // at mSelectPosition.
        holder.img.setSelected(mSelectPosition == position);
        holder.tx.setSelected(mSelectPosition == position);
        return convertView;
    }

    private static class ViewHolder{
        public TextView tx , countMsg;
        public ImageView img;
    }
}
