// Stand-in for the NetEase quick-login SDK (com.netease.nis.quicklogin): carrier one-tap sign-in; no carrier gateway is reachable here, so both steps answer with their errors.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.helper.CMLoginUiConfig;
import com.netease.nis.quicklogin.helper.CULoginUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * Keeps one instance per process and reads the operator from the SIM's MCC+MNC, but both sign-in
 * steps only post an error to the main thread and the page styles are merely stored, whereas the
 * NetEase SDK gets a masked number and a token from the carrier gateway.
 */
public class QuickLogin {
    private static QuickLogin sInstance;

    private final Context mContext;
    private final String mBusinessId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CMLoginUiConfig mCMLoginUiConfig;
    private CULoginUiConfig mCULoginUiConfig;

    private QuickLogin(Context context, String businessId) {
        mContext = context.getApplicationContext();
        mBusinessId = businessId;
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        if (sInstance == null) {
            sInstance = new QuickLogin(context, businessId);
        }
        return sInstance;
    }

    public void setCMLoginUiConfig(CMLoginUiConfig config) {
        mCMLoginUiConfig = config;
    }

    public void setCULoginUiConfig(CULoginUiConfig config) {
        mCULoginUiConfig = config;
    }

    /**
     * 预取号要经运营商网关；本机没有可用的运营商网络，回调 onGetMobileNumberError。
     */
    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String reason = getOperatorType(mContext) == 0
                ? "no SIM card or unknown operator" : "carrier gateway unreachable";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetMobileNumberError("", reason);
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenError("", "{\"resultCode\":\"-1\",\"resultDesc\":\"carrier gateway unreachable\"}");
            }
        });
    }

    /**
     * 由 SIM 卡的 MCC+MNC 判断运营商，没有 SIM 卡时为 0。
     */
    public int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return QuickLoginTokenListener.TYPE_CM;
            case "46001":
            case "46006":
            case "46009":
                return QuickLoginTokenListener.TYPE_CU;
            case "46003":
            case "46005":
            case "46011":
                return QuickLoginTokenListener.TYPE_CT;
            default:
                return 0;
        }
    }
}
