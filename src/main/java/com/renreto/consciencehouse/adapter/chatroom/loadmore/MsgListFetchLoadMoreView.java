/*
 * Holds the fetch status for the history row and renders it as text on a centred TextView built in
 * code. The adapter sets the status and then calls convert on the row's view to show it.
 */
package com.renreto.consciencehouse.adapter.chatroom.loadmore;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 消息列表顶部"加载更早的消息"那一行：按状态显示加载中、加载失败或没有更多。
 */
public class MsgListFetchLoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * It starts at default, so the first bind of the row triggers a fetch.
     */
    private int mStatus = STATUS_DEFAULT;

    public View createView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#999999"));
        // Truncated: 10 dp at density 2.75 gives 27 px.
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    public void convert(View view) {
        // The view must be the TextView made by createView.
        TextView textView = (TextView) view;
        switch (mStatus) {
            case STATUS_LOADING:
            // The default state shows the loading text too, because binding it starts a fetch at
            // once.
            case STATUS_DEFAULT:
                textView.setText("正在加载...");
                break;
            case STATUS_FAIL:
                textView.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                textView.setText("没有更多消息了");
                break;
            // Unknown codes leave the text unchanged.
            default:
                break;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
