/*
 * Static helpers that call the room and group endpoints of IWPHApi and report each outcome through
 * a YRequestCallback. Every method first builds its request: a key-value map for getGroupInfo,
 * nothing for getNowDate, and a JSON body for the others, most of which also carry the current
 * user id from UserInfoManager. The call then runs on the io scheduler, and its result is
 * delivered on the Android main thread. A result whose envelope reports success goes to onSuccess
 * with its body, any other result goes to onFailed with status and msg, and a stream error goes to
 * onException. The methods are static synchronized, so they share the class lock, but only while
 * the request is built and subscribed, not until the response arrives.
 */
package com.renvotro.scc.bean;

import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 处理房间相关
 */
public class SccHandleRoomImpl {

    /**
     * Tag for the request-body logs written by every method that builds a JSON body; intoRoom also
     * writes one extra line under the tag "SccLog".
     */
    private static final String TAG = "AVSccHandleRoomImpl";

    /**
     * 获取群组信息
     */
    public static synchronized void getGroupInfo(String groupId, final YRequestCallback<GetGroupInfoResponseBean> avRequestCallback) {
        // Unlike the other calls, groupId travels in a plain map rather than a JSON body; HashMap
        // accepts a null groupId, so a null is passed through as is.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        // subscribeOn(io) keeps the network work off the calling thread, and observeOn(mainThread)
        // moves every callback onto the main thread so callers can update the UI directly.
        // Removing observeOn would run the callbacks on an io thread.
        Network.getUrlApi(IWPHApi.class).getGroupInfo(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<GetGroupInfoResponseBean>>() {
                    // Completion carries no data here; the outcome is reported only through onNext
                    // or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null callback makes the call fire-and-forget, and errors are then
                        // dropped without any trace.
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<GetGroupInfoResponseBean> elroLorResult) {
                        if (avRequestCallback != null) {
                            // isSuccess on the envelope picks the branch. On success only the body
                            // is passed on; otherwise the caller receives the server's status and
                            // msg instead of a body.
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 批量添加成员
     */
    public static synchronized void batchAddRoom(String roomId, String groupId, List<SccUserInfo> memberList,  final YRequestCallback<BatchRoomResponseBean> avRequestCallback) {
        // Builds a body such as {"roomId":"r1","groupId":"g1","userId":<current
        // user>,"userInfo":[{"userId":..,"displayName":..,"roomName":..}]}, with one userInfo
        // entry per member.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("groupId", groupId);
            // The requesting user comes from UserInfoManager, not from memberList, so the caller
            // does not need to include themselves.
            jsonObject.put("userId", UserInfoManager.getUserID());

            JSONArray jsonArray = new JSONArray();
            JSONObject user;
            SccUserInfo member;
            // A null or empty list still sends "userInfo": [], because the array is added after
            // this block either way.
            if (memberList != null && memberList.size()>0){
                for (int i = 0; i < memberList.size(); i++) {
                    user = new JSONObject();
                    // A null element in memberList throws a NullPointerException on the next line.
                    // The catch below only handles JSONException, so that exception leaves the
                    // method before any request is sent.
                    member = memberList.get(i);
                    user.put("userId", member.getUserId());
                    // With org.json, putting a null value removes the key, so a member with a null
                    // displayName or roomName gets an entry without that key.
                    user.put("displayName", member.getDisplayName());
                    user.put("roomName", member.getRoomName());
                    // Because i runs 0..n-1 in order, put(i, user) fills the array exactly as
                    // appending would. For example, two members give indices 0 and 1 with no gaps.
                    jsonArray.put(i,user);
                }
            }
            jsonObject.put("userInfo", jsonArray);

        } catch (JSONException e) {
            // A JSONException is only printed. Execution continues, and the request is still sent
            // with whatever keys were added before the failure.
            e.printStackTrace();
        }
        // Logs the full body, including every user id, under TAG.
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        // The body is declared as UTF-8 JSON for the endpoint.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Network.getUrlApi(IWPHApi.class).batchAddRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<BatchRoomResponseBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<BatchRoomResponseBean> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 批量加入房间
     */
    public static synchronized void batchJoinRoom(int isVideo, int type, String roomId, List<SccUserInfo> memberList, final YRequestCallback<BatchRoomResponseBean> avRequestCallback) {
        // The roomId argument is written under the key "groupId", and this body carries no
        // "roomId" key. The member array is built the same way as in batchAddRoom.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", roomId);
            jsonObject.put("userId", UserInfoManager.getUserID());
            // type and isVideo are sent as the caller's integers unchanged; nothing here checks or
            // maps their values.
            jsonObject.put("type", type);
            jsonObject.put("isVideo", isVideo);

            JSONArray jsonArray = new JSONArray();
            JSONObject user;
            SccUserInfo member;
            if (memberList != null && memberList.size()>0){
                for (int i = 0; i < memberList.size(); i++) {
                    user = new JSONObject();
                    member = memberList.get(i);
                    user.put("userId", member.getUserId());
                    user.put("displayName", member.getDisplayName());
                    user.put("roomName", member.getRoomName());
                    jsonArray.put(i,user);
                }
            }
            // As in batchAddRoom, a null or empty memberList still yields an empty userInfo array.
            jsonObject.put("userInfo", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Network.getUrlApi(IWPHApi.class).batchJoinRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<BatchRoomResponseBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<BatchRoomResponseBean> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 关闭房间
     */
    public static synchronized void closeRoom(int isCancel, String roomId, String toUserId, boolean isUserJoin, final YRequestCallback<Object> avRequestCallback) {
        // isCancel is sent as an integer and isUserJoin as a JSON boolean. The current user goes
        // in as fromUserId, and toUserId is whatever the caller passes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("isCancel", isCancel);
            jsonObject.put("isUserJoin", isUserJoin);
            // A null toUserId removes the key rather than sending a JSON null.
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("fromUserId", UserInfoManager.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        // The same UTF-8 JSON media type is used for every body-based call in this class.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Network.getUrlApi(IWPHApi.class).closeRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                // The response body is typed as Object, so callers get whatever
                                // the converter produced, which can be null.
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 加入房间
     */
    public static synchronized void intoRoom(String roomId, String groupId, final YRequestCallback<Object> avRequestCallback) {
        // Sends roomId, groupId and the current user id. A null roomId or groupId simply omits
        // that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("userId", UserInfoManager.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Written after the body is built and under a different tag than the other logs, so
        // filtering on TAG alone misses this line.
        SccLog.d("SccLog", "intoRoom : roomId " + roomId + " groupId : " + groupId);
        Network.getUrlApi(IWPHApi.class).intoRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 退出房间
     */
    public static synchronized void exitRoom(String roomId, final YRequestCallback<Object> avRequestCallback) {
        // Only roomId and the current user id are sent; no group or target user is involved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("userId", UserInfoManager.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Error and result handling here match the other calls: onException for stream errors,
        // onSuccess or onFailed by the envelope.
        Network.getUrlApi(IWPHApi.class).exitRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 清空房间数据
     */
    public static synchronized void cleanRoom(String roomId, String groupId, int isCancel, final YRequestCallback<Object> avRequestCallback) {
        // Uses the same integer isCancel and fromUserId keys as closeRoom, adds groupId, and has
        // no target user.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("isCancel", isCancel);
            jsonObject.put("fromUserId", UserInfoManager.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SccLog.d(TAG, "jsonObject  " + jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The response body is an untyped Object, passed to onSuccess as received.
        Network.getUrlApi(IWPHApi.class).cleanRoom(body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<Object> elroLorResult) {
                        if (avRequestCallback != null) {
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取服务器时间
     */
    public static synchronized void getNowDate(final YRequestCallback<OnlineTimeBean> avRequestCallback) {
        // Takes no arguments and builds no request. The server time arrives as an OnlineTimeBean
        // in onSuccess on the main thread.
        Network.getUrlApi(IWPHApi.class).getNowDate().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ElroLorResult<OnlineTimeBean>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (avRequestCallback != null) {
                            avRequestCallback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<OnlineTimeBean> elroLorResult) {
                        if (avRequestCallback != null) {
                            // Any non-success envelope yields onFailed with status and msg, so
                            // callers must handle a missing time without expecting a body.
                            if (elroLorResult.isSuccess()) {
                                avRequestCallback.onSuccess(elroLorResult.body);
                            }else{
                                avRequestCallback.onFailed(elroLorResult.status,
                                        elroLorResult.msg);
                            }
                        }
                    }
                });
    }

}
