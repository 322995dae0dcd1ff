/*
 * Carries the five signed values of a WeChat payment: merchant id, prepay id, nonce, timestamp and
 * signature. Each is read-only through its getter.
 */
package com.renreto.consciencehouse.bean.pay;

/**
 * The signed WeChat pay parameters of WXPayResult, handed to PayManager.weiXinPay.
 */
public class WXPaySign {
    private String mchId;
    private String prepayId;
    private String nonceStr;
    /**
     * The timestamp is kept as a string, not as a number.
     */
    private String timeStamp;
    private String paySign;

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }
}
