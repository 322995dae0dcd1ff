/*
 * Wraps server calls for content, live and chat-room features as static methods that all follow
 * one path. Each builds a parameter map or passes an id straight through, calls the matching
 * IWPHApi method from Network.getUrlApi, runs it on the RxJava io scheduler and delivers results
 * on the Android main thread. There a successful ElroLorResult goes to the callback's onSuccess,
 * an unsuccessful one to onFailed with the server's status and msg, and any stream error to
 * onException. A null callback is allowed and drops every outcome.
 */
package com.renreto.consciencehouse.bean.contentdetails;

import android.util.Log;

import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;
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
 * The static synchronized modifier holds the class lock only while the map is built and the
 * subscription is set up. Because subscribeOn moves the work to an io thread, the lock does not
 * make two network requests run one after the other.
 */
public class Contentlmpl {
    private static String TAG = "Contentlmpl";

    /**
     * 开播推荐
     */
    public static synchronized void getRecommendedList(long idx, int size, final YRequestCallback<RecommendHeadBean> callback) {
        // The map boxes idx as a Long and size as an Integer, so the two values travel with
        // different wrapper types.
        Map<String, Object> map = new HashMap<>();
        map.put("idx", idx);
        map.put("size", size);
        // The Subscription returned by subscribe is discarded, so callers have no handle to cancel
        // the request, and the callback fires whenever the response arrives.
        Network.getUrlApi(IWPHApi.class).getRecommendedList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<RecommendHeadBean>>() {
                    // This method is empty, and the callback is told only from onNext and onError.
                    // A stream that completed without emitting would leave the caller with no call
                    // at all.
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
                    public void onNext(ElroLorResult<RecommendHeadBean> recommendHeadBeanElroLorResult) {
                        // isSuccess picks the branch. On success the body is passed on unchecked,
                        // so a successful response with a null body reaches onSuccess as null.
                        if (recommendHeadBeanElroLorResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(recommendHeadBeanElroLorResult.body);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(recommendHeadBeanElroLorResult.status, recommendHeadBeanElroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取正在直播的直播/视频列表
     *
     * @param idx      当前页数
     * @param size     每页条数
     * @param type     类型
     */
    public static synchronized void getVideoLiveList(long idx, int size, int type, final YRequestCallback<RecommendHeadBean> callback) {
        // This request has the same shape as getRecommendedList plus a type key, and the key names
        // idx, size and type must match what the server reads.
        Map<String, Object> map = new HashMap<>();
        map.put("idx", idx);
        map.put("size", size);
        map.put("type", type);
        Network.getUrlApi(IWPHApi.class).getVideoLiveList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<RecommendHeadBean>>() {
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
                    public void onNext(ElroLorResult<RecommendHeadBean> result) {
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
     * 获取直播标签
     */
    public static synchronized void getLiveItem(final YRequestCallback<ArrayList<LiveTagBean>> callback) {
        // The method takes no parameters, so no map is built. The body is typed as an ArrayList of
        // LiveTagBean and handed over as is.
        Network.getUrlApi(IWPHApi.class).getLiveItem().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<LiveTagBean>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<LiveTagBean>> result) {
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
     * 获取内容详情
     */
    public static synchronized void getContentDetails(String id, int type, final YRequestCallback<ContentDetailsBean> callback) {
        // Unlike the other maps, these keys start with capitals (ContentId, UserId, Type). UserId
        // is read from UserInfoManager at call time, so the request carries whichever user is
        // stored when the method runs.
        Map<String, Object> map = new HashMap<>();
        map.put("ContentId", id);
        map.put("UserId", UserInfoManager.getUserID());
        map.put("Type", type);
        Network.getUrlApi(IWPHApi.class).getContentDetails(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ContentDetailsBean>>() {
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
                    public void onNext(ElroLorResult<ContentDetailsBean> result) {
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
     * 获取直播相关节目
     *
     * @param videoType 视频类型
     */
    public static synchronized void getProgramList(int videoType, final YRequestCallback<ArrayList<TransceiverBean>> callback) {
        // userId is taken from UserInfoManager, as in getContentDetails. Resouce is always sent as
        // the fixed value 2 regardless of videoType, which is the only value the caller supplies.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("Resouce", 2);
        map.put("VideoType", videoType);
        Network.getUrlApi(IWPHApi.class).getProgramList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<TransceiverBean>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<TransceiverBean>> result) {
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
     * 获取直播流
     *
     * @param id       直播流id
     */
    public static synchronized void getLiveStream(String id, final YRequestCallback<Object> callback) {
        // The id goes straight to IWPHApi.getLiveStream rather than through a map. The body comes
        // back typed only as Object, so the caller must cast it to whatever the server returns.
        Network.getUrlApi(IWPHApi.class).getLiveStream(id).subscribeOn(Schedulers.io())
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
     * 对内容执行操作（如点赞）
     *
     * @param id         唯一id
     * @param type       对象类型
     * @param objectType 操作类型
     */
    public static synchronized void multifunction(String id, final int type, int objectType, final YRequestCallback<Object> callback) {
        // This is a raw Map whose three values come straight from the parameters without checks,
        // so a null id is sent as a null value.
        Map map = new HashMap();
        map.put("id", id);
        map.put("objectType", type);
        map.put("operateType", objectType);

        // This call logs at error level through android.util.Log, whereas sendChatRoomMessage logs
        // through LogCat.d.
        Log.e(TAG, "multifunction() => " + map);
        Network.getUrlApi(IWPHApi.class).multifunction(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ElroLorResult<Object>>() {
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
                // Here the null check wraps both branches, so with a null callback neither
                // isSuccess nor the result fields are touched.
                if (callback != null) {
                    if (result.isSuccess()) {
                        // Unlike the request methods above, onSuccess receives the whole
                        // ElroLorResult, not its body. Callers have to unwrap body themselves.
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(result.status, result.msg);
                    }
                }
            }
        });
    }

    /**
     * 聊天室发言
     *
     * @param fromAccid           发送方账号id
     * @param attach              消息内容
     * @param userId              发言人id
     * @param playlistId          直播id
     * @param roomid              聊天室id
     * @param topicId             主题
     * @param resendFlag          重发标记
     * @param skipHistory         是否跳过历史记录
     * @param needApprovedCount   前置区审核数
     */
    public static synchronized void sendChatRoomMessage(String fromAccid, String msgId,
                                                        String attach, String userId,
                                                        String playlistId, String roomid,
                                                        String topicId, int resendFlag,
                                                        int skipHistory, int needApprovedCount,
                                                        final YRequestCallback<Object>
                                                                callback) {
        // Twelve keys are sent. msgType is a fixed 0, and ext is put with a null value, which
        // HashMap keeps as a present key mapped to null, so how it is written out depends on the
        // converter behind Network.
        Map map = new HashMap<>();
        map.put("attach", attach);
        map.put("msgId", msgId);
        map.put("msgType", 0);
        map.put("roomid", roomid);
        map.put("playlistId", playlistId);
        map.put("topicId", topicId);
        map.put("userId", userId);
        map.put("ext", null);
        map.put("needApprovedCount", needApprovedCount);
        map.put("resendFlag", resendFlag);
        map.put("skipHistory", skipHistory);
        map.put("fromAccid", fromAccid);

        // The whole map, including the message text in attach, is written to the debug log before
        // the request starts.
        LogCat.d(TAG, "sendChatRoomMessage =>" + map.toString());
        Network.getUrlApi(IWPHApi.class).sendChatRoomMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ElroLorResult<Object>>() {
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
                // As in multifunction, onSuccess receives the whole ElroLorResult rather than its
                // body, so a caller reading the payload has to unwrap body itself.
                if (result.isSuccess()) {
                    if (callback != null)
                        callback.onSuccess(result);
                } else {
                    if (callback != null)
                        callback.onFailed(result.status, result.msg);
                }
            }
        });
    }
}
