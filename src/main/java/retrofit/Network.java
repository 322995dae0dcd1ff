/*
 * Hands out cached Retrofit service proxies for four backends: the main, learn, learn-course and
 * square root URLs from UrlConstant. Each public getter looks up the proxy by the interface's
 * class name in its own map and creates it on first use from a lazily built Retrofit. Each
 * Retrofit's base URL is fixed when it is first built, so later UrlConstant changes are not seen.
 * All four share one Gson converter factory and one RxJava adapter factory, while each OkHttp
 * client adds its own interceptor and 30-second timeouts. The getters are synchronized on the
 * class, so concurrent first calls still build a single instance.
 */
package retrofit;

import android.util.Log;

import com.renreto.consciencehouse.netlibrary.UrlConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {

    private static final String TAG = "Network";
    /**
     * Caches keyed by Class.getName(). Each backend has its own map, so the same interface gets a
     * separate proxy per backend.
     */
    private static Map<String,Object> mYSApiMap = new HashMap<>();
    private static Map<String,Object> mSquareApiMap = new HashMap<>();
    private static Map<String,Object> mLearnApiMap = new HashMap<>();
    private static Map<String,Object> mLearnCourseApiMap = new HashMap<>();

    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

    /**
     * Client for the main backend. NewTokenInterceptor adds the auth and version headers, stores
     * tokens returned by the server and turns failures into NetworkException.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new NewTokenInterceptor())
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Shared by both the learn and learn-course Retrofits.
     */
    private static OkHttpClient learnHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new LearnInterceptor())
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build();

    private static OkHttpClient squareHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new SquareInterceptor())
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Each Retrofit is built on first demand and never rebuilt afterwards.
     */
    private static Retrofit mainRetrofit;
    private static Retrofit learnRetrofit;
    private static Retrofit squareRetrofit;
    private static Retrofit learnCourseRetrofit;
    private synchronized static  Retrofit getRetrofit() {
        if (mainRetrofit == null) {
            mainRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(UrlConstant.getRootUrl())
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
        return mainRetrofit;
    }
    @SuppressWarnings("unchecked")
    public synchronized  static <T> T getUrlApi(Class<T> service) {
        if (mYSApiMap == null) {
            mYSApiMap = new HashMap<>();
        }
        // The unchecked cast holds because the stored object was created from the same Class
        // object whose name is the key.
        T obj =  (T) mYSApiMap.get(service.getName());
        if (null == obj) {
            // Retrofit.create throws if service is not an interface, and in that case nothing is
            // cached.
            obj = getRetrofit().create(service);
            mYSApiMap.put(service.getName(), obj);
        }
        return obj;
    }

    /**
     * Learn
     */
    private synchronized static  Retrofit getLearnRetrofit() {
        if (learnRetrofit == null) {
            learnRetrofit = new Retrofit.Builder()
                    .client(learnHttpClient)
                    .baseUrl(UrlConstant.getLearnRootUrl())
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
        return learnRetrofit;
    }
    private synchronized static Retrofit getLearnCourseRetrofit() {
        // Logs the configured URL on every call, even when the cached Retrofit is returned and
        // that URL is ignored.
        Log.e(TAG, "getLearnCourseRetrofit: => " + UrlConstant.getLearnCourseRootUrl() );
        if (learnCourseRetrofit == null) {
            learnCourseRetrofit = new Retrofit.Builder()
                    .client(learnHttpClient)
                    .baseUrl(UrlConstant.getLearnCourseRootUrl())
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
        return learnCourseRetrofit;
    }
    @SuppressWarnings("unchecked")
    public synchronized  static <T> T getLearnCourseUrlApi(Class<T> service) {
        if (mLearnCourseApiMap == null) {
            mLearnCourseApiMap = new HashMap<>();
        }
        T obj =  (T) mLearnCourseApiMap.get(service.getName());
        if (null == obj) {
            // Uses the learn-course base URL but the learn client, so requests pass through
            // LearnInterceptor.
            obj = getLearnCourseRetrofit().create(service);
            mLearnCourseApiMap.put(service.getName(), obj);
        }
        return obj;
    }
    @SuppressWarnings("unchecked")
    public synchronized  static <T> T getLearnUrlApi(Class<T> service) {
        if (mLearnApiMap == null) {
            mLearnApiMap = new HashMap<>();
        }
        T obj =  (T) mLearnApiMap.get(service.getName());
        if (null == obj) {
            obj = getLearnRetrofit().create(service);
            mLearnApiMap.put(service.getName(), obj);
        }
        return obj;
    }



    /**
     * Square
     */
    private synchronized static  Retrofit getSquareRetrofit() {
        if (squareRetrofit == null) {
            squareRetrofit = new Retrofit.Builder()
                    .client(squareHttpClient)
                    .baseUrl(UrlConstant.getSquareRootUrl())
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
        return squareRetrofit;
    }
    @SuppressWarnings("unchecked")
    public synchronized  static <T> T geSquareUrlApi(Class<T> service) {
        if (mSquareApiMap == null) {
            mSquareApiMap = new HashMap<>();
        }
        T obj =  (T) mSquareApiMap.get(service.getName());
        if (null == obj) {
            obj = getSquareRetrofit().create(service);
            mSquareApiMap.put(service.getName(), obj);
        }
        return obj;
    }
}
