/*
 * Throttles clicks per view id, using a shared static map of the times of accepted clicks.
 */
package com.renvotro.scc.tool;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

/**
 * 页面的快速点击事件处理工具类
 * 使用SystemClock.elapsedRealtime()计算时间间隔，不受系统时间修改的影响。
 */
public class PreventConcurrencyUtil {
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    private static SparseArray<Long> lastClickViewArray = new SparseArray<>();//使用sparseArray保存可以优化内存

    /**
     * 预防快速点击事件，按view的id分别记录点击时间
     * @return 两次点击时间间隔小于指定的时候会返回true
     */
    public static boolean preventClick(View view) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long lastClickTime = lastClickViewArray.get(view.getId(), -1L);
        // A blocked click keeps the old time, and a gap of exactly 1000 ms still blocks: after a
        // click accepted at 5000, clicks at 5800 and 6000 are blocked and 6001 passes. Views
        // without an id share one entry.
        if (currentClickTime - lastClickTime <= MIN_DELAY_TIME) {
            return true;
        }
        lastClickViewArray.put(view.getId(), currentClickTime);
        return false;
    }

}
