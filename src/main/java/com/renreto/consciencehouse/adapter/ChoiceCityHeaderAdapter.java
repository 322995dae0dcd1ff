/*
 * Shows popular cities as plain grid cells, each a single TextView styled in code and reused
 * whenever the grid hands one back. The list arrives later through updateListView, and until then
 * the grid is empty. Only the name of each CityBean is read.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renreto.consciencehouse.bean.CityBean;

import java.util.List;

/**
 * 选择城市页顶部的热门城市格子
 */
public class ChoiceCityHeaderAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityBean> mDatas;

    public ChoiceCityHeaderAdapter(Context context) {
        super();
        this.mContext = context;
    }

    public void updateListView(List<CityBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until updateListView supplies a non-null list.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public CityBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cityTv;
        if (convertView == null) {
            cityTv = new TextView(mContext);
            cityTv.setGravity(Gravity.CENTER);
            cityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cityTv.setTextColor(Color.parseColor("#333333"));
            cityTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
            // Truncates rather than rounds: at density 2.75 this gives 22 px, not 22.5.
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            cityTv.setPadding(0, padding, 0, padding);
            convertView = cityTv;
        } else {
            // Every cell is a bare TextView, so a recycled view can be cast directly.
            cityTv = (TextView) convertView;
        }
        cityTv.setText(mDatas.get(position).getName());
        return convertView;
    }
}
