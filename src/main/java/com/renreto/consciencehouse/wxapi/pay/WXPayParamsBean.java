package com.renreto.consciencehouse.wxapi.pay;

/**
 * The WeChat pay parameters of GetWXPayResult. Nothing reads a member of it yet.
 */
public class WXPayParamsBean {
}
