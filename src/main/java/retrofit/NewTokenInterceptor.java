package retrofit;

import android.util.Log;

import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.callback.NetworkException;

/**
 * OkHttp interceptor that stamps each request with the app version, a channel header and, when one
 * is stored, an Authorization token. It then sends the request and saves any userToken response
 * header as the new token. Connection and socket failures, HTTP 401, and HTTP 400 replies carrying
 * status 20109 or a non-empty msg become NetworkException with a code and a user-facing message.
 * The static listener gets onStart, then onComplete or onError, for each request. On success the
 * body is read fully, an empty-string "body" field is removed, and a rebuilt Response carries the
 * new body.
 */
class NewTokenInterceptor implements Interceptor {
    private static String TAG = "NewTokenInterceptor";
    /**
     * Static, so setListener on any instance replaces the listener for all instances.
     */
    private static RequestStatusListener  listener;

    interface RequestStatusListener{
        void onStart(String url);
        void onComplete(String url);
        void onError(String url);
    }

    void setListener(RequestStatusListener listener) {
        NewTokenInterceptor.listener = listener;
    }

    /**
     * Always throws, so statements after its calls in intercept never run.
     */
    private static void sendTokenInvalid(Response response) throws IOException {
        throw new NetworkException(20109,"授权过期");

    }

