/*
 * Holds an open-course reply: a list of QueryItemCourseBean entries, a date string, a goods id and
 * an integer flag for the user. Each field is stored and returned as given. Because the class is
 * Serializable, an instance can be written out whole, which by Java's rules also needs the list's
 * elements to be serializable.
 */
package com.renreto.consciencehouse.bean.study.bean;

import com.renreto.consciencehouse.bean.course.model.QueryItemCourseBean;

import java.io.Serializable;
import java.util.List;

/**
 * ============================================================
 * 
 * 描    述：开课BEAN
 * 
 * ============================================================
 **/
public class QueryPlayCourseBean implements Serializable {

    private List<QueryItemCourseBean> userPayPlanCourse;

    private String nowDate;

    private String goodsId;

    private int userInPlan;

    public List<QueryItemCourseBean> getUserPayPlanCourse() {
        return userPayPlanCourse;
    }

    public void setUserPayPlanCourse(List<QueryItemCourseBean> userPayPlanCourse) {
        this.userPayPlanCourse = userPayPlanCourse;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getUserInPlan() {
        return userInPlan;
    }

    public void setUserInPlan(int userInPlan) {
        this.userInPlan = userInPlan;
    }
}
