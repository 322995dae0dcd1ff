/*
 * Wraps a WXPayParamsBean field named wxpay, exposed only through a getter.
 */
package com.renreto.consciencehouse.wxapi.pay;

public class GetWXPayResult
{
    /**
     * wxpay里面包含的就是微信支付所需要的参数
     */
    private WXPayParamsBean wxpay;

    public WXPayParamsBean getWxpay()
    {
        return wxpay;
    }
}
