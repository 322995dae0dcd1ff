package com.renreto.consciencehouse.bean;

import java.util.List;

/**
 * One page of recommended or live items, with the server's current time and the total count.
 */
public class RecommendHeadBean {
    private List<RecommendBean> data;
    private String nowDate;
    private int totalCount;

    public List<RecommendBean> getData() {
        return data;
    }

    public String getNowDate() {
        return nowDate;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
