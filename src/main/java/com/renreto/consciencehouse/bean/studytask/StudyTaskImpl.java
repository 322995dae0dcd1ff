/*
 * Sends the study-task requests and hands each reply to a YRequestCallback. Every method builds
 * its parameters, gets an API interface from Network, runs the call on an RxJava io thread and
 * delivers results on the Android main thread. Replies go one of three ways: a thrown error
 * reaches onException, a successful result reaches onSuccess with its data, and any other result
 * reaches onFailed. ElroLorResult replies report their status and msg, while LearnResult replies
 * report their code with the fixed text "failed". A null callback is allowed, and the reply is
 * then dropped.
 */
package com.renreto.consciencehouse.bean.studytask;

import com.google.gson.Gson;
import com.renreto.consciencehouse.bean.CourseClassHeadBean;
import com.renreto.consciencehouse.bean.StudyTaskHeadBean;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.COURSEAPI;
import com.renreto.consciencehouse.netlibrary.LEARNAPI;
import com.renreto.consciencehouse.utils.LogCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Network;
import retrofit.callback.LearnResult;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学习任务网络请求
 */

public class StudyTaskImpl {

    /**
     * Asks for tasks with the condition "nooverdued_nodone", passing the token to the API. The
     * synchronized lock covers only building and subscribing, because subscribeOn moves the
     * request itself to an io thread. Replies from concurrent calls may therefore arrive in any
     * order.
     */
    public synchronized static void getUnFinishedTasks(String token, final YRequestCallback<ArrayList<StudyTaskBean>> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("condition","nooverdued_nodone");
        // The map travels with the token as the request parameters, and the reply comes back
        // wrapped in ElroLorResult.
        Network.getLearnUrlApi(LEARNAPI.class).getUnFinishedTasks(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<StudyTaskBean>>>() {
                    // Left empty because every result is delivered from onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Network and response-conversion errors end here instead of reaching
                            // onNext, and the callback receives the raw Throwable.
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<ArrayList<StudyTaskBean>> result) {
                        // isSuccess picks the branch; on failure the server's status and message
                        // are passed on unchanged.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Lists admin-created tasks that are overdue and not done, or done, ten per page. An
     * unsuccessful reply goes to onFailed with result.code.
     */
    public synchronized static void getAdminTasks(String token, int pagenum, final YRequestCallback<StudyTaskHeadBean> callback) {

        // The page number is sent as given, with no check for zero or negative values, next to a
        // fixed page size of 10.
        Map<String, Object> map = new HashMap<>();
        map.put("condition","overdued_nodone_and_done");
        map.put("created_by","admin");
        map.put("page",pagenum);
        map.put("per_page",10);
        // The token goes to the API call as its own argument, separate from the query map.
        Network.getLearnUrlApi(LEARNAPI.class).getAdminTasks(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LearnResult<StudyTaskHeadBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(LearnResult<StudyTaskHeadBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                // Passes the server code through with a fixed message, so the
                                // server's own text never reaches callers from this branch.
                                callback.onFailed(result.code, "failed");
                            }
                        }
                    }
                });
    }

    /**
     * Same query as getAdminTasks without the created_by filter. An unsuccessful reply goes to
     * onFailed with result.code.
     */
    public synchronized static void getFinishedTasks(String token, int pagenum, final YRequestCallback<StudyTaskHeadBean> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("condition","overdued_nodone_and_done");
        map.put("page",pagenum);
        map.put("per_page",10);
        // Goes to the separate getFinishedTasks endpoint, even though its parameters overlap with
        // those of getAdminTasks.
        Network.getLearnUrlApi(LEARNAPI.class).getFinishedTasks(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LearnResult<StudyTaskHeadBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(LearnResult<StudyTaskHeadBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.code, "failed");
                            }
                        }
                    }
                });
    }

    /**
     * Looks up details for course ids and chapter ids in one request, sent as a JSON body to the
     * course API rather than as query parameters. For example, ids ["12"] and chapterIds [] give
     * the body {"course_ids":["12"],"chapter_ids":[]}.
     */
    public synchronized static void getCourseOrChapterInfo(List<String> ids ,List<String> chapterIds, final YRequestCallback<CourseClassHeadBean> callback) {

        String jsonStr = "";
        JSONObject jsonObject = new JSONObject();
        try {

            // Gson turns each list into JSON text, which JSONArray then parses back. A null list
            // becomes "null", which JSONArray rejects with a JSONException.
            JSONArray courseIdArray = new JSONArray(new Gson().toJson(ids));
            JSONArray chapterIdArray = new JSONArray(new Gson().toJson(chapterIds));

            jsonObject.put("course_ids",courseIdArray);
            jsonObject.put("chapter_ids",chapterIdArray);

        } catch (JSONException e) {
            // On a JSONException the error is only printed, and the request still goes out with
            // whatever keys were added before it, possibly an empty object.
            e.printStackTrace();
        }
        jsonStr = jsonObject.toString();

        // Logs the full request body at error level on every call.
        LogCat.e("--","--getCourseOrChapterInfo---" + jsonStr);
        okhttp3.RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonStr);

        // Uses getLearnCourseUrlApi with COURSEAPI, not the learn API the task methods use. Its
        // reply is an ElroLorResult, so failures carry status and msg.
        Network.getLearnCourseUrlApi(COURSEAPI.class).getCourseOrChapterInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseClassHeadBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<CourseClassHeadBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the task id together with the user id from UserInfoManager.getUserID() instead of a
     * token argument; a successful reply delivers its string data.
     */
    public synchronized static void commitUnFinishedTasks(String taskId, final YRequestCallback<String> callback) {

        // The user id is read when the call is built, so it is whatever UserInfoManager holds at
        // that moment.
        Network.getLearnUrlApi(LEARNAPI.class).commitUnFinishedTasks(UserInfoManager.getUserID(), taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LearnResult<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(LearnResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.code, "failed");
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors commitUnFinishedTasks against the unCommitFinishedTasks endpoint, with the same
     * user-id source and the same reply handling.
     */
    public synchronized static void unCommitFinishedTasks(String taskId, final YRequestCallback<String> callback) {

        Network.getLearnUrlApi(LEARNAPI.class).unCommitFinishedTasks(UserInfoManager.getUserID(), taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LearnResult<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(LearnResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.code, "failed");
                            }
                        }
                    }
                });
    }
}
