// Stand-in for the NetEase quick-login SDK (com.netease.nis.quicklogin.listener): the answer to onePass, with the operator types getOperatorType returns.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    /** 运营商类型，getOperatorType 的返回值；0 为未知（无 SIM 卡） */
    int TYPE_CM = 1;
    int TYPE_CU = 2;
    int TYPE_CT = 3;

    void onGetTokenSuccess(String YDToken, String accessCode);

    /**
     * msg 是 JSON：{"resultCode": "...", "resultDesc": "..."}
     */
    void onGetTokenError(String YDToken, String msg);
}
