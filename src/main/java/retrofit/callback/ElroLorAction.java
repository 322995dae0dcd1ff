/*
 * Turns an error delivered to an RxJava Action1 into calls on a YRequestCallback. A
 * NetworkException of type NO_LOGIN deletes the stored token through ToKenUtil, reports the type
 * and its code to WPHLibrary, then calls onFailed with NO_LOGIN. Any other NetworkException
 * becomes onFailed with NORMAL_TYPE and its message, and every other error goes to onException.
 */
package retrofit.callback;

import com.renreto.consciencehouse.netlibrary.WPHLibrary;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.ToKenUtil;

import rx.functions.Action1;

public class ElroLorAction<T> implements Action1<T> {
    protected YRequestCallback callback;
    private String TAG = "ElroLorAction";
    private String message;

    public ElroLorAction(YRequestCallback callback) {
        super();
        this.callback = callback;
    }

    public ElroLorAction(YRequestCallback callback, String message) {
        super();
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void call(T throwable) {

        // A warning is logged only when a message was given to the constructor; it joins that
        // message with the error's own message.
        if (TextUtil.isNotEmpty(message)) {
            LogManager.getInstance().w(TAG, message + " : " + ((Throwable)throwable).getMessage());
        }

        if (throwable instanceof NetworkException) {
            NetworkException networkException = (NetworkException) throwable;
            if(networkException.getType()==FailOrExceptionType.NO_LOGIN){
                // The token is deleted and the library told even when no callback was given.
                ToKenUtil.deleteToken();
                WPHLibrary.getLibrary().sendRequestFial(FailOrExceptionType.NO_LOGIN,networkException.getCode());
                if (callback != null) {
                    callback.onFailed(FailOrExceptionType.NO_LOGIN,"授权过期，请重新登陆");
                }
            }else {
                if (callback != null) {
                    callback.onFailed(FailOrExceptionType.NORMAL_TYPE, networkException.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onException((Throwable) throwable);
            }
        }

    }

}
