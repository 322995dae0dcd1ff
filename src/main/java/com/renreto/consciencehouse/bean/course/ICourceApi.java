/*
 * Declares the Retrofit service methods that CourseImpl calls, each returning an RxJava Observable
 * of an ElroLorResult wrapped around the parsed body. The paths are relative, so each one resolves
 * against the base URL of the Retrofit instance that Network builds the service from. GET
 * endpoints take their parameters through @QueryMap or @Path, and the one POST sends its map as
 * the request body.
 */
package com.renreto.consciencehouse.bean.course;

import com.renreto.consciencehouse.bean.course.model.BaseCourse;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.HotBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.callback.ElroLorResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ICourceApi {

    @GET("course/newapp/course/getHeadlineList")
    Observable<ElroLorResult<CourseListBean>> getHeadlineList(@QueryMap Map<String, Object> map);

    @GET("api/techplan/catalog")
    Observable<ElroLorResult<ArrayList<CourseListBean>>> catalog(@QueryMap Map<String, Object> map);

    @GET("api/techplan/hot")
    Observable<ElroLorResult<ArrayList<HotBean>>> techplanHot();

    @GET("api/techplan/course")
    Observable<ElroLorResult<BaseCourse>> techplanCourse(@QueryMap Map<String, Object> map);

    @GET("banner/getInnerAdvertisements")
    Observable<ElroLorResult<BaseCourse>> getInnerAdvertisements(@QueryMap Map<String, Object> params);

    /**
     * The id replaces {id} in the path, and Retrofit URL-encodes it.
     */
    @GET("api/techplan/course/{id}")
    Observable<ElroLorResult<CourseListBean>> courseById(@Path("id") String id);

    @GET("api/techplan/node/{id}")
    Observable<ElroLorResult<CourseListBean>> courseNodeById(@Path("id") String id);

    /**
     * Overloads the method above with the same name but a different path, an added query map and a
     * list result; Java picks the variant by the number of arguments.
     */
    @GET("techplan/course/{id}/node")
    Observable<ElroLorResult<ArrayList<CourseListBean>>> courseNodeById(@Path("id") String id, @QueryMap Map<String, Object> map);

    @GET("course/newapp/course/getCatalogueListById")
    Observable<ElroLorResult<CourseListBean>> getCatalogueListById(@QueryMap Map<String, Object> map);

    @GET("course/newapp/course/chapterList")
    Observable<ElroLorResult<CourseDataBean>> chapterList(@QueryMap Map<String, Object> map);

    @GET("course/newapp/course/nodeDetail")
    Observable<ElroLorResult<CourseNodeBean>> nodeDetail(@QueryMap Map<String, Object> map);

    @POST("course/newapp/course/userBehaviorRecord")
    Observable<ElroLorResult<Object>> userBehaviorRecord(@Body Map<String, Object> map);

    @GET("course/newapp/course/courseDetails")
    Observable<ElroLorResult<CourseDataBean>> courseDetails(@QueryMap Map<String, Object> map);
}
