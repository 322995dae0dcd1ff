/*
 * Wraps the app's friend, group, profile and follower HTTP calls as static methods. Each method
 * builds a request map, sends it through an IWPHApi proxy from Network, and reports the outcome to
 * a YRequestCallback. Most methods stamp the logged-in user's id from UserInfoManager into the map
 * first. Every request subscribes on an io thread and observes on the Android main thread, so
 * every callback method runs on the main thread. A response flagged successful goes to onSuccess
 * with its payload, an unsuccessful one to onFailed with status and message, and a transport or
 * parsing error to onException. No state is shared between calls apart from the TAG constant and
 * the class lock that synchronized takes.
 */
package com.renreto.consciencehouse.bean.friends;

import android.util.Log;

import com.google.gson.Gson;
import com.renreto.consciencehouse.bean.LreanBean;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.bean.friends.model.FollowerBean;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.friends.model.FriendListRes;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.SquareResult;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All methods are static and return as soon as the request is subscribed. Results arrive only
 * through the callback, and nothing is returned or cached here, so two calls for the same data
 * make two requests.
 */
public class FriendsImpl {

    /**
     * Log tag used only by removeGroup's direct Log.e call; the other logging lines go through
     * LogCat with tags of their own.
     */
    private static final String TAG = "FriendsImpl";

    /**
     * synchronized holds the FriendsImpl.class lock only while the map is built and the
     * subscription is made. subscribeOn(Schedulers.io()) moves the request itself onto a
     * background thread, so the lock does not stop two requests from being in flight together.
     */
    public synchronized static void getFriendList(int type, YRequestCallback<ArrayList<FriendBean>> callback) {
        // Passes an empty groupId, which the three-argument overload checks with
        // TextUtil.isNotEmpty before adding GroupId.
        getFriendList(type, "", callback);
    }

