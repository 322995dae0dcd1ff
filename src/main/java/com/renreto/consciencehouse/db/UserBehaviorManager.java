/*
 * Records user activity events as UserBehavior database rows and uploads them in batches, and
 * separately reports a one-time install or registration event. UserUVEvent and the UserPVEvent
 * overloads stamp the times and hand the row to saveUserBehavior. That method stores the row only
 * while a user ID is saved, and once the table holds more than five rows it posts all of them as
 * JSON and deletes them. takeVscodeBehavior reads and updates flags kept in ShareDataManager. It
 * retries failed posts from the budget in mCountSend, which every call on the instance shares.
 */
package com.renreto.consciencehouse.db;

import com.google.gson.Gson;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserBehavior;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.MDBManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import retrofit.callback.YRequestCallback;

/**
 * Holds no pending events itself; the batch waiting for upload lives in the database table reached
 * through MDBManager, so any code that writes or deletes UserBehavior rows changes what the next
 * upload sends.
 */
public class UserBehaviorManager {
    private static UserBehaviorManager instance;
    private String TAG = "UserBehaviorManager";

    public static UserBehaviorManager getInstance() {
        if (instance == null) {
            instance = new UserBehaviorManager();
        }
        return instance;
    }

    /**
     * 插入数据库，超过5条时上传并清空
     *
     * @param userBehavior
     */
    public void saveUserBehavior(UserBehavior userBehavior) {
        LogCat.e(TAG, userBehavior.getIntoTime() + "----postUserBehavior---" + userBehavior.getName());
        // Without a saved user ID the event is dropped, not queued, since nothing is written to
        // the table.
        if (TextUtil.isNotEmpty(UserInfoManager.getUserID())) {
            try {
                // The row is written before the count is taken, so the new event is part of the
                // batch it may trigger.
                MDBManager.getInstance().getDbManager().saveOrUpdate(userBehavior);
                JSONObject jsonObject = new JSONObject();
                // The threshold is strictly greater than five: with five rows stored, saving a
                // sixth makes size() return 6 and all six are sent, after which the table starts
                // again from zero. If getUserBeHavior returns null, size() throws and the outer
                // catch swallows it, leaving the row stored.
                if (getUserBeHavior().size() > 5) {
                    // The table is read a second time here, and this list is the one serialized
                    // and then deleted.
                    List<UserBehavior> sent = getUserBeHavior();
                    // Gson's JSON text is parsed into a JSONArray so the events nest as an array
                    // rather than as one quoted string.
                    jsonObject.put("eventList", new JSONArray(new Gson().toJson(sent)));
                    // The invite fields go out as fixed placeholders: source 0 and empty IDs.
                    jsonObject.put("inviteSource", 0);
                    jsonObject.put("inviterOutboundId", "");
                    jsonObject.put("inviterUserId", "");
                    jsonObject.put("userId", UserInfoManager.getUserID());
                    jsonObject.put("userOutboundId", "");
                    String json = jsonObject.toString();
                    RequestBody bt = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    LogManager.getInstance().i(TAG, "事件统计上传参数 => " + json);
                    // The rows sent are deleted now, as every outcome would drop them, so a batch
                    // whose upload fails is not kept for the next try, and a save while this
                    // upload is in flight neither sends them again nor loses its own row.
                    deleteUserBehavior(sent);
                    // The callbacks only log; none of them restores or resends rows, because those
                    // rows were already deleted.
                    UserInfoImpl.postUserBehavior(bt, new YRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            LogCat.e(TAG, "----postUserBehavior---onSuccess");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            LogCat.e(TAG, "----postUserBehavior---onFailed" + errorMsg);
                        }

                        @Override
                        public void onException(Throwable error) {
                            error.printStackTrace();
                            LogCat.e(TAG, "----postUserBehavior---onException");
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure, including a database error from saveOrUpdate, is printed and
                // swallowed, so callers never see it.
                e.printStackTrace();
            }
        }

    }

    /**
     * Retry budget for takeVscodeBehavior, shared by install and registration reports and by every
     * call. It starts at 3 and only decrements, so at most three retries happen over the
     * instance's life.
     */
    private int mCountSend = 3;

    /**
     * @Description 上报vscode数据，失败时重试
     * @Params [isInstall]
     * @Return void
     */
    public synchronized void takeVscodeBehavior(final boolean isInstall) {
        try {
            // An empty open-install value is replaced by "-" before use, so the data field is
            // never sent empty; after a successful registration report clears it to "", the next
            // call sends "-".
            if (TextUtil.isEmpty(ShareDataManager.getInstance().getOpenInstallData()))
                ShareDataManager.getInstance().setOpenInstallData("-");
            // An install report goes out once: after a success has set the install flag, later
            // install calls return here without posting. Registration reports have no such guard.
            if (isInstall && ShareDataManager.getInstance().isInstallApp()) {
                return;
            }
            Date currentTime = new Date(System.currentTimeMillis());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", ShareDataManager.getInstance().getOpenInstallData());
            jsonObject.put("ip", "");
            jsonObject.put("referer", "");
            // sendTime is the current time in epoch milliseconds.
            jsonObject.put("sendTime", currentTime.getTime());
            // bhvName tells the server which of the two reports this is, chosen by isInstall.
            jsonObject.put("bhvName", isInstall ? "下载" : "注册");
            // userId falls back to an empty string when no user is saved, so the report is still
            // sent.
            jsonObject.put("userId", TextUtil.isNotEmpty(UserInfoManager.getUserID()) ? UserInfoManager.getUserID() : "");
            String json = jsonObject.toString();
            LogCat.e(TAG, "----takeVscodeBehavior---" + json);
            RequestBody bt = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            UserInfoImpl.takeVscodeBehavior(bt, new YRequestCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    // Success marks the install as reported, or clears the open-install data after
                    // a registration report.
                    if (isInstall) {
                        ShareDataManager.getInstance().setInstallApp(true);
                    } else {
                        ShareDataManager.getInstance().setOpenInstallData("");
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // Each failure spends one unit of the shared budget and resends the same
                    // report. Example: the first attempt and three retries all fail, mCountSend
                    // goes 3, 2, 1, 0, and the fourth failure is not retried.
                    if (mCountSend > 0) {
                        mCountSend--;
                        takeVscodeBehavior(isInstall);
                    }
                }

                @Override
                public void onException(Throwable error) {
                    error.printStackTrace();
                    // Same retry rule as onFailed.
                    if (mCountSend > 0) {
                        mCountSend--;
                        takeVscodeBehavior(isInstall);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request also retries; this recursive call runs on the
            // same thread and re-enters the synchronized method, which Java's reentrant monitors
            // allow.
            if (mCountSend > 0) {
                mCountSend--;
                takeVscodeBehavior(isInstall);
            }
        }
    }


    /**
     * 插入数据库
     *
     * @param modelName
     * @param courseId
     * @param courseName
     * @param coursePackageId
     * @param coursePackageName
     */
    public void UserUVEvent(String modelName, String courseId, String courseName,
                            String coursePackageId, String coursePackageName, int abandon) {
        String time = TimeUtil.getTime();
        // A UV row carries an entry time and an empty exit time.
        UserBehavior userBehavior = new UserBehavior(modelName, "UV", time,
                "", courseId, courseName, coursePackageId, coursePackageName,abandon);
        saveUserBehavior(userBehavior);
    }

    /**
     * @param modelName         模块名称
     * @param isOutTime         是否有离开时间
     * @param courseId
     * @param courseName
     * @param coursePackageId
     * @param coursePackageName
     * @Return void
     */
    public void UserPVEvent(String modelName, boolean isOutTime, boolean flag,
                            String courseId, String courseName, String coursePackageId,
                            String coursePackageName, int abandon) {
        String inTime = TimeUtil.getTime();
        // With isOutTime the exit time comes from a second getTime call right after the first, so
        // entry and exit mark the same moment; otherwise the exit time is empty.
        String outTime = isOutTime ? TimeUtil.getTime() : "";
        UserBehavior userBehavior = new UserBehavior(modelName, "PV", inTime,
                outTime, courseId, courseName, coursePackageId, coursePackageName,abandon);
        saveUserBehavior(userBehavior);
    }

    /**
     * @param modelName
     * @param intoTime
     * @param courseId
     * @param courseName
     * @param coursePackageId
     * @param coursePackageName
     */
    public void UserPVEvent(String modelName, String intoTime, boolean isOutTime,
                            String courseId, String courseName, String coursePackageId,
                            String coursePackageName, int abandon) {
        // The caller supplies the entry time and the exit time is taken now. isOutTime is
        // ignored.
        String outTime = TimeUtil.getTime();
        UserBehavior userBehavior = new UserBehavior(modelName, "PV", intoTime,
                outTime, courseId, courseName, coursePackageId, coursePackageName,abandon);
        saveUserBehavior(userBehavior);
    }

    /**
     * Returns every stored row, or null when the database throws; saveUserBehavior relies on it
     * for both the count and the batch.
     */
    public List<UserBehavior> getUserBeHavior() {
        try {
            return MDBManager.getInstance().getDbManager().findAll(UserBehavior.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Deletes every stored behavior row.
     */
    public void deleteUserBehavior() {
        try {
            // Removes all rows, whichever user created them; errors are only printed.
            MDBManager.getInstance().getDbManager().delete(UserBehavior.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes only the given rows.
     */
    private void deleteUserBehavior(List<UserBehavior> rows) {
        try {
            // If this throws, the rows stay stored and go out again with the next batch.
            MDBManager.getInstance().getDbManager().delete(rows);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
