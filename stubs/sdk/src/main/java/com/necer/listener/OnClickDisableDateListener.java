// Stand-in for NCalendar 4.x (com.necer.listener): told when a date outside the interval is tapped.
package com.necer.listener;

public interface OnClickDisableDateListener {
    /**
     * @param disableDateTime 点击的日期，yyyy-MM-dd
     */
    void onClickDisableDate(String disableDateTime);
}
