/*
 * Counts how long the app is in use by adding one minute to the stored learning time each time a
 * delayed Handler message fires. startTimer posts the first message, and the handler adds
 * INTERVAL_TIME through UserInfoManager and reposts itself. stopTimer removes the pending message,
 * so only whole minutes between start and stop are counted.
 */
package com.renreto.consciencehouse.db;

import android.os.Handler;
import android.os.Message;

public class UserLearningTimeManager {

    /**
     * One minute in milliseconds, used both as the tick delay and as the amount added per tick.
     */
    private final static int INTERVAL_TIME =60000;
    private static String TAG = "UserLearningTimeManager";

    private static UserLearningTimeManager instance;
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (UserInfoManager.getLearningTime() != 0) {
                    // Example: a stored 120000 becomes 180000 after one tick.
                    UserInfoManager.saveLearningTime(UserInfoManager.getLearningTime() + INTERVAL_TIME);
                } else {
                    UserInfoManager.saveLearningTime(INTERVAL_TIME);
                }
                handler.sendEmptyMessageDelayed(1, INTERVAL_TIME);
            }
        }
    };

    /**
     * @Description 用户学习时长统计
     * @Params []
     * @Return com.renreto.consciencehouse.db.UserLearningTimeManager
     */
    public static synchronized UserLearningTimeManager getInstance() {
        if (instance == null) {
            // Clears any tick left queued before the instance exists.
            handler.removeMessages(1);
            instance = new UserLearningTimeManager();
        }
        return instance;
    }


    public void startTimer() {
        // Each call starts its own chain, so calling it twice without stopTimer adds two minutes
        // per real minute.
        handler.sendEmptyMessageDelayed(1, INTERVAL_TIME);
    }

    public void stopTimer() {
        handler.removeMessages(1);
    }

}
