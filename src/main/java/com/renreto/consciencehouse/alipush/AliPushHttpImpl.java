/*
 * Wraps four live-stream endpoints of IWPHApi so that callers get results through a
 * YRequestCallback. Each static method puts its arguments into a fresh parameter map, logs it,
 * gets the API through Network.getUrlApi and subscribes with the network work on the io scheduler
 * and delivery on the Android main thread. In onNext, an ElroLorResult whose isSuccess is true
 * passes its body to onSuccess, and any other result passes status and msg to onFailed. A stream
 * error goes to onException. A null callback is allowed, and the outcome is then simply dropped.
 */
package com.renreto.consciencehouse.alipush;

import android.util.Log;

import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.IWPHApi;

import java.util.HashMap;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AliPushHttpImpl {
    /**
     * Asks the server for the push address of liveId and hands back an AliLivePushUrlBean. The
     * call returns as soon as the subscription is made, so synchronized only serialises the start
     * of requests across the four methods, not the wait for their answers.
     */
    public static synchronized void getLivePushUrl(String liveId, final YRequestCallback<AliLivePushUrlBean> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("liveId", liveId);
        Log.d("AliPushHttpImpl ","getLivePushUrl " + liveId);

        // subscribeOn moves the request off the caller's thread, and observeOn runs every callback
        // on the main thread, so callers may touch views inside them.
        Network.getUrlApi(IWPHApi.class).getLivePushUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<AliLivePushUrlBean>>(){
                    // Any error raised by the stream ends here instead of in onNext, so the
                    // callback sees onException and neither onSuccess nor onFailed.
                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    // Nothing to do on completion, because the single result has already been
                    // handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final ElroLorResult<AliLivePushUrlBean> result) {
                        if(callback != null){
                            // isSuccess decides between the two paths, and on failure only the
                            // server's status code and message are passed, not the body.
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status,result.msg);
                            }
                        }
                    }
                });
    }



    /**
     * Same flow as getLivePushUrl, but it returns the pull addresses as an AliLivePullUrlBean.
     */
    public static synchronized void getLivePullUrl(String liveId, final YRequestCallback<AliLivePullUrlBean> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("liveId", liveId);
        Log.d("AliPushHttpImpl ","getLivePullUrl " + liveId);

        Network.getUrlApi(IWPHApi.class).getLivePullUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<AliLivePullUrlBean>>(){
                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final ElroLorResult<AliLivePullUrlBean> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status,result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Reports the end of live stream liveId for the current user.
     */
    public static synchronized void liveOver(String liveId, boolean typeFlag, final YRequestCallback<Object> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("liveId", liveId);
        // typeFlag is sent as a number: true becomes 2 and false becomes 1.
        params.put("type", typeFlag ? 2 : 1);
        // The user id is read from UserInfoManager at call time, so it reflects whoever is logged
        // in when liveOver runs.
        params.put("userId", UserInfoManager.getUserID());
        Log.d("AliPushHttpImpl ","liveOver " + params.toString());

        Network.getUrlApi(IWPHApi.class).liveOver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>(){
                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final ElroLorResult<Object> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status,result.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends only liveId, and the reply body is passed through untyped as Object.
     */
    public static synchronized void liveStreamingCallBack(String liveId, final YRequestCallback<Object> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("liveId", liveId);
        Log.d("AliPushHttpImpl ","liveStreamingCallBack " + params.toString());

        Network.getUrlApi(IWPHApi.class).liveStreamingCallBack(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<Object>>(){
                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final ElroLorResult<Object> result) {
                        if(callback != null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.body);
                            }else{
                                callback.onFailed(result.status,result.msg);
                            }
                        }
                    }
                });
    }
}
