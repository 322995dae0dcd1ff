/*
 * Runs keyword and mobile-number searches through the IWPHApi service obtained from Network and
 * reports each outcome to a YRequestCallback. Both methods take the same path: the request runs on
 * the RxJava io scheduler, its result is delivered on the Android main thread, and the subscriber
 * sends it to the callback method that matches it. The methods return at once and keep no state
 * between calls.
 */
package com.renreto.consciencehouse.bean.message;

import com.renreto.consciencehouse.bean.search.ResultKeyWord;
import com.renreto.consciencehouse.netlibrary.IWPHApi;

import java.util.HashMap;
import java.util.Map;

import retrofit.Network;
import retrofit.callback.YRequestCallback;
import retrofit.callback.ElroLorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchImpl {


    /**
     * 按关键词搜索，每次取30条
     */
    public static void byKeyWords(String keyWords,
                               int idx,YRequestCallback<ResultKeyWord> callback){
        // Request parameters: keywords and idx are passed through unchanged, and size is always 30
        // whatever idx is.
        Map<String, Object> params = new HashMap<>();
        params.put("keywords",keyWords);
        params.put("idx",idx);
        params.put("size", 30);
        // subscribeOn puts the network call on the io scheduler and observeOn moves every
        // subscriber callback to the main thread, so callback implementations may update views
        // directly.
        Network.getUrlApi(IWPHApi.class)
                .byKeyWords(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ResultKeyWord>>() {
                    // Nothing happens on completion; every outcome is reported from onNext or
                    // onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback may be null, and in that case transport errors are dropped
                        // with no report.
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<ResultKeyWord> elrolorResult) {
                        // isSuccess picks the branch: on success only body goes to onSuccess,
                        // otherwise the server's status and msg go to onFailed.
                        if (elrolorResult.isSuccess()) {
                            if(callback!=null){
                                callback.onSuccess(elrolorResult.body);
                            }
                        } else {
                            if(callback!=null){
                                callback.onFailed(elrolorResult.status, elrolorResult.msg);
                            }
                        }
                    }
                });
    }


    /**
     * Searches by one mobile string passed as is, with no paging parameters; results are handled
     * the same way as in byKeyWords.
     */
    public static void searchByMobile(String mobile,YRequestCallback<ResultKeyWord> callback){
        Network.getUrlApi(IWPHApi.class)
                .searchByMobile(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ElroLorResult<ResultKeyWord>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onNext(ElroLorResult<ResultKeyWord> elrolorResult) {
                        if (elrolorResult.isSuccess()) {
                            if(callback!=null){
                                callback.onSuccess(elrolorResult.body);
                            }
                        } else {
                            if(callback!=null){
                                callback.onFailed(elrolorResult.status, elrolorResult.msg);
                            }
                        }
                    }
                });
    }
}
