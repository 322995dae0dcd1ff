/*
 * Groups the introduction entries for one plan with its start flag, start time and id; each
 * accessor stores or returns its field as given.
 */
package com.renreto.consciencehouse.bean.study.bean;

import java.util.List;

/**
 * 描    述：课程介绍头部
 */
public class IntroductionListBean {

    /**
     * The field name itself begins with "get", so its accessors come out as
     * getGetIntroductionDataList and setGetIntroductionDataList.
     */
    private List<IntroductionBean> getIntroductionDataList;
    //是否已经开启，1是，0否
    private int isStart;
    //开启时间，当天
    private String startTime;
    //计划Id
    private String serialNo;

    public List<IntroductionBean> getGetIntroductionDataList() {
        return getIntroductionDataList;
    }

    public void setGetIntroductionDataList(List<IntroductionBean> getIntroductionDataList) {
        this.getIntroductionDataList = getIntroductionDataList;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
