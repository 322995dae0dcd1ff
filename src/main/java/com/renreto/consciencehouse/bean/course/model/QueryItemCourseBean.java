package com.renreto.consciencehouse.bean.course.model;

import java.io.Serializable;

/**
 * A course of QueryPlayCourseBean.userPayPlanCourse. Nothing reads a member of it yet; Serializable
 * because QueryPlayCourseBean is.
 */
public class QueryItemCourseBean implements Serializable {
}
