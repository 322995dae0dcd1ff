/*
 * Sends study-group and study-plan requests to the backend through IWPHApi, with one static method
 * per endpoint. Each method either packs its arguments into a fresh HashMap or passes a single
 * value straight to the endpoint. Several methods add the current user's id from UserInfoManager
 * at call time instead of taking it as a parameter. Group, group-plan and introduction endpoints
 * go through Network.getUrlApi, and the daily lists, plan join/cancel, statistics and
 * course-status endpoints go through Network.getLearnCourseUrlApi. The class holds no state
 * besides the log tag, so the methods need no call order, and each returns before its request
 * finishes.
 */
package com.renreto.consciencehouse.bean.study;

import android.util.Log;

import com.renreto.consciencehouse.bean.study.bean.CourseListStatus;
import com.renreto.consciencehouse.bean.study.bean.DailyStudyListResult;
import com.renreto.consciencehouse.bean.study.bean.GroupInfo;
import com.renreto.consciencehouse.bean.study.bean.IntroductionListBean;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.bean.study.bean.QueryPlayCourseBean;
import com.renreto.consciencehouse.bean.study.bean.StudyPlan;
import com.renreto.consciencehouse.bean.study.bean.UserStatisticsRes;
import com.renreto.consciencehouse.bean.studytask.model.StudyPlanListResult;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Static wrappers around IWPHApi. Each method builds its request, runs it on the io scheduler and
 * delivers the result on the main thread. The ElroLorResult then maps onto the callback: isSuccess
 * gives onSuccess(body), otherwise onFailed(status, msg). A transport or parse error gives
 * onException. With a null callback the request is still sent, and its result is dropped.
 */
public class StudyPlanImpl {

    /**
     * Log tag for the Log.e and LogCat.e calls below, except applyStudyPlan, which logs under its
     * own literal tag.
     */
    private static String TAG = "StudyPlanImpl";

