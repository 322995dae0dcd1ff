package com.renreto.consciencehouse.bean;

/**
 * Answer of the learning-days query: count is the number of days learned.
 */
public class LreanBean {
    private long count;

    public long getCount() {
        return count;
    }
}
