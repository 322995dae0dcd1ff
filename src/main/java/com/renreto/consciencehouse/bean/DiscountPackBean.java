/*
 * Holds a deadline string and a discount, and tells whether the deadline has passed.
 */
package com.renreto.consciencehouse.bean;

import com.elrolor.yunshllibrary.utils.TimeUtil;

/**
 * 优惠套餐
 */
public class DiscountPackBean {

    private String deadline;
    private float discount;

    public float getDiscount() {
        return discount;
    }

    public String getDeadline() {
        return deadline;
    }

    /**
     * Swaps '-' for '.' so a yyyy-MM-dd deadline parses with the yyyy.MM.dd pattern; a null
     * deadline throws.
     */
    public boolean isOverTime(){
        return TimeUtil.parseTime(deadline.replaceAll("-","."),"yyyy.MM.dd")<System.currentTimeMillis();
    }
}
