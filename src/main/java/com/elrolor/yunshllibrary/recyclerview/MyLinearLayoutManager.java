/*
 * Linear layout manager whose canScrollVertically always returns false, so the RecyclerView itself
 * never scrolls vertically.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表作为页面中的一段，不自己滚动，随外层一起滚动（高度随内容）。
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
