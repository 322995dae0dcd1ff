/*
 * Wraps each course endpoint of ICourceApi in a static method that builds a parameter map, runs
 * the request on the IO scheduler and delivers the outcome on the Android main thread through a
 * YRequestCallback. Every method follows the same path: a transport or conversion error goes to
 * onException, a result whose isSuccess is true hands its body to onSuccess, and any other result
 * passes its status and msg to onFailed. A null callback is tolerated, so the request still runs
 * but its outcome is dropped. getInnerAdvertisements builds its service with Network.getUrlApi,
 * while every other method uses Network.getLearnCourseUrlApi.
 */
package com.renreto.consciencehouse.bean.course;

import com.google.gson.Gson;
import com.renreto.consciencehouse.bean.course.model.BaseCourse;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.HotBean;
import com.renreto.consciencehouse.utils.LogCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no state. The synchronized modifier on each static method locks on the class, but
 * subscribe returns as soon as the work is scheduled on the IO scheduler, so the lock only
 * serializes setting up requests and not their responses.
 */
public class CourseImpl {

    /**
     * Requests banner advertisements with fixed parameters and reports the parsed BaseCourse body
     * to the callback on the main thread.
     */
    public static synchronized void
    getInnerAdvertisements(final YRequestCallback<BaseCourse> callback) {

        // Both query values are constants, so every call sends
        // advertisementType=BannerAdvertisement and item=app.
        Map<String, Object> body = new HashMap<>();
        body.put("advertisementType", "BannerAdvertisement");
        body.put("item", "app");

        // subscribeOn moves the HTTP call off the calling thread and observeOn brings the
        // callbacks back to the main thread, so callback code may touch views; without observeOn
        // the callbacks would run on an IO thread.
        Network.getUrlApi(ICourceApi.class)
                .getInnerAdvertisements(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseCourse>>() {
                    // Nothing is done on completion because the outcome has already been reported
                    // from onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, HTTP errors and conversion errors all end up here;
                        // when the callback is null they are discarded silently.
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<BaseCourse> result) {
                        // A response that arrived and parsed can still report a server-side
                        // failure, so isSuccess decides between passing on the body and reporting
                        // status and msg.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Fetches the child catalog entries of the given catalog; the id is sent as the query
     * parameter parent_id.
     */
    public static synchronized void catalog(String id, final YRequestCallback<ArrayList<CourseListBean>> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("parent_id", id);

        // Uses the learn-course service instance, unlike getInnerAdvertisements.
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .catalog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<CourseListBean>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<CourseListBean>> catalogResult) {
                        // On success the list is passed on as returned, without a null or empty
                        // check, so callers must handle an empty or missing body themselves.
                        if (catalogResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(catalogResult.body);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(catalogResult.status, catalogResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the hot list; the endpoint takes no parameters, so no map is built.
     */
    public static synchronized void techplanHot(final YRequestCallback<ArrayList<HotBean>> callback) {

        Network.getLearnCourseUrlApi(ICourceApi.class)
                .techplanHot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<HotBean>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<HotBean>> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Loads one page of courses in a catalog. pageNum is sent as page_size, so techplanCourse("7",
     * 1, 20, cb) queries catalog_id=7, page_index=1 and page_size=20.
     */
    public static synchronized void techplanCourse(String catalogId, int pageIndex, int pageNum, final YRequestCallback<BaseCourse> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("catalog_id", catalogId);
        body.put("page_index", pageIndex);
        body.put("page_size", pageNum);
        // Logs the outgoing parameters as JSON at error level before the request is built; Gson
        // writes the map as a JSON object.
        LogCat.e("====techplanCourse====","======="+ new Gson().toJson(body,HashMap.class));
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .techplanCourse(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseCourse>>() {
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
                    public void onNext(ElroLorResult<BaseCourse> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Fetches a single course, with the id substituted into the URL path rather than sent as a
     * query parameter.
     */
    public static synchronized void courseById(String id, final YRequestCallback<CourseListBean> callback) {

        Network.getLearnCourseUrlApi(ICourceApi.class)
                .courseById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseListBean>>() {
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
                    public void onNext(ElroLorResult<CourseListBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Fetches a single node through the path api/techplan/node/{id}; the overload below, which
     * takes paging arguments, calls a different path and returns a list.
     */
    public static synchronized void courseNodeById(String id, final YRequestCallback<CourseListBean> callback) {

        Network.getLearnCourseUrlApi(ICourceApi.class)
                .courseNodeById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseListBean>>() {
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
                    public void onNext(ElroLorResult<CourseListBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Pages through the nodes of the given course. The id goes into the path
     * techplan/course/{id}/node, and index and size become page_index and page_size, so index 2
     * with size 10 sends page_index=2 and page_size=10.
     */
    public static synchronized void courseNodeById(String id, int index, int size, final YRequestCallback<ArrayList<CourseListBean>> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("page_index", index);
        body.put("page_size", size);
        // Logs only the course id, not the paging values.
        LogCat.e("======courseNodeById======","==========="+ id);
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .courseNodeById(id, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<CourseListBean>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<CourseListBean>> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Loads the chapter list of a course, sending the id under the key courseId, while nodeDetail
     * and courseDetails use the key id.
     */
    public static synchronized void chapterList(String id, final YRequestCallback<CourseDataBean> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("courseId", id);
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .chapterList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseDataBean>>() {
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
                    public void onNext(ElroLorResult<CourseDataBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Reports viewing progress for a node with a POST that carries the map as its body. The two
     * durations are optional, so userBehaviorRecord("c1", "n1", 0, 30, 1, cb) sends catalogueId,
     * nodeId, watchTime=30 and isText=1 with no courseTotalTime key, while isText is always sent.
     */
    public static synchronized void userBehaviorRecord(String catalogueId, String nodeId, long courseTotalTime,
                                                       long watchTime, int isText, final YRequestCallback<Object> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("catalogueId", catalogueId);
        body.put("nodeId", nodeId);
        // Zero and negative durations are left out rather than sent, so the server sees a missing
        // key instead of 0.
        if (courseTotalTime > 0) {
            body.put("courseTotalTime", courseTotalTime);
        }
        if (watchTime > 0) {
            body.put("watchTime", watchTime);
        }
        body.put("isText", isText);
        // The logged key order follows HashMap iteration and can differ from the order the keys
        // were put.
        LogCat.e("---", "-------userBehaviorRecord------" + body.toString());

        Network.getLearnCourseUrlApi(ICourceApi.class)
                .userBehaviorRecord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>() {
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
                    public void onNext(ElroLorResult<Object> result) {
                        // The body is typed Object, so onSuccess receives whatever the converter
                        // produced for it, which may be null.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Loads the full detail of one node, sent as the query parameter id and parsed into
     * CourseNodeBean.
     */
    public static synchronized void nodeDetail(String id, final YRequestCallback<CourseNodeBean> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .nodeDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseNodeBean>>() {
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
                    public void onNext(ElroLorResult<CourseNodeBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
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
     * Loads a course's details under the same id key and parses them into CourseDataBean, the same
     * type chapterList uses, although the endpoint differs.
     */
    public static synchronized void courseDetails(String id, final YRequestCallback<CourseDataBean> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        Network.getLearnCourseUrlApi(ICourceApi.class)
                .courseDetails(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CourseDataBean>>() {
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
                    public void onNext(ElroLorResult<CourseDataBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.body);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

}