    /**
     * Consumes the original body, so the response passed in must not be read again afterwards. On
     * an IOException the original body object is returned instead.
     */
    private static ResponseBody printResponse(Response response) {
        try {
            String responseBodyStr = new String(response.body().bytes());
            try {
                JSONObject jsonObject = new JSONObject(responseBodyStr);
                if(jsonObject.has("body")){
                    if(TextUtil.equals(jsonObject.getString("body"),"")){
                        // JSONObject.put with null removes the key, so {"body":"","status":0}
                        // becomes {"status":0}.
                        jsonObject.put("body",null);
                        responseBodyStr = jsonObject.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "response body length: " + responseBodyStr.length());
            LogManager.getInstance().i(TAG,"response body length: " + responseBodyStr.length());
            // A null media type means the rebuilt body carries no Content-Type.
            return ResponseBody.create(null, responseBodyStr);
        } catch (IOException e) {
            e.printStackTrace();
            return response.body();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This copy feeds logging, the listener and the final Response. The request actually sent
        // is built again below.
        Request newRequest = getRequest(chain);
        long t1 = System.nanoTime();
        printParams(chain,newRequest);
        Response response = null;
        try {
            if(listener != null){
                listener.onStart(newRequest.url().toString());
            }
            // getRequest runs again here, so the token is re-read from storage just before
            // sending.
            response = chain.proceed(getRequest(chain));
            Headers headers   = response.headers();
            if(headers!=null) {
                // A non-empty userToken header replaces the stored token, so the next request
                // sends it as Authorization.
                String token = headers.get("userToken");
                // the token itself is kept out of the log
                LogCat.e("Headers",headers.newBuilder().removeAll("userToken").build().toString()+"---userToken received----"+TextUtil.isNotEmpty(token));
                if(TextUtil.isNotEmpty(token))
                 ToKenUtil.saveToken(token);
            }

        } catch (ConnectException e) {
            // Catch order matters: ConnectException and SocketTimeoutException are subtypes of the
            // later IOException branches, and Java rejects a supertype catch placed before its
            // subtype. Each branch reports onError before throwing; code 2 is used for connection
            // and host failures, code 3 for timeouts and other socket errors.
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            throw new NetworkException(2,"连接服务器失败");
        } catch (ConnectTimeoutException e) {
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            throw new NetworkException(2,"请求服务器超时");
        } catch (SocketTimeoutException e) {
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            e.printStackTrace();
            throw new NetworkException(3,"网络异常，请检查网络连接");
        } catch (UnknownHostException e) {
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            throw new NetworkException(2,"请检查网络连接");
        } catch (SocketException e) {
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            throw new NetworkException(3,"连接服务器失败");
        } catch (IOException e) {
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            // Any other I/O failure is rethrown unchanged after onError.
            throw e;
        }

        long t2 = System.nanoTime();
        // Elapsed time in ms from nanoTime: a difference of 12,345,678 ns prints as "12.3ms". The
        // timing starts before the request's log lines, so it includes them.
        LogCat.w("OkHttpManager", "接口返回 => " + String.format(
                "Received response for %s in %.1fms code %s",
                response.request().url(),
                (t2 - t1) / 1e6d,response.code()));

        // A 401 closes the response and always ends in code 20109 from sendTokenInvalid.
        if (response.code()==401){
            String event = newRequest.url().toString();
            response.close();
            if(listener != null){
                listener.onError(newRequest.url().toString());
            }
            sendTokenInvalid(response);
            throw new NetworkException(20109,"401");
        }if (response.code()==400){
            // A body can be read only once, so it is buffered into a string and a fresh body with
            // the same content type is set for the later steps.
            String jsonBody = new String(response.body().bytes());
            Log.e("NetworkException400","response body length: " + jsonBody.length());
            response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), jsonBody)).build();
            try {
                JSONObject jsonObject = new JSONObject(jsonBody);
                // Only status 20109 counts as expired authorization. Any other 400 with a
                // non-empty msg becomes code 3 carrying that message.
                if (jsonObject.getInt("status")!=0){
                    if (jsonObject.getInt("status")==20109){
                        if(listener != null){
                            listener.onError(newRequest.url().toString());
                        }
                        sendTokenInvalid(response);
                        throw new NetworkException(20109,jsonObject.getString("msg"));
                    }
                }
                if (TextUtil.isNotEmpty(jsonObject.getString("msg"))) {
                    if(listener != null){
                        listener.onError(newRequest.url().toString());
                    }
                    throw new NetworkException(3,jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                // A 400 whose body is not JSON, lacks status or msg, or has an empty msg falls
                // through and is returned like a normal response.
                e.printStackTrace();
            }
        }
        if(listener != null){
            listener.onComplete(newRequest.url().toString());
        }
        // Only here, after every error check has passed, does the listener's onComplete fire and
        // the body get rewritten.
        return createResponseBody(newRequest, response, printResponse(response));
    }


    /**
     * Version and channel are always added; Authorization is added only when a token is stored.
     * addHeader appends, so any header of the same name already on the request stays alongside.
     */
    private Request getRequest(Chain chain) {
        String token  = ToKenUtil.getToken();
        if(TextUtil.isEmpty(token)) {
            return chain.request().newBuilder().addHeader("version", SystemInfoUtil.getAppVersionName()).addHeader("channel","android").build();
        }
        return chain.request().newBuilder().addHeader("Authorization", token).addHeader("version",SystemInfoUtil.getAppVersionName()).addHeader("channel","android").build();

    }

    /**
     * Copies code, headers, message, protocol and send time, but binds the response to the stamped
     * request rather than the one actually sent.
     */
    private Response createResponseBody(Request request, Response response, ResponseBody resBody) {
        return new Response.Builder()
                .body(resBody)
                .code(response.code())
                .headers(response.headers())
                .message(response.message())
                .request(request)
                .protocol(response.protocol())
                .sentRequestAtMillis(response.sentRequestAtMillis())
                .build();
    }

    /**
     * Logs the URL, then, for form bodies only, the field names without their values. Any other
     * body type fails the FormBody cast, and only the exception message is logged.
     */
    private void printParams(Chain chain,Request request){
        LogUtils.w("OkHttpManager", String.format("Sending request %s", request.url()));
        if (request.body()!=null){
            LogUtils.w("OkHttpManager",request.body().toString());
            try {
                FormBody body = (FormBody) request.body();
                if (body!=null){
                    int size = body.size();
                    if (size>0){
                        for (int i = 0; i <size ; i++) {
                            LogUtils.w("OkHttpManager","===  key: "+body.name(i)+"   ===");
                        }
                    }
                }
            }catch (Exception e){
                LogUtils.w("OkHttpManager","OkHttpManager Exception msg="+e.getMessage());
            }
        }
    }
}
