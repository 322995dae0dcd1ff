// Stand-in for NCalendar 4.x (com.necer.listener): told when the selection or the shown week changes.
package com.necer.listener;

import java.util.List;

public interface OnCalendarChangedListener {
    /**
     * @param didSelectDays    选中的日期，yyyy-MM-dd
     * @param weekOfMonth      显示的这一周是当月第几周
     * @param pagerInitialized 是否是第一次显示
     * @param dateInterval     显示的这一周的第一天和最后一天，yyyy-MM-dd
     */
    void onCalendarChange(List<String> didSelectDays, int weekOfMonth, boolean pagerInitialized, String[] dateInterval);
}
