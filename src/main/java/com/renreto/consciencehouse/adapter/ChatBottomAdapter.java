/*
 * Fills a grid of more-panel entries, building each cell in code as a vertical icon-over-label
 * layout instead of inflating XML. Cells are recycled through a ViewHolder kept in the view's tag,
 * and sizes in dp are converted to pixels with rounding. The list is only held by reference and
 * swapped whole through notifyData.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.bean.ChatBottomBean;

import java.util.List;

/**
 * 聊天输入框"更多"面板的功能格子：图标 + 名称
 */
public class ChatBottomAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatBottomBean> mDataList;

    public ChatBottomAdapter(Context context, List<ChatBottomBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show after the next notify.
     */
    public void notifyData(List<ChatBottomBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public ChatBottomBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only one cell layout exists, so any recycled view can be reused by reading its tag.
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dp(10);
            layout.setPadding(0, padding, 0, padding);
            holder = new ViewHolder();
            holder.img = new ImageView(mContext);
            // The icon is a fixed 48 dp square, and the label sits 5 dp below it.
            layout.addView(holder.img, new LinearLayout.LayoutParams(dp(48), dp(48)));
            holder.tx = new TextView(mContext);
            holder.tx.setGravity(Gravity.CENTER);
            holder.tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.tx.setPadding(0, dp(5), 0, 0);
            layout.addView(holder.tx);
            convertView = layout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both icon and text are set on every bind, so no value carries over from a recycled cell.
        ChatBottomBean bean = mDataList.get(position);
        holder.img.setImageResource(bean.getIconRes());
        holder.tx.setText(bean.getName());
        return convertView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 + 0.5, which truncates to 28
        // px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ViewHolder {
        ImageView img;
        TextView tx;
    }
}