    /**
     * 创建普通群
     * @param groupName 群名称
     * @param userIds   群用户
     * @param callback  创建结果回调
     */
    public static void createNormalGroup(String groupName , String userIds , final YRequestCallback<GroupInfo> callback){
        // A new map is built per call, so concurrent calls never share arguments; HashMap keeps no
        // insertion order, so the logged toString may list keys in any order.
        Map<String,Object> args = new HashMap<>();
        args.put("groupName",groupName);
        // The creator is always the logged-in user, read at call time, so callers cannot create a
        // group on another user's behalf through this method.
        args.put("userId",UserInfoManager.getUserID());
        // The userIds key is sent only when TextUtil.isNotEmpty accepts the string, so a request
        // without extra members carries no userIds key at all rather than an empty value.
        if (TextUtil.isNotEmpty(userIds))  args.put("userIds",userIds);
        // Logs the full argument map, member ids included, at error level on every call.
        Log.e(TAG, "createNormalGroup: => " + args.toString() );
        // Subscribing on Schedulers.io moves the request off the caller's thread, and observeOn
        // routes the emitted result back to the main thread so callbacks may touch views.
        Network.getUrlApi(IWPHApi.class).createOrdinaryGroup(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<GroupInfo>>() {
                    // Deliberately empty: the result is handled in onNext, and under RxJava's
                    // contract onCompleted follows it, so nothing remains to report; if the stream
                    // completed without emitting, no callback would fire at all.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the callback is null-checked here; the Throwable is handed over as
                        // received, with no wrapping or logging.
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<GroupInfo> result) {
                        // The null check guards only the callback; result itself is dereferenced
                        // directly, so a null emission would throw inside onNext.
                        if(callback != null){
                            // isSuccess decides the branch; a failure reply reaches onFailed and
                            // never onException, because the request itself succeeded at the
                            // transport level.
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 创建学习群
     * @param groupName 群名称
     * @param orgId     社群Id
     * @param orgName   社群名称
     * @param superCollectionInfo 超级收藏信息
     * @param userIds   群用户
     * @param callback  创建结果回调
     */
    public static void createStudyGroup(String groupName , String userIds , String studyPlanId , String studyPlanName ,
                                        String orgId ,String orgName , String superCollectionInfo , final YRequestCallback<GroupInfo> callback){
        // Builds the study-group request, which carries plan and organization fields alongside the
        // group name, unlike createNormalGroup.
        Map<String,Object> args = new HashMap<>();
        args.put("groupName",groupName);
        // Unlike createNormalGroup, the current user is sent under leaderId, with no userId key.
        args.put("leaderId", UserInfoManager.getUserID());
        // The leader's display name comes from the stored user info via UserInfoBean.getUserName,
        // so it reflects whatever profile was last saved locally.
        args.put("leaderName", UserInfoBean.getUserName(UserInfoManager.getUserInfo()));
        // These plan, organization and collection fields are put unconditionally, so a null
        // argument becomes a null map value; only userIds below is optional.
        args.put("studyPlanId",studyPlanId);
        args.put("studyPlanName",studyPlanName);
        args.put("orgId",orgId);
        args.put("orgName",orgName);
        args.put("superCollectionInfo" , superCollectionInfo);
        if (TextUtil.isNotEmpty(userIds)) args.put("userIds", userIds);

        // Same error-level logging of the full argument map as in createNormalGroup.
        Log.e(TAG, "createStudyGroup: => " + args.toString() );
        // Goes to createStudyPlanGroup through getUrlApi, the same base as plain group creation.
        Network.getUrlApi(IWPHApi.class).createStudyPlanGroup(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<GroupInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse failure reaches the callback here; with a null
                        // callback the error is dropped silently.
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<GroupInfo> result) {
                        if(callback != null){
                            // The GroupInfo body from a successful reply is what callers use to
                            // identify the new group.
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     *
     * @param groupId 群Id
     * @param userIds 用户Ids
     * @param callback 增加用户到学习群之后的回调
     */
    public static void addStudyGroupUser(String groupId , String userIds ,String studyPlanId , String studyPlanName ,
                                         final YRequestCallback<Object> callback){

        // Adds the listed users to an existing group, optionally tagging them with a study plan.
        Map<String,Object> args = new HashMap<>();
        // userId identifies the acting user, while userIds below lists the users being added.
        args.put("userId", UserInfoManager.getUserID());
        args.put("groupId",groupId);
        // Unlike the create methods, userIds is always sent here, even when empty, since adding
        // users is the point of the call.
        args.put("userIds" , userIds);

        // The plan id and name travel as a pair, keyed on the id alone: when studyPlanId passes
        // the check, studyPlanName is sent even if it is null or empty, and when it fails, neither
        // key is sent.
        if(TextUtil.isNotEmpty(studyPlanId)){
            args.put("studyPlanId",studyPlanId);
            args.put("studyPlanName",studyPlanName);
        }

        // No arguments are logged before this request, unlike the group-creation methods.
        Network.getUrlApi(IWPHApi.class).addStudyGroupUser(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                // The success body is typed Object, so callers get whatever the
                                // endpoint returns without a typed model.
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 切换学习计划
     * @param groupId   群Id
     * @param newPlanId 新学习计划Id
     * @param planName  新学习计划名称
     * @param orgId     社群Id
     * @param orgName   社群名称
     * @param oldPlanId 旧计划Id
     * @param userIdList  用户Id，多个用逗号分隔
     * @param callback  切换计划回调
     */
    public static void groupChangePlan(String groupId , String newPlanId , String planName ,
                                       String orgId , String orgName , String superCollectionInfo, String oldPlanId, String userIdList ,
                                       final YRequestCallback<String> callback){

        // Switches a group from one study plan to another; only oldPlanId is optional.
        Map<String,Object> args = new HashMap<>();
        args.put("groupId" , groupId);
        args.put("newPlanId" , newPlanId);
        args.put("planName" , planName);
        // These two keys start with a capital O, while createStudyGroup sends orgId and orgName;
        // each key must match what its own endpoint reads, so keep the spelling per method when
        // editing.
        args.put("OrgId" , orgId);
        args.put("OrgName" , orgName);
        // oldPlanId is left out entirely when empty, for a group that may have no current plan.
        if(TextUtil.isNotEmpty(oldPlanId)){
            args.put("oldPlanId" , oldPlanId);
        }
        args.put("userId", UserInfoManager.getUserID());
        args.put("superCollectionInfo" , superCollectionInfo);
        // Sent as a single string; per the parameter doc, multiple ids are comma-separated, for
        // example "12,34".
        args.put("userIdList",userIdList);
        // Concatenating the map calls its toString, so this logs every argument, including the
        // user id list.
        Log.e(TAG, "groupChangePlan: => " + args );
        Network.getUrlApi(IWPHApi.class).changeStudyPlan(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<String> stringElroLorResult) {
                        if(callback != null){
                            // Same success check as the other methods, only with a differently
                            // named result variable.
                            if(stringElroLorResult.isSuccess()){
                                callback.onSuccess(stringElroLorResult.body);
                            }else{
                                callback.onFailed(stringElroLorResult.status, stringElroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**查询指定查询日期的用户课列表
     *
     * @param queryTime 查询时间
     * @param groupId
     * @param callback
     */
    public static void singleUserDailyStudyList(String queryTime, String groupId, final YRequestCallback<PlayList> callback){
        // Both values are sent unconditionally, so a null groupId becomes a null map value rather
        // than an absent key.
        Map<String,Object> args = new HashMap<>();
        args.put("queryTime", queryTime);
        args.put("groupId", groupId);
        // Uses getLearnCourseUrlApi, the base shared by the daily-list, plan and course-status
        // calls, not getUrlApi.
        Network.getLearnCourseUrlApi(IWPHApi.class).singleUserDailyStudyList(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<PlayList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<PlayList> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 取消学习计划
     * @param planId
     * @param callback
     */
    public static void cancelStudyPlan(long planId,final YRequestCallback<StudyPlan> callback){
        Map<String,Object> args = new HashMap<>();
        // planId is a long here and is boxed to Long in the map, so it is sent as a number;
        // applyStudyPlan converts its String id to the same type.
        args.put("planId",planId);
        Network.getLearnCourseUrlApi(IWPHApi.class).cancelStudyPlan(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<StudyPlan>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures of the cancel request surface here, distinct
                        // from a server refusal, which goes to onFailed.
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<StudyPlan> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 加入学习计划
     * @param planId
     * @param callback
     */
    public static void applyStudyPlan(String planId, final YRequestCallback<StudyPlan> callback){
        Map<String,Object> args = new HashMap<>();
        // Logged under a literal tag, not TAG, so a filter on the class tag will not catch this
        // line.
        LogCat.e("---","---applyStudyPlan---"+planId);
        // Long.valueOf runs on the caller's thread before any request: "42" becomes 42L, while
        // null, "" or "abc" throw NumberFormatException out of this method, no request is sent and
        // the callback is never called.
        args.put("planId",Long.valueOf(planId));
        Network.getLearnCourseUrlApi(IWPHApi.class).addStudyPlan(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<StudyPlan>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<StudyPlan> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 查询指定查询日期的用户课列表
     * @param queryTime 时间，精确到天
     * @param callback 课程一览列表回调
     */
    public static void dailyStudyList(String queryTime , final YRequestCallback<DailyStudyListResult> callback){
        // queryTime goes straight to the endpoint as its only argument rather than inside a map,
        // so whatever format the caller supplies is passed on unchanged.
        Network.getLearnCourseUrlApi(IWPHApi.class).dailyStudyList(queryTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<DailyStudyListResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<DailyStudyListResult> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 我的计划 - 获取我的学习中 学习计划 我的学习 数据
     */
    public static void UserStatisticsRes(final YRequestCallback<UserStatisticsRes> callback){
        // Takes no arguments: no user id or date is passed here, unlike the other
        // statistics-related calls.
        Network.getLearnCourseUrlApi(IWPHApi.class).UserStatisticsRes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<UserStatisticsRes>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<UserStatisticsRes> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 查询所有学习计划列表
     * @param studyPlanId  计划ID
     * @param callback
     */
    public static void getStudyPlanList(String studyPlanId, final YRequestCallback<StudyPlanListResult> callback){
        // With an empty or missing id the map stays empty, so the request is sent with no
        // parameters at all.
        Map<String,Object> args = new HashMap<>();
        if(TextUtil.isNotEmpty(studyPlanId)){
            args.put("studyPlanId",studyPlanId);
        }
        // An empty map and a map holding studyPlanId both go to the same getStudyPlanList
        // endpoint.
        Network.getLearnCourseUrlApi(IWPHApi.class).getStudyPlanList(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<StudyPlanListResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<StudyPlanListResult> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 查询介绍列表
     * @param queryTime  时间
     * @param callback
     */
    public static void introductionList(String queryTime , final YRequestCallback<IntroductionListBean> callback){
        // Only queryTime is sent; getIntroductionList below sends the same key plus a group id to
        // a different endpoint.
        Map<String,Object> args = new HashMap<>();
        args.put("queryTime",queryTime);
        // Routed through getUrlApi, unlike the learn-course list queries above.
        Network.getUrlApi(IWPHApi.class).introductionList(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<IntroductionListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<IntroductionListBean> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches introductions for one group on one date: queryTime and groupId are both always put
     * in the map, even when null, and the reply reaches the callback as IntroductionListBean
     * through the same success and failure split as introductionList.
     */
    public static void getIntroductionList(String queryTime,String groupId , final YRequestCallback<IntroductionListBean> callback){
        Map<String,Object> args = new HashMap<>();
        args.put("queryTime",queryTime);
        args.put("groupId",groupId);
        Network.getUrlApi(IWPHApi.class).getIntroductionList(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<IntroductionListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<IntroductionListBean> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Looks up a group's study plan by passing groupId directly to getStudyPlanByGroupId through
     * getUrlApi; the reply is typed PlayList, the same model the daily-list and course-by-id
     * queries return.
     */
    public static void queryStudyPlan(String groupId , final YRequestCallback<PlayList> callback){
        Network.getUrlApi(IWPHApi.class).getStudyPlanByGroupId(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<PlayList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<PlayList> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 手动完成当前课程的学习状态
     * @param dailyLessonId
     * @param callback
     */
    public static void manualFinshStudy(String dailyLessonId, final YRequestCallback<StudyTaskBean> callback){
        // Marks one daily lesson as finished for the current user; the lesson id is sent as given,
        // with no check.
        Map<String,Object> args = new HashMap<>();
        args.put("dailyLessonId", dailyLessonId);
        // The user id is read from UserInfoManager here and again for the log line, so both
        // reflect the logged-in user at call time.
        args.put("userId", UserInfoManager.getUserID());
        LogCat.e(TAG,dailyLessonId+"----manualFinshStudy---"+UserInfoManager.getUserID());
        // The StudyTaskBean in a successful reply is handed to the caller as the updated task
        // state.
        Network.getLearnCourseUrlApi(IWPHApi.class).manualFinshStudy(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<StudyTaskBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<StudyTaskBean> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 查询课程列表完成状态
     * @param queryTime
     * @param studyPlanId
     * @param callback
     */
    public static void getCourseListStatus(String queryTime, String studyPlanId, final YRequestCallback<List<CourseListStatus>> callback){
        // studyPlanId is optional and sent only when non-empty, while queryTime is always sent.
        Map<String,Object> args = new HashMap<>();
        if (TextUtil.isNotEmpty(studyPlanId)) {
            args.put("studyPlanId", studyPlanId);
        }
        args.put("queryTime", queryTime);
        // Logs the map after both keys are set, so the log shows exactly what is sent.
        LogCat.e(TAG,"----getCourseListStatus------"+args.toString());
        Network.getLearnCourseUrlApi(IWPHApi.class).getCourseListStatus(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<List<CourseListStatus>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<List<CourseListStatus>> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                // The body is a List, so a success with no courses comes through
                                // as whatever list, possibly empty or null, the reply carried.
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 时间加计划Id，根据查询用户计划Id小于指定时间点的数据列表
     * @param queryTime
     * @param planId
     * @param callback
     */
    public static void getCourseListById(String queryTime,String planId, final YRequestCallback<PlayList> callback){
        // Both queryTime and planId are required here; neither is checked before being put in the
        // map.
        Map<String,Object> args = new HashMap<>();
        args.put("queryTime", queryTime);
        args.put("planId", planId);
        // Logs the query before sending; the request then goes through getLearnCourseUrlApi like
        // the other course queries.
        LogCat.e(TAG,"---getCourseListById---"+args.toString());
        Network.getLearnCourseUrlApi(IWPHApi.class).getCourseListById(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<PlayList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<PlayList> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 查看用户付费计划课程
     */
    public static void queryUserPayPlanCourse(String queryTime, final YRequestCallback<QueryPlayCourseBean> callback){
        // queryTime is the only argument; the user is not named in the map, unlike
        // manualFinshStudy.
        Map<String,Object> args = new HashMap<>();
        args.put("queryTime", queryTime);
        LogCat.e(TAG,"---queryUserPayPlanCourse---"+args.toString());
        // The reply model is QueryPlayCourseBean, delivered on the main thread like every other
        // result here.
        Network.getLearnCourseUrlApi(IWPHApi.class).queryUserPayPlanCourse(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<QueryPlayCourseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<QueryPlayCourseBean> stringElroLorResult) {
                        if(callback != null){
                            // Same success and failure split as the other methods; the variable
                            // name does not reflect the QueryPlayCourseBean type it holds.
                            if(stringElroLorResult.isSuccess()){
                                callback.onSuccess(stringElroLorResult.body);
                            }else{
                                callback.onFailed(stringElroLorResult.status, stringElroLorResult.msg);
                            }
                        }
                    }
                });
    }
}
