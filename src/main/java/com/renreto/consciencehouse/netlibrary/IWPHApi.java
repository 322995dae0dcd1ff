/*
 * Declares the app's main Retrofit service, in which each method maps one server endpoint to an
 * RxJava Observable: login and profiles, friends and groups, chat rooms, study plans, live
 * streams, orders and uploads. Retrofit builds the implementation, so a request goes out only when
 * its Observable is subscribed to, and each new subscription sends it again. Inputs come in one of
 * four forms: a Map used as a POST body or query map, a ready-made RequestBody, a single path or
 * query value, or a multipart part. Replies are read into ElroLorResult, except for the three
 * externalInteraction endpoints, which use SquareResult, so their callers must unwrap a different
 * envelope.
 */
package com.renreto.consciencehouse.netlibrary;

import com.renvotro.scc.bean.BatchRoomResponseBean;
import com.renvotro.scc.bean.GetGroupInfoResponseBean;
import com.renvotro.scc.bean.OnlineTimeBean;
import com.renreto.consciencehouse.alipush.AliLivePullUrlBean;
import com.renreto.consciencehouse.alipush.AliLivePushUrlBean;
import com.renreto.consciencehouse.alipush.PreviousGuideListBean;
import com.renreto.consciencehouse.bean.AdvertisementBean;
import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.CheckVersionBean;
import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.bean.LogBean;
import com.renreto.consciencehouse.bean.LreanBean;
import com.renreto.consciencehouse.bean.MyCredential;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.bean.friends.model.FollowerBean;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.friends.model.FriendListRes;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.pay.Order;
import com.renreto.consciencehouse.bean.pay.WXPayResult;
import com.renreto.consciencehouse.bean.search.ResultKeyWord;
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
import com.renreto.consciencehouse.bean.user.model.AppUpdateBean;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.bean.user.model.SquareUserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserLearningTimeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit.TokenBean;
import retrofit.callback.SquareResult;
import retrofit.callback.ElroLorResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface IWPHApi {
    //-----用户------------------------
    //登录
    @POST("app/login")
    Observable<ElroLorResult<TokenBean>> login(@Body Map<String, Object> params);

    //保存用户信息
    @POST("app/updateUserInfo")
    Observable<ElroLorResult<UserInfoBean>> updateUserInfo(@Body Map<String, Object> params);

    //完善用户信息
    @POST("newapp/friend/improveUserInfo")
    Observable<ElroLorResult<UserInfoBean>> improveUserInfo(@Body Map<String, Object> params);

    //获取用户信息
    @POST("app/getUserInfo")
    Observable<ElroLorResult<UserInfoBean>> getUserInfo(@Body Map<String, Object> params);

    //获取好友信息
    @GET("app/getFriendDetail")
    Observable<ElroLorResult<FriendBean>> getFriendDetail(@QueryMap Map<String, Object> params);

    //验证码
    @POST("app/sendVerifyCode")
    Observable<ElroLorResult<Object>> sendValidateCode(@Body Map<String, Object> params);

    //多功能
    @POST("app/multifunction")
    Observable<ElroLorResult<Object>> multifunction(@Body Map<String, Object> params);

    //获取用户学习时长
    @GET("app/userAchievement/{user_id}")
    Observable<ElroLorResult<UserLearningTimeBean>> getUserLearningTime(@Path("user_id") String userId);

    //查询用户是否已登录
    @GET("user/isLoginApp/{user_id}")
    Observable<ElroLorResult<Object>> isLoginApp(@Path("user_id") String userId);

    //获取广场用户信息
    @GET("externalInteraction/getUserInformation")
    Observable<SquareResult<SquareUserInfoBean>> getUserInformation(@QueryMap Map<String, Object> params);

    //获取cos
    @GET("base/getCredential")
    Observable<ElroLorResult<MyCredential>> getCOSAuth();


    //--- admin-------modify逻辑-----------------------
    //广告
    @GET("base/system/screenAdvertisement")
    Observable<ElroLorResult<AdvertisementBean>> getScreenAdvertisement(@Query("item") String item);

    //学习意识时间
    @GET("app/getLearningConscienceTimeList")
    Observable<ElroLorResult<ArrayList<String>>> getLearningConscienceTimeList();

    //企业规模
    @GET("app/getEnterpriseScaleList")
    Observable<ElroLorResult<ArrayList<String>>> getEnterpriseScaleList();

    //职位列表
    @GET("app/getPositionList")
    Observable<ElroLorResult<ArrayList<String>>> getPositionList();


    //推荐 只是头 下面的直接webview To H5
    @GET("app/getRecommendedList")
    Observable<ElroLorResult<RecommendHeadBean>> getRecommendedList(@QueryMap Map<String, Object> params);

    //内容详情
    @GET("app/getContentDetails")
    Observable<ElroLorResult<ContentDetailsBean>> getContentDetails(@QueryMap Map<String, Object> params);

    //学习 只是头
    @GET("app/getVideoLiveList")
    Observable<ElroLorResult<RecommendHeadBean>> getVideoLiveList(@QueryMap Map<String, Object> params);

    //电台列表 讲座列表
    @GET("app/getProgramList")
    Observable<ElroLorResult<ArrayList<TransceiverBean>>> getProgramList(@QueryMap Map<String, Object> params);
    //----------------icon asset 从接口来---------------------图片---------
    //获取直播标签切换类型 icon asset 从接口来
    @GET("app/getLiveItem")
    Observable<ElroLorResult<ArrayList<LiveTagBean>>> getLiveItem();

    //获取首页Tab 从接口来
    @GET("app/getCategoryItem")
    Observable<ElroLorResult<List<HomeTabBean>>> getCategoryItem();

    //-----------------------电台  讲座取真流------------------------
    //直播普通房（听讲座）
    @GET("app/getLiveStream/{topicId}")
    Observable<ElroLorResult<Object>> getLiveStream(@Path("topicId") String topicId);

    //直播普通房behavior
    @POST("app/takeAudienceBehavior")
    Observable<ElroLorResult<Object>> postUserBehavior(@Body RequestBody params);

    //------其他------------------------
    //日志上传开关
    @GET("base/system/imeiSwitch")
    Observable<ElroLorResult<LogBean>> uploadLogs(@Query("imei") String imei);

    //  意识群聊相关----------------------------


    //获取云信token
    @GET("app/getYxToken")
    Observable<ElroLorResult<String>> getYxToken();

    //根据手机号搜索用户信息
    @GET("newapp/search/byMobile")
    Observable<ElroLorResult<ResultKeyWord>> searchByMobile(@Query("mobile") String mobile);

    //不需要介绍消息的申请加好友
    @POST("newapp/addFriend")
    Observable<ElroLorResult<Object>> addFriend(@Body Map<String, Object> params);




    //获取群成员列表
    @GET("newapp/chat/getGroupInfo")
    Observable<ElroLorResult<GetGroupInfoResponseBean>> getGroupInfo(@QueryMap Map<String, Object> params);

    //群修改
    @POST("newapp/updateGroupInfo")
    Observable<ElroLorResult<Object>> updateGroupInfo(@Body Map<String, Object> params);

    //设置群
    @POST("app/settingGroup")
    Observable<ElroLorResult<Object>> settingGroup(@Body Map<String, Object> params);

    //创建群
    @POST("app/addStudyGroup")
    Observable<ElroLorResult<BaseGroupBean>> addStudyGroup(@Body Map<String, Object> params);

    //创建群
    @POST("newapp/createStudyGroup")
    Observable<ElroLorResult<BaseGroupBean>> createStudyGroup(@Body Map<String, Object> params);

    //创建群
    @POST("app/addOrdinaryGroup")
    Observable<ElroLorResult<BaseGroupBean>> addOrdinaryGroup(@Body Map<String, Object> params);


    //----------拉群-------------
    //阿里拉流地址
    @GET("newapp/studyPlan/livePull")
    Observable<ElroLorResult<AliLivePullUrlBean>> getLivePullUrl(@QueryMap Map<String, Object> params);

    //阿里推流地址
    @GET("newapp/studyPlan/livePush")
    Observable<ElroLorResult<AliLivePushUrlBean>> getLivePushUrl(@QueryMap Map<String, Object> params);

    //创建学习群组
    @POST("newapp/studyPlan/createStudyGroup")
    Observable<ElroLorResult<GroupInfo>> createStudyPlanGroup(@Body Map<String, Object> params);

    //创建普通群
    @POST("newapp/studyPlan/createOrdinaryGroup")
    Observable<ElroLorResult<GroupInfo>> createOrdinaryGroup(@Body Map<String, Object> params);

    //解散群
    @POST("newapp/studyPlan/removeGroup")
    Observable<ElroLorResult<Object>> removeGroup(@Body Map<String, Object> params);

    //修改学习计划
    @POST("newapp/studyPlan/changeStudyPlan")
    Observable<ElroLorResult<String>> changeStudyPlan(@Body Map<String, Object> params);

    //添加学习计划
    @POST("studyplan/newapp/plan/addStudyPlan")
    Observable<ElroLorResult<StudyPlan>> addStudyPlan(@Body Map<String, Object> params);

    //取消学习计划
    @POST("studyplan/newapp/plan/cancelStudyPlan")
    Observable<ElroLorResult<StudyPlan>> cancelStudyPlan(@Body Map<String, Object> params);


    //查询课程
    @GET("studyPlan/newapp/plan/getCourseListById")
    Observable<ElroLorResult<PlayList>> getCourseListById(@QueryMap Map<String, Object> params);

    //查询单个用户每日学习列表
    @GET("studyplan/newapp/plan/singleUserDailyStudyList")
    Observable<ElroLorResult<PlayList>> singleUserDailyStudyList(@QueryMap Map<String, Object> params);

    //查询课程信息
    @GET("studyplan/newapp/plan/queryUserPayPlanCourse")
    Observable<ElroLorResult<QueryPlayCourseBean>> queryUserPayPlanCourse(@QueryMap Map<String, Object> params);


    //根据群id获取学习计划
    @GET("newapp/studyPlan/getStudyPlanByGroupId")
    Observable<ElroLorResult<PlayList>> getStudyPlanByGroupId(@Query("groupId") String groupId);

    //添加成员到学习计划群
    @POST("newapp/studyPlan/addGroupUser")
    Observable<ElroLorResult<Object>> addStudyGroupUser(@Body Map<String, Object> params);

    //添加消息提醒
    @POST("newapp/releaseTips")
    Observable<ElroLorResult<Object>> releaseTips(@Body Map<String, Object> params);

    //添加人员到意识平台群 (导入成员)
    @POST("newapp/studyPlan/addGroupUser")
    Observable<ElroLorResult<Object>> addGroupUser(@Body Map<String, Object> params);

    //通过云信IID进入房间首次获取接口
    @POST("newapp/chat/intoRoom")
    Observable<ElroLorResult<Object>> intoRoom(@Body RequestBody jsonObjectBody);

    //离开房间时调接口
    @POST("newapp/chat/exitRoom")
    Observable<ElroLorResult<Object>> exitRoom(@Body RequestBody jsonObjectBody);

    //清空成员
    @POST("newapp/chat/cleanRoom")
    Observable<ElroLorResult<Object>> cleanRoom(@Body RequestBody jsonObjectBody);

    //撤销房间时调接口
    @POST("newapp/chat/closeRoom")
    Observable<ElroLorResult<Object>> closeRoom(@Body RequestBody jsonObjectBody);

    //批量添加房间
    @POST("newapp/chat/batchAddRoom")
    Observable<ElroLorResult<BatchRoomResponseBean>> batchAddRoom(@Body RequestBody jsonObjectBody);

    //批量加入房间
    @POST("newapp/chat/batchJoinRoom")
    Observable<ElroLorResult<BatchRoomResponseBean>> batchJoinRoom(@Body RequestBody jsonObjectBody);

    //获取当前时间戳
    @GET("newapp/chat/getNowDate")
    Observable<ElroLorResult<OnlineTimeBean>> getNowDate();

    //根据多字段搜索用户
    @GET("newapp/search/byKeywords")
    Observable<ElroLorResult<ResultKeyWord>> byKeyWords(@QueryMap Map<String, Object> params);


    //获取好友列表
    @GET("newapp/friend/getFriendList")
    Observable<ElroLorResult<FriendListRes>> getFriendList(@QueryMap Map<String, Object> params);

    //获取关注用户列表
    @GET("externalInteraction/getAttentionUser")
    Observable<SquareResult<FollowerBean>> getAttentionUser(@QueryMap Map<String, Object> params);

    //获取我关注的用户列表
    @GET("externalInteraction/getMyAttentionUser")
    Observable<SquareResult<FollowerBean>> getMyAttentionUser(@QueryMap Map<String, Object> params);


    //修改备注
    @POST("newapp/updateFriendAlias")
    Observable<ElroLorResult<String>> updateFriendAlias(@Body Map<String, Object> params);

    //修改校验方式
    @POST("newapp/updateCheckStatus")
    Observable<ElroLorResult<FriendBean>> updateCheckStatus(@Body Map<String, Object> params);

    //删除好友
    @POST("newapp/deleteFriend")
    Observable<ElroLorResult<Object>> deleteFriend(@Body Map<String, Object> params);


    //认知论题--------------------------------


    //查询学习计划列表(数据统计)
    @GET("studyplan/newapp/plan/studyPlanList")
    Observable<ElroLorResult<StudyPlanListResult>> getStudyPlanList(@QueryMap Map<String, Object> params);


    //查询课程的状态 (视频)
    @GET("studyplan/newapp/plan/getCourseListStatus")
    Observable<ElroLorResult<List<CourseListStatus>>> getCourseListStatus(@QueryMap Map<String, Object> params);

    //查询单个用户每日的课程和听课状态
    @GET("studyplan/newapp/plan/dailyStudyList")
    Observable<ElroLorResult<DailyStudyListResult>> dailyStudyList(@Query("queryTime") String time);

    //查看用户统计接口
    @GET("studyplan/newapp/plan/userStatistics")
    Observable<ElroLorResult<UserStatisticsRes>> UserStatisticsRes();

    //生成订单
    @POST("order/newapp/order/creatOrder")
    Observable<ElroLorResult<Order>> getOrder(@Body Map<String, Object> params);

    //微信支付
    @POST("pay/app/wxUnifiedOrder")
    Observable<ElroLorResult<WXPayResult>> pay(@Body Map<String, Object> params);
    //结束直播
    @POST("newapp/studyPlan/liveOver")
    Observable<ElroLorResult<Object>> liveOver(@Body Map<String, Object> params);
    //直播回调
    @POST("newapp/studyPlan/liveStreamingCallBack")
    Observable<ElroLorResult<Object>> liveStreamingCallBack(@Body Map<String, Object> params);

    //云信退群
    @POST("newapp/studyPlan/exitGroup")
    Observable<ElroLorResult<Object>> exitGroup(@Body Map<String, Object> params);

    //云信踢出群
    @POST("newapp/studyPlan/kickGroupUser")
    Observable<ElroLorResult<Object>> kickGroupUser(@Body Map<String, Object> params);
    //改变群主
    @POST("newapp/changeGroupOwner")
    Observable<ElroLorResult<Object>> changeGroupOwner(@Body Map<String, Object> params);

    //检查版本
    @GET("app/checkVersionOnLine/{version}")
    Observable<ElroLorResult<CheckVersionBean>> checkVersionOnLine(@Path("version") String version);

    //-------------论题接口----------------------------
    //获取课程介绍列表
    @GET("newapp/studyPlan/introductionList")
    Observable<ElroLorResult<IntroductionListBean>> introductionList(@QueryMap Map<String, Object> params);

    //获取课程介绍列表
    @GET("newapp/studyPlan/getIntroductionList")
    Observable<ElroLorResult<IntroductionListBean>> getIntroductionList(@QueryMap Map<String, Object> params);

    //历史页面
    @POST("/newapp/studyPlan/getPreviousGuideList")
    Observable<ElroLorResult<PreviousGuideListBean>> getPreviousGuideList(@Body Map<String, Object> params);

    //广场
    //获取app版本
    @GET("app/getLiveAppVersion")
    Observable<ElroLorResult<AppUpdateBean>> getLiveAppVersion(@QueryMap Map<String, Object> params);

    //发表聊天自定义消息
    @POST("app/chatRoomSendMsg")
    Observable<ElroLorResult<Object>> sendChatRoomMessage(@Body Map<String, Object> params);

    //获取我的群组
    @GET("app/getMyGroupList")
    Observable<ElroLorResult<BaseGroupBean>> getMyGroupList(@QueryMap Map<String, Object> params);

    /**
     * Sends every map entry as a URL-encoded query parameter on app/queryStudyGroupInfo, with each
     * value turned into text. The map must hold no null keys or values, and an empty map sends the
     * bare path. The reply's payload is read into StudyGroupInfoBean inside ElroLorResult.
     */
    @GET("app/queryStudyGroupInfo")
    Observable<ElroLorResult<StudyGroupInfoBean>> queryStudyGroupInfo(@QueryMap Map<String, Object> params);

    /**
     * Sends a GET with no path or query values. The payload is read into LreanBean inside
     * ElroLorResult.
     */
    @GET("app/course/queryCourseCount")
    Observable<ElroLorResult<LreanBean>> queryCourseCount();

    //上报行为
    @POST("app/takeVscodeBehavior")
    Observable<ElroLorResult<Object>> takeVscodeBehavior(@Body RequestBody jsonObjectBody);

    //头像
    @Multipart
    @POST("app/uploadHead")
    Observable<ElroLorResult<AvatarBean>> avatar(@Part MultipartBody.Part part);

    //手动完成学习
    @POST("studyPlan/newapp/plan/manualFinshStudy")
    Observable<ElroLorResult<StudyTaskBean>> manualFinshStudy(@Body Map<String, Object> params);

    //上传文件
    @Multipart
    @POST("/base/upload")
    Observable<ElroLorResult<String>> upload(@Part MultipartBody.Part part);
}
