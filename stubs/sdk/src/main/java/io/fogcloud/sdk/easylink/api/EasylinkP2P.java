// Stand-in for the FogCloud EasyLink SDK (io.fogcloud.sdk.easylink.api): Wi-Fi provisioning radio; no device can answer here, so a run ends in failure after runSecond.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class EasylinkP2P {
    private static final String TAG = "EasylinkP2P";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeout;

    public EasylinkP2P(Context context) {
        mContext = context;
    }

    /**
     * 开始发送配网信息。运行 runSecond 秒都没有设备回应时回调 onFailure。
     */
    public void startEasyLink(EasyLinkParams params, final EasyLinkCallBack callBack) {
        stop();
        Log.i(TAG, "startEasyLink: " + params.ssid + ", " + params.runSecond + "s");
        // Only a timer is posted: unlike the SDK, which transmits the SSID and password over
        // Wi-Fi, nothing is sent here, and password and sleeptime are never read.
        mTimeout = new Runnable() {
            @Override
            public void run() {
                mTimeout = null;
                callBack.onFailure(-1, "no device found");
            }
        };
        mHandler.postDelayed(mTimeout, params.runSecond * 1000L);
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        boolean running = stop();
        if (running) {
            callBack.onSuccess(0, "easylink stopped");
        } else {
            callBack.onFailure(-1, "easylink not running");
        }
    }

    private boolean stop() {
        if (mTimeout == null) {
            return false;
        }
        mHandler.removeCallbacks(mTimeout);
        mTimeout = null;
        return true;
    }
}
