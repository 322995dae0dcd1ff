/*
 * Shows replies as a vertical stack of plain text rows, one per reply, built in code and rebuilt
 * from scratch on each setDatas call.
 */
package com.renreto.consciencehouse.widget.CommentList;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.bean.course.model.ReplyComment;

import java.util.List;

/**
 * 评论下的回复列表，每条回复一行
 */
public class CommentListView extends LinearLayout {

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Clearing first means a second call replaces the rows rather than appending, and passing null
     * leaves the list empty. The 4dp row padding is converted to pixels once per call and shared
     * by every row.
     */
    public void setDatas(List<ReplyComment> datas) {
        removeAllViews();
        if (datas == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (ReplyComment reply : datas) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(0xFF666666);
            textView.setPadding(0, padding, 0, padding);
            textView.setText(reply.getContent());
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
