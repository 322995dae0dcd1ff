/*
 * Pairs a trade number with its WXPaySign; the accessors use snake_case names such as getTrade_no,
 * while the fields are camelCase.
 */
package com.renreto.consciencehouse.bean.pay;

public class WXPayResult {

    private String tradeNo;
    private WXPaySign wxPaySign;

    public String getTrade_no() {
        return tradeNo;
    }

    public void setTrade_no(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public WXPaySign getWx_pay_sign() {
        return wxPaySign;
    }

    public void setWx_pay_sign(WXPaySign wxPaySign) {
        this.wxPaySign = wxPaySign;
    }
}