    /**
     * 获取新的朋友信息
     */
    public synchronized static void getNewFriendMsg(int operationType, YRequestCallback<FriendBean> callback) {
        // operationType is passed through unchanged next to the current user's id, and the reply
        // from updateCheckStatus is parsed as a FriendBean for the callback.
        Map<String, Object> map = new HashMap<>();
        map.put("operationType", operationType);
        map.put("userId", UserInfoManager.getUserID()); // 当前登录人

        // subscribeOn puts the network call on an io thread and observeOn moves delivery to the
        // main thread, so callbacks may touch views directly. The Subscription returned by
        // subscribe is not stored, so nothing in this class can unsubscribe it.
        Network.getUrlApi(IWPHApi.class)
                .updateCheckStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<FriendBean>>() {
                    // Nothing to do here: the single response is handled in onNext, and
                    // onCompleted only follows it.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing failures arrive here as one Throwable. With a null
                        // callback the error is not reported anywhere.
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<FriendBean> result) {
                        // isSuccess is read before the callback is null-checked, so the response
                        // is inspected even when nobody listens. Most methods below check in the
                        // other order, which delivers the same values.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                // Whatever body holds, null included, is handed to onSuccess
                                // without a check.
                                callback.onSuccess(result.body);
                            }
                        } else {
                            if (callback != null) {
                                // status and msg come straight from the response wrapper, so the
                                // caller decides how to show the server's failure text.
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取好友列表
     */
    public synchronized static void getFriendList(int type, String groupId, YRequestCallback<ArrayList<FriendBean>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Keys in this request are capitalized (UserId, Type, GroupId), unlike the lower-case keys
        // most other methods send. The map goes out as built, so the spelling has to match what
        // this endpoint reads.
        map.put("UserId", UserInfoManager.getUserID());
        // The int parameter type is sent under the key "Type".
        map.put("Type", type);
        // groupId goes out as GroupId only when TextUtil.isNotEmpty accepts it. Otherwise the key
        // is absent rather than sent empty.
        if (TextUtil.isNotEmpty(groupId)) {
            // For example, getFriendList(2, "g7", cb) sends UserId as the current id, Type as 2
            // and GroupId as "g7", while the two-argument overload sends only UserId and Type.
            map.put("GroupId", groupId);
        }
        Network.getUrlApi(IWPHApi.class)
                .getFriendList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<FriendListRes>>() {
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
                    public void onNext(ElroLorResult<FriendListRes> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                // Only this method unwraps the body, passing getImFriendListRes()
                                // rather than the FriendListRes. If body is null, this call throws
                                // inside onNext, and RxJava's SafeSubscriber routes that exception
                                // to onError, so the caller sees onException instead of onSuccess.
                                callback.onSuccess(result.body.getImFriendListRes());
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
     * 添加好友
     */
    public synchronized static void addFriend(String friendId, int joinType, String msg, int source, int type, YRequestCallback<Object> callback) {
        // Six fields go out: the current user as userId and the five arguments unchanged. None of
        // them is checked here, so a null friendId or msg is put into the map as null.
        Map map = new HashMap();
        map.put("userId", UserInfoManager.getUserID());
        map.put("friendId", friendId);
        map.put("joinType", joinType);
        map.put("msg", msg);
        map.put("source", source);
        map.put("type", type);
        // The map is serialized with Gson only for the log line; the request itself is sent from
        // the map, not from this JSON.
        LogCat.e("=====", "======" + new Gson().toJson(map, Map.class));
        Network.getUrlApi(IWPHApi.class)
                .addFriend(map)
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
                        // Here the callback is checked first, and isSuccess is read only when
                        // someone listens. The delivered values match the methods that check in
                        // the other order.
                        if (callback != null) {
                            if (result.isSuccess()) {
                                // An exception thrown by the callback's own onSuccess is caught by
                                // RxJava and passed to onError, so one request can produce
                                // onSuccess followed by onException.
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 好友详细信息
     */
    public synchronized static void getFriendDetail(String friendId, YRequestCallback<FriendBean> callback) {
        // Capitalized keys again, UserId and FriendId, while deleteFriend sends the same two
        // values as userId and friendId; copy key names from a method that calls the same
        // endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("UserId", UserInfoManager.getUserID());
        map.put("FriendId", friendId);

        Network.getUrlApi(IWPHApi.class)
                .getFriendDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<FriendBean>>() {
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
                    public void onNext(ElroLorResult<FriendBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                // The FriendBean is passed on as parsed, and no local store is
                                // updated, so any copy the caller holds stays as it was until it
                                // applies this result.
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 删除好友
     */
    public synchronized static void deleteFriend(String friendId, YRequestCallback<Object> callback) {
        // Sends the current user and the friend to remove; the answer body is typed as Object and
        // passed through untouched.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("friendId", friendId);

        Network.getUrlApi(IWPHApi.class)
                .deleteFriend(map)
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
     * 修改好友的好友备注
     */
    public synchronized static void updateFriendAlias(String friendId, String alias, YRequestCallback<String> callback) {
        // The alias is neither trimmed nor validated here; it is sent exactly as given along with
        // the current user and the friend.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("friendId", friendId);
        map.put("alias", alias);

        Network.getUrlApi(IWPHApi.class)
                .updateFriendAlias(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<String>>() {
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
                    public void onNext(ElroLorResult<String> result) {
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
     * 获取我的群组信息
     */
    public synchronized static void getMyGroupList(YRequestCallback<BaseGroupBean> callback) {
        Map<String, Object> map = new HashMap<>();
        // Only the current user's id is sent, and all groups come back inside one BaseGroupBean.
        map.put("UserId", UserInfoManager.getUserID());

        Network.getUrlApi(IWPHApi.class)
                .getMyGroupList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseGroupBean>>() {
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
                    public void onNext(ElroLorResult<BaseGroupBean> result) {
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
     * 创建普通群
     */
    public synchronized static void addOrdinaryGroup(String GroupName, String UserIds, YRequestCallback<BaseGroupBean> callback) {
        // UserIds is a single String, not a list, so any joining of several ids has to happen
        // before this call, in the form the endpoint expects.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupName", GroupName);
        map.put("userIds", UserIds);

        Network.getUrlApi(IWPHApi.class)
                .addOrdinaryGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseGroupBean>>() {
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
                    public void onNext(ElroLorResult<BaseGroupBean> result) {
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
     * 创建学习群组
     */
    public synchronized static void addStudyGroup(String name, int isOpenJoin, String remark, String orgStructureId, String orgStructureName, YRequestCallback<BaseGroupBean> callback) {
        // isOpenJoin is an int passed through as given. The organisation id and name travel as two
        // separate values and are not checked against each other.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("name", name);
        map.put("isOpenJoin", isOpenJoin);
        map.put("remark", remark);
        map.put("orgStructureId", orgStructureId);
        map.put("orgStructureName", orgStructureName);

        Network.getUrlApi(IWPHApi.class)
                .addStudyGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseGroupBean>>() {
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
                    public void onNext(ElroLorResult<BaseGroupBean> result) {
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
     * 创建班级群
     */
    public synchronized static void createStudyGroup(String GroupName, String UserIds, YRequestCallback<BaseGroupBean> callback) {
        Map map = new HashMap();
        // Unlike addOrdinaryGroup, this method takes the organisation from the stored profile
        // instead of from arguments. getUserInfo is expected to return a profile: getCountyId is
        // called on it directly, so a null profile throws before any request is made.
        UserInfoBean userInfo = UserInfoManager.getUserInfo();

        // The creator goes out as leaderId and leaderName rather than userId, so this map has a
        // different shape from addOrdinaryGroup even though both take a group name and user ids.
        map.put("leaderId", UserInfoManager.getUserID());
        // leaderName comes from the static UserInfoBean.getUserName helper applied to the profile,
        // not from a getter on it.
        map.put("leaderName", UserInfoBean.getUserName(userInfo));
        map.put("orgStructureId", userInfo.getCountyId());
        map.put("orgStructureName", userInfo.getCountyName());
        map.put("groupName", GroupName);
        map.put("userIds", UserIds);
        LogCat.e("---", "---createStudyGroup--" + map.toString());
        Network.getUrlApi(IWPHApi.class)
                .createStudyGroup(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<BaseGroupBean>>() {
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
                    public void onNext(ElroLorResult<BaseGroupBean> result) {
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
     * 学习群详细信息
     */
    public synchronized static void queryStudyGroupInfo(String yxTid, YRequestCallback<StudyGroupInfoBean> callback) {
        // The group is identified by yxTid rather than a groupId and is sent with the current
        // user's id; the reply is parsed as StudyGroupInfoBean.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("yxTid", yxTid);

        Network.getUrlApi(IWPHApi.class)
                .queryStudyGroupInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<StudyGroupInfoBean>>() {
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
                    public void onNext(ElroLorResult<StudyGroupInfoBean> result) {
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
     * 修改群信息
     */
    public synchronized static void updateGroupInfo(String GroupId, String Value, int type, YRequestCallback<Object> callback) {
        // One value and an int type are sent together under value and type, and nothing here
        // checks that they fit each other, so the caller must pair them correctly.
        Map map = new HashMap();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        map.put("value", Value);
        map.put("type", type);
        LogCat.e(Value + "--" + type, GroupId + "----updateGroupInfo-----" + new Gson().toJson(map, Map.class));
        Network.getUrlApi(IWPHApi.class)
                .updateGroupInfo(map)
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
     * 设置群组消息免打扰\置顶
     */
    public synchronized static void settingGroup(String GroupId, int Type, int status, YRequestCallback<Object> callback) {
        // Both settings named in the doc comment go through this one request. Type and status are
        // sent as given, with no range check.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        map.put("type", Type);
        map.put("status", status);

        Network.getUrlApi(IWPHApi.class)
                .settingGroup(map)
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
     * 修改群主
     */
    public synchronized static void changeGroupOwner(String GroupId, String userId, YRequestCallback<Object> callback) {
        // The current user is sent as leaderId and the new owner as userId. For example,
        // changeGroupOwner("g7", "u42", cb) sends leaderId as the current id, groupId as "g7" and
        // userId as "u42".
        Map<String, Object> map = new HashMap<>();
        map.put("leaderId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        map.put("userId", userId);

        Network.getUrlApi(IWPHApi.class)
                .changeGroupOwner(map)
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
     * 踢人
     */
    public synchronized static void kickGroupUser(String GroupId, String userIds, YRequestCallback<Object> callback) {
        // userId is the acting user and userIds holds the members to remove as one String, the
        // same shape that addGroupUser sends.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        map.put("userIds", userIds);

        Network.getUrlApi(IWPHApi.class)
                .kickGroupUser(map)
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
     * 退群
     */
    public synchronized static void exitGroup(String GroupId, YRequestCallback<Object> callback) {
        // Only the current user and the group go out, so the member who leaves is always the
        // logged-in user.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);

        Network.getUrlApi(IWPHApi.class)
                .exitGroup(map)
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
     * 解散群
     */
    public synchronized static void removeGroup(String GroupId, YRequestCallback<Object> callback) {
        // Sends the same two keys as exitGroup; only the endpoint distinguishes dissolving a group
        // from leaving it.
        Map map = new HashMap();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        Log.e(TAG, "removeGroup: => " + map);

        Network.getUrlApi(IWPHApi.class)
                .removeGroup(map)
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
     * 添加群成员
     */
    public synchronized static void addGroupUser(String GroupId, String userIds, YRequestCallback<Object> callback) {
        // userIds is again one String of the members to add; the acting user comes from
        // UserInfoManager, not from an argument.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("groupId", GroupId);
        map.put("userIds", userIds);

        Network.getUrlApi(IWPHApi.class)
                .addGroupUser(map)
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
     * 完善用户信息
     */
    public synchronized static void improveUserInfo(Map<String, Object> map, YRequestCallback<UserInfoBean> callback) {
        // Writes userId into the caller's own map, so the caller's object is changed and any
        // userId it already held is replaced. The map must therefore be mutable and non-null, or
        // this line throws before a request is made.
        map.put("userId", UserInfoManager.getUserID());
        Network.getUrlApi(IWPHApi.class)
                .improveUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<UserInfoBean>>() {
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
                    public void onNext(ElroLorResult<UserInfoBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                // The body is the UserInfoBean as the server returns it. This
                                // method does not save it through UserInfoManager, so storing it
                                // is up to the callback.
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 查询用户的道法课程数
     */
    public synchronized static void queryCourseCount(YRequestCallback<LreanBean> callback) {
        // No parameters are built: unlike the calls above, this request carries no map and no user
        // id from this class.
        Network.getUrlApi(IWPHApi.class)
                .queryCourseCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<LreanBean>>() {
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
                    public void onNext(ElroLorResult<LreanBean> result) {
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
     * 获取用户去学道时间列表
     */
    public synchronized static void getLearningConscienceTimeList(YRequestCallback<ArrayList<String>> callback) {
        // Same no-argument pattern; the list of Strings reaches onSuccess as parsed, with no
        // sorting or filtering here.
        Network.getUrlApi(IWPHApi.class)
                .getLearningConscienceTimeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<String>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<String>> result) {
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
     * 获取职位列表
     */
    public synchronized static void getPositionList(YRequestCallback<ArrayList<String>> callback) {
        // Another no-argument list request, delivered like getLearningConscienceTimeList.
        Network.getUrlApi(IWPHApi.class)
                .getPositionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<String>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<String>> result) {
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
     * 获取规模列表
     */
    public synchronized static void getEnterpriseScaleList(YRequestCallback<ArrayList<String>> callback) {
        // Same shape again; only the IWPHApi method differs from the two list requests above.
        Network.getUrlApi(IWPHApi.class)
                .getEnterpriseScaleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ArrayList<String>>>() {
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
                    public void onNext(ElroLorResult<ArrayList<String>> result) {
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
     * 获取我的粉丝
     */
    public synchronized static void getMyAttentionUser(int pageNum, int pageSize, YRequestCallback<FollowerBean> callback) {
        // The paging values are passed unchanged. getMyAttentionUser(1, 20, cb) sends pageNum 1
        // and pageSize 20, and nothing here clamps them, so zero or negative values go out as
        // given.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        // Goes through geSquareUrlApi and SquareResult, not getUrlApi and ElroLorResult. The
        // payload is in data and the failure text in errorMessage, so code copied from the other
        // methods must change both fields.
        Network.geSquareUrlApi(IWPHApi.class)
                .getMyAttentionUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SquareResult<FollowerBean>>() {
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
                    public void onNext(SquareResult<FollowerBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                // result.data is handed over unchanged, so a missing page arrives
                                // as null rather than as an empty FollowerBean.
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.status, result.errorMessage);
                            }
                        }
                    }
                });
    }

    /**
     * 获取我关注的人
     */
    public synchronized static void getAttentionUser(int pageNum, int pageSize, YRequestCallback<FollowerBean> callback) {
        // Built exactly like getMyAttentionUser, with the same three keys and the same square API;
        // only the endpoint differs, so both callbacks receive the same FollowerBean shape.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserInfoManager.getUserID());
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        Network.geSquareUrlApi(IWPHApi.class)
                .getAttentionUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SquareResult<FollowerBean>>() {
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
                    public void onNext(SquareResult<FollowerBean> result) {
                        // Same success and failure split as getMyAttentionUser, reading the
                        // SquareResult fields.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(result.status, result.errorMessage);
                            }
                        }
                    }
                });
    }

    /**
     * 道法课程发布广场
     */
    public synchronized static void releaseTips(String content, String path, YRequestCallback<Object> callback) {
        // No userId is put in this map, unlike most other requests here. source and urls are fixed
        // values, so only content and path come from the caller.
        Map map = new HashMap();
        map.put("content", content);
        map.put("path", path);
        map.put("source", "course");
        map.put("urls", "");
        // The Gson JSON is built only for logging; the map above is what the request sends.
        LogCat.e("==========", "========" + new Gson().toJson(map, Map.class));

        // This call uses getUrlApi and ElroLorResult rather than the square API of the follower
        // queries, so failures report msg, not errorMessage.
        Network.getUrlApi(IWPHApi.class)
                .releaseTips(map)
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
                        // The callback is checked before isSuccess, and the untyped Object body is
                        // passed on untouched.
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
}
