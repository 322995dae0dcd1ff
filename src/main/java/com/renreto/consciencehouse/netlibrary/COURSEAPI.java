/*
 * Declares one Retrofit POST endpoint that fetches course or chapter nodes; the caller's
 * RequestBody is sent unchanged and the reply is read into CourseClassHeadBean.
 */
package com.renreto.consciencehouse.netlibrary;

import com.renreto.consciencehouse.bean.CourseClassHeadBean;

import okhttp3.RequestBody;

import retrofit.callback.ElroLorResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface COURSEAPI {

    //获取课程或者章节
    @POST("api/techplan/node/list")
    Observable<ElroLorResult<CourseClassHeadBean>> getCourseOrChapterInfo(@Body RequestBody requestBody);

}
