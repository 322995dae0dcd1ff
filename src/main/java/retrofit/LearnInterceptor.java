package retrofit;

import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit.callback.NetworkException;

/**
 * For the learn backends: adds the same auth, version and channel headers as NewTokenInterceptor,
 * maps socket failures to NetworkException and turns a 401 reply into NetworkException 20109.
 * Tokens are only issued by the main backend, so no token is read from the reply.
 */
class LearnInterceptor implements Interceptor {
    private final String TAG = getClass().getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = getRequest(chain);
        LogUtils.w(TAG, String.format("Sending request %s", request.url()));
        long t1 = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (ConnectException e) {
            throw new NetworkException(2, "连接服务器失败");
        } catch (ConnectTimeoutException e) {
            throw new NetworkException(2, "请求服务器超时");
        } catch (SocketTimeoutException e) {
            throw new NetworkException(3, "网络异常，请检查网络连接");
        } catch (UnknownHostException e) {
            throw new NetworkException(2, "请检查网络连接");
        } catch (SocketException e) {
            throw new NetworkException(3, "连接服务器失败");
        }
        long t2 = System.nanoTime();
        LogCat.w(TAG, "接口返回 => " + String.format("Received response for %s in %.1fms code %s",
                response.request().url(), (t2 - t1) / 1e6d, response.code()));
        if (response.code() == 401) {
            response.close();
            throw new NetworkException(20109, "授权过期");
        }
        return response;
    }

    /**
     * Authorization is sent only when a non-empty token is stored.
     */
    private Request getRequest(Chain chain) {
        Request.Builder builder = chain.request().newBuilder();
        String token = ToKenUtil.getToken();
        if (TextUtil.isNotEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        return builder.addHeader("version", SystemInfoUtil.getAppVersionName()).addHeader("channel", "android").build();
    }
}
