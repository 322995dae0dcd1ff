/*
 * Static helpers for the WeChat payment flow: getOrderId requests an order for a goods id,
 * payByWechat asks the server for payment parameters for an order, and weiXinPay sends a PayReq
 * with those parameters to WeChat. Both server calls run on the io scheduler and deliver results
 * to their callback on the main thread. The payment outcome arrives separately, when
 * WXPayEntryActivity calls paySuccess or payFail. Those calls fan out to a static listener list,
 * so a caller has to add its listener before the WeChat result comes back.
 */
package com.renreto.consciencehouse.wxapi.pay;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.renreto.consciencehouse.bean.pay.Order;
import com.renreto.consciencehouse.bean.pay.WXPayResult;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;
import com.renreto.consciencehouse.netlibrary.WPHLibrary;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PayManager
{
    private static final String TAG = "PayManager";
    private static final int GET_ALI_RESULT = 111;

    private static final int GET_WEIXIN_RESULT = 112;
    /**
     * Created on the first add and null until then, which is why remove and both notify methods
     * check for null.
     */
    private static List<PayResultListener> listeners;

    public static void removePayResultListener(PayResultListener payResultListener)
    {
        if(listeners != null) {
            listeners.remove(payResultListener);
        }
    }

    public interface PayResultListener
    {
        void paySuccess();
        void payFail(int errorCode, String errorMsg);
    }

    public static void addPayResultListener(PayResultListener payResultListener)
    {
        // A null listener is ignored and leaves the current listener registered.
        if(payResultListener == null) {
            return;
        }

        if(listeners == null) {
            listeners = new ArrayList<>();
        }

        // only one listener is kept at a time
        listeners.clear();
        listeners.add(payResultListener);
    }

    /**
     * Called from WXPayEntryActivity after a zero errCode.
     */
    public static void paySuccess()
    {
        if(listeners != null) {
            for(PayResultListener payResultListener : listeners)
            {
                payResultListener.paySuccess();
            }
        }
    }

    /**
     * Receives either the passed-through WeChat errCode or -100 for a cancel.
     */
    public static void payFail(int errorCode, String errorMsg)
    {
        if(listeners != null) {
            for(PayResultListener payResultListener : listeners)
            {
                payResultListener.payFail(errorCode, errorMsg);
            }
        }
    }

    static class PayManagerHolder {
        public static final PayManager INSTANCE = new PayManager();
    }

    private PayManager()
    {
    }

    /**
     * Turns a goods id into an Order through the callback. A failed result passes the server's
     * status and message to onFailed.
     */
    public static void getOrderId(String goodsId,final YRequestCallback<Order> callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        IWPHApi api = Network.getLearnCourseUrlApi(IWPHApi.class);
        api.getOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Order>>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(ElroLorResult<Order> result)
                    {
                        // Without a callback, the result is dropped.
                        if(callback != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result.body);
                            } else {
                                callback.onFailed(result.status, result.msg);
                            }
                        }
                    }
                });
    }

    public static void payByWechat(long amount, String orderId, final YRequestCallback<WXPayResult> callback)
    {
        // Validation runs before any request. A zero amount or an empty orderId fails
        // synchronously with code 0 and returns without a network call.
        if (amount == 0) {
            if (callback != null) {
                callback.onFailed(0,"金额不能为0");
            }
            return;
        }
        if (TextUtil.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed(0,"订单不能为空");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("orderId", orderId);
        params.put("tradeType", "APP");
        // The current user id is sent with every payment request.
        params.put("userId", UserInfoManager.getUserID());
        LogCat.i("payByWechat","支付参数 => " + params.toString());

        IWPHApi api = Network.getLearnCourseUrlApi(IWPHApi.class);
        api.pay(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<WXPayResult>>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(ElroLorResult<WXPayResult> result)
                    {
                        // The loading dialog is dismissed only when a result arrives in onNext.
                        LoadingDialog.dismissDialog();
                        Log.e(TAG, "onNext: => 进来了" + result.status);
                        if(result.isSuccess()) {
                            Log.e(TAG, "onNext: => 进来了111");
                            if(callback != null) {
                                callback.onSuccess(result.body);
                            }
                        } else {
                            LogManager.getInstance().w(TAG, "构建微信支付参数失败:" + result.msg);
                            if(callback != null) {
                                // Unlike getOrderId, a failure reports code 0 instead of the
                                // server status.
                                callback.onFailed(0, result.msg);
                            }
                        }

                    }
                });
    }

    /**
     * Builds and sends the WeChat pay request from parameters the server returned. The callback
     * only learns whether the request was handed to WeChat.
     */
    public static void weiXinPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, YRequestCallback callback)
    {
        Log.e(TAG, "onNext: => 进来了222");
        LogManager.getInstance().w(TAG,"调起微信支付");

        PayReq request = new PayReq();

        // Uses the same app id literal that WXPayEntryActivity passes to createWXAPI.
        request.appId = "YOUR_WECHAT_APP_ID";
        LogUtils.w("微信支付appid:"+request.appId);
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        // This is the fixed package value the WeChat SDK expects for app payments.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign = sign;
        // checkArgs is only logged, so the request is sent even if the check fails.
        Log.e(TAG, "weiXinPay: 参数 => " + request.checkArgs());
        // true means WeChat accepted the request, not that the payment succeeded. The payment
        // outcome comes later through paySuccess or payFail.
        boolean result = WPHLibrary.getLibrary().getWeChat().sendReq(request);
        Log.e(TAG, "weiXinPay: => " + result);
        if(!result)
        {
            LogManager.getInstance().w(TAG, "调起微信支付,调起失败");
            if(callback != null) {
                callback.onFailed(0, "调起微信支付失败");
            }
            return;
        }
        if(callback != null) {
            // onSuccess receives the Boolean true, since the callback is a raw YRequestCallback.
            callback.onSuccess(result);
        }
   }
}
