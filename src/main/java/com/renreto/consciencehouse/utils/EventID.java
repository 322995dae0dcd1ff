package com.renreto.consciencehouse.utils;

/**
 * Event keys for PropertyObservable: a listener registers for some of them and fireEvent passes
 * the key back to EventCallback.updateView.
 */
public enum EventID {
    JOIN_PLAN_SUECCESS,             //加入学习计划成功
    CREATE_GROUP_SUECCSS,           //创建小组成功
    DATE_GROUP_UNPDATE,             //小组日期更新
    EXPERIENCE_GROUP_LIST,          //跳转心得列表
    COURSE_JUMP_SUECCSS,            //课程跳转成功
    COURSE_UPDATE_SUECCSS,          //课程更新
    HOME_UPDATE_SUECCSS,            //首页更新
    JUMP_SQUARE_TAB,                //跳转广场
    GROUP_WRITE_EXPERIENCE_SUECCSS, //小组写心得成功
    ANDROID_NEW_MSG,                //原生收到新消息
    H5_NEW_MSG                      //H5 新消息
}
