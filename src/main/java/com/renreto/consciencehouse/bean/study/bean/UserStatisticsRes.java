/*
 * Holds a user's totals as three integers, each stored and returned unchanged. Because the fields
 * are primitive ints, any total that was never set reads as 0 rather than null, so callers cannot
 * tell a missing value from a real zero.
 */
package com.renreto.consciencehouse.bean.study.bean;

/**
 * ============================================================
 *
 * 描    述：用户统计
 *
 * ============================================================
 **/
public class UserStatisticsRes {

    /**
     * 积分总数
     */
    private int integralSum;
    /**
     * 学习天数
     */
    private int studyDay;
    /**
     * 完成提问数
     */
    private int tipCount;

    public int getIntegralSum() {
        return integralSum;
    }

    public void setIntegralSum(int integralSum) {
        this.integralSum = integralSum;
    }

    public int getStudyDay() {
        return studyDay;
    }

    public void setStudyDay(int studyDay) {
        this.studyDay = studyDay;
    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }
}
