package com.renreto.consciencehouse.netlibrary;

import com.renreto.consciencehouse.bean.StudyTaskHeadBean;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.callback.LearnResult;
import retrofit.callback.ElroLorResult;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The three GET methods share users/{userId}/tasks. They differ only in the options map the caller
 * passes and the wrapper they parse into: ElroLorResult for unfinished tasks, LearnResult for the
 * others. The argument named email fills the {userId} segment and is URL-encoded by Retrofit.
 */
public interface LEARNAPI {
    //未完成任务
    @GET("users/{userId}/tasks")
    Observable<ElroLorResult<ArrayList<StudyTaskBean>>> getUnFinishedTasks(@Path("userId") String email,
                                                                          @QueryMap Map<String, Object> options);

//已完成
    @GET("users/{userId}/tasks")
    Observable<LearnResult<StudyTaskHeadBean>> getFinishedTasks(@Path("userId") String email,
                                                                @QueryMap Map<String, Object> options);

//提交
    @POST("users/{userId}/tasks/{taskId}/commits")
    Observable<LearnResult<String>> commitUnFinishedTasks(@Path("userId") String email,
                                                      @Path("taskId") String taskId);
// 取消作业
    @POST("users/{userId}/tasks/{taskId}/undo")
    Observable<LearnResult<String>> unCommitFinishedTasks(@Path("userId") String email,
                                                      @Path("taskId") String taskId);

//管理者 查看学生
    @GET("users/{userId}/tasks")
    Observable<LearnResult<StudyTaskHeadBean>> getAdminTasks(@Path("userId") String email,
                                                      @QueryMap Map<String, Object> options);


}
