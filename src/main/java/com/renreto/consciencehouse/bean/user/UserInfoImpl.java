/*
 * Wraps the app's user-related server calls in static methods that report back through a callback.
 * Each method builds its request parameters, gets an IWPHApi proxy from Network, runs the call on
 * Rx's io scheduler and observes the result on the Android main thread through an anonymous
 * Subscriber. That subscriber sends a response whose isSuccess() is true to callback.onSuccess and
 * any other response to callback.onFailed with a status or code and a message. An Rx error goes to
 * callback.onException, and a null callback silently drops the outcome. Apart from the log tag,
 * the calls share no state.
 */
package com.renreto.consciencehouse.bean.user;

import android.util.Log;

import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.CheckVersionBean;
import com.renreto.consciencehouse.bean.user.model.AppUpdateBean;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.bean.user.model.SquareUserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserLearningTimeBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.utils.city.model.Province2;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit.Network;
import retrofit.TokenBean;
import retrofit.callback.SquareResult;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoImpl {
    private static String TAG = "UserInfoImpl";

    /**
     * 检查线上版本
     */
    public synchronized static void checkVersionOnLine(final YRequestCallback<CheckVersionBean> callback) {
        // The synchronized modifier locks UserInfoImpl.class only while the Rx chain is assembled
        // and subscribed. subscribeOn(Schedulers.io()) moves the request to a background thread
        // and observeOn moves every subscriber callback to the main thread. As a result the lock
        // is released before any response arrives, and requests from different callers still run
        // concurrently.
        Network.getUrlApi(IWPHApi.class)
                .checkVersionOnLine(SystemInfoUtil.getAppVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<CheckVersionBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised by the observable, such as a failed connection, reach the
                        // caller as onException and never as onFailed.
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<CheckVersionBean> elroLorResult) {
                        // A response that arrived but is not a success goes to onFailed with
                        // status and msg, and body is forwarded only on success.
                        if (elroLorResult.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(elroLorResult.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(elroLorResult.status, elroLorResult.msg);
                        }
                    }
                });
    }

    /**
     * 版本更新
     */
    public synchronized static void getLiveAppVersion(final YRequestCallback<AppUpdateBean> callback){
        // channelType is sent as the Integer 1 in the parameter map handed to the API method.
        Map<String,Object> params = new HashMap<>();
        params.put("channelType",1);
        // Results are routed as in checkVersionOnLine: body on success, status and msg on failure,
        // and onException on error.
        Network.getUrlApi(IWPHApi.class)
                .getLiveAppVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<AppUpdateBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<AppUpdateBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(elroLorResult.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(elroLorResult.status, elroLorResult.msg);
                        }
                    }
                });
    }
    /**
     * 设置用户头像
     */
    public synchronized static void avatar(File file, final YRequestCallback<AvatarBean> callback) {
        // The whole file becomes the body of a multipart part named "file" that carries the file's
        // own name. file must be non-null, since getName() dereferences it, and the contents are
        // read when the request is written on the io thread.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Network.getUrlApi(IWPHApi.class)
                .avatar(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<AvatarBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<AvatarBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(elroLorResult.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(elroLorResult.status, elroLorResult.msg);
                        }
                    }
                });
    }

    /**
     * 设置用户昵称、用户性别
     *
     * @param nickName
     * @param callback
     */
    public static void updateUserInfo(String imgUrl, String nickName, int sex, final YRequestCallback<UserInfoBean> callback) {
        // Not synchronized itself; it delegates to the synchronized updaeUserInfo with a null
        // province, city and area, so this path never sends any address fields.
        UserInfoImpl.updaeUserInfo(imgUrl, nickName, sex, null, null, null, callback);
    }

    /**
     * 设置用户信息 基本信息，包含加了地址
     * @param avatar
     * @param nickname
     * @param sex
     * @param province
     * @param city
     * @param area
     * @param callback
     */
    public synchronized static void updaeUserInfo(String avatar, String nickname, int sex,
                                                 Province2 province, Province2.CityBean city,
                                                 Province2.AreaBean area,
                                                 final YRequestCallback<UserInfoBean> callback) {

        // Only fields that carry a value are sent, so the server receives a partial update. For
        // example, avatar "", nickname "abc", sex 2 and no address produce {nickname=abc, sex=2}.
        Map<String, Object> updateMessage = new HashMap<>();
        if (TextUtil.isNotEmpty(avatar)) {
            updateMessage.put("avatar", avatar);
        }
        if (TextUtil.isNotEmpty(nickname)) {
            updateMessage.put("nickname", nickname);
        }
        // A sex of 0 is treated as unset and left out of the map.
        if (sex != 0) {
            updateMessage.put("sex", sex);
        }
        // 地址只在省、市、区都有时提交
        if (province != null && city != null && area != null) {
            // The three levels are each sent as an id and name pair, with the area level going
            // under the county keys.
            updateMessage.put("provinceId", province.getId());
            updateMessage.put("provinceName", province.getName());
            updateMessage.put("cityId", city.getId());
            updateMessage.put("cityName", city.getName());
            updateMessage.put("countyId", area.getId());
            updateMessage.put("countyName", area.getName());
        }

        Log.i(TAG, "updateUserInfo() => " + updateMessage);
        // The map is sent as built; if no optional field qualified it is empty and the request is
        // still made.
        Network.getUrlApi(IWPHApi.class)
                .updateUserInfo(updateMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<UserInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<UserInfoBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(elroLorResult.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(elroLorResult.status, elroLorResult.msg);
                        }
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param callback
     */
    public synchronized static void sendValidateCode(final String mobile, final YRequestCallback callback) {
        // The number goes under the key phone. smsMode is chosen from EnvConfig.ENV at call time:
        // "online" only when ENV is 2, and "test" for any other value.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mobile);
        if (EnvConfig.ENV == 2) {//发布环境看此参数
            map.put("smsMode", "online");
        } else {
            map.put("smsMode", "test");
        }
        Network.getUrlApi(IWPHApi.class)
                .sendValidateCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> elroLorResult) {
                        // Unlike most methods here, this one forwards data on success and code on
                        // failure, rather than body and status; its callback is a raw
                        // YRequestCallback.
                        if (elroLorResult.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(elroLorResult.data);
                        } else {
                            if (callback != null)
                                callback.onFailed(elroLorResult.code, elroLorResult.msg);
                        }
                    }
                });
    }

    /**
     * 登录操作
     *
     * @param phone
     * @param code
     * @param callback
     */
    public synchronized static void login(String phone, String code, int oneClickLogin,
                                          String ydToken, String ydAccessToken,
                                          final YRequestCallback<TokenBean> callback) {
        // type is always the Integer 3, and the phone and code go under tel and telCode. ydToken
        // and ydAccessToken are put even when null, since HashMap accepts null values, so the map
        // always holds six entries.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 3);
        map.put("tel", phone);
        map.put("telCode", code);
        map.put("oneClickLogin", oneClickLogin);
        map.put("ydToken", ydToken);
        map.put("ydAccessToken", ydAccessToken);
        // Only the key set is logged, so the phone number, code and tokens themselves do not
        // appear in the log.
        Log.e(TAG, "login: 登录参数 => " + map.keySet());
        Network.getUrlApi(IWPHApi.class)
                .login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<TokenBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<TokenBean> elroLorResult) {
                        // With a null callback the result is dropped, and the debug line is
                        // skipped too, because the whole body sits inside this check.
                        if (callback != null) {
                            LogCat.e(TAG, "---callback---");
                            if (elroLorResult.isSuccess()) {
                                callback.onSuccess(elroLorResult.body);
                            } else {
                                callback.onFailed(elroLorResult.status, elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取IM Token
     */
    public synchronized static void getYxToken(final YRequestCallback<String> callback) {
        Network.getUrlApi(IWPHApi.class)
                .getYxToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<String>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<String> stringElroLorResult) {
                        if (callback != null) {
                            // On success the token string comes from body; on failure the code
                            // field, not status, is passed to onFailed.
                            if (stringElroLorResult.isSuccess()) {
                                callback.onSuccess(stringElroLorResult.body);
                            } else {
                                callback.onFailed(stringElroLorResult.code, stringElroLorResult.msg);
                            }
                        }
                    }
                });
    }
    /**
     * 获取用户信息
     *
     * @param mobile
     * @param callback
     */
    public synchronized static void getUserInfo(String mobile, final YRequestCallback<UserInfoBean> callback) {
        // The number is sent under the key mobile and is also written to the debug log.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        LogCat.e("---", "--getUserInfo--" + mobile);
        Network.getUrlApi(IWPHApi.class)
                .getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<UserInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<UserInfoBean> result) {
                        if (callback != null) {
                            // As in getYxToken, a failure reports code rather than status.
                            if (result.isSuccess()) {
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.code, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取用户学习时间
     *
     * @param userId
     * @param callback
     */
    public synchronized static void getUserLearningTime(String userId, final YRequestCallback<UserLearningTimeBean> callback) {
        // userId is passed straight to the API method instead of being wrapped in a map as in
        // getUserInfo.
        Network.getUrlApi(IWPHApi.class)
                .getUserLearningTime(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<UserLearningTimeBean>>() {
                    @Override
                    public void onCompleted() {
                        //no nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<UserLearningTimeBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 用户行为上报
     *
     * @param callback
     */
    public synchronized static void postUserBehavior(RequestBody body, final YRequestCallback<Object> callback) {
        // The caller builds the RequestBody, including its content type; this method only sends it
        // and routes the response.
        Network.getUrlApi(IWPHApi.class)
                .postUserBehavior(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> result) {
                        // On success body is forwarded as an untyped Object, so a caller that
                        // expects a particular shape has to cast it.
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(result.status, result.msg);
                        }
                    }
                });
    }

    /**
     * vscode上报
     *
     * @param callback
     */
    public synchronized static void takeVscodeBehavior(RequestBody body, final YRequestCallback<Object> callback) {
        // Same flow as postUserBehavior, sent through the takeVscodeBehavior API method with a
        // body that the caller builds.
        Network.getUrlApi(IWPHApi.class)
                .takeVscodeBehavior(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(result.status, result.msg);
                        }
                    }
                });
    }

    /**
     * 学品圈用户信息获取接口
     *
     * @param callback
     */
    public synchronized static void getUserInformation(final YRequestCallback<SquareUserInfoBean> callback) {
        // The user id is read from UserInfoManager each time this method runs, so the request
        // always uses the currently stored id.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserInfoManager.getUserID());
        LogCat.e(TAG, "--getUserInformation---" + params.toString());
        // Goes through geSquareUrlApi rather than getUrlApi, and its responses are parsed as
        // SquareResult instead of ElroLorResult.
        Network.geSquareUrlApi(IWPHApi.class)
                .getUserInformation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SquareResult<SquareUserInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(SquareResult<SquareUserInfoBean> result) {
                        // SquareResult carries data and errorMessage, which are forwarded where
                        // the other methods use body and msg.
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.data);
                        } else {
                            if (callback != null)
                                callback.onFailed(result.status, result.errorMessage);
                        }
                    }
                });
    }

    /**
     * 获取我的模块
     */
    public synchronized static void getCategoryItem(final YRequestCallback<List<HomeTabBean>> callback) {

        LogCat.e(TAG, "--getUserInformation---");
        // No request parameters are built here, and a successful reply's body is handed to
        // onSuccess as a list of HomeTabBean.
        Network.getUrlApi(IWPHApi.class)
                .getCategoryItem()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<List<HomeTabBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onException(e);
                    }

                    @Override
                    public void onNext(ElroLorResult<List<HomeTabBean>> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.body);
                        } else {
                            if (callback != null)
                                callback.onFailed(result.status, result.msg);
                        }
                    }
                });
    }
}
