/*
 * Outcome of a request: data, a failure code with text, or an exception.
 */
package retrofit.callback;

public interface YRequestCallback<T>
{
    void onSuccess(T data);

    void onFailed(int code, String errMessage);

    void onException(Throwable exception);
}
