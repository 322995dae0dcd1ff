/*
 * Reports whether a network connection is available, checked with the application context so
 * callers need no Context.
 */
package com.renreto.consciencehouse.utils;

import com.renreto.consciencehouse.HouseApplication;
import com.renvotro.scc.tool.NetWorkUtils;

public class AndroidUtils {

    /**
     * 是否有可用网络
     */
    public static boolean getNetConnectState() {
        return NetWorkUtils.isNetworkConnected(HouseApplication.getContext());
    }
}
