/*
 * Holds one process-wide library object, which init creates with the stored Context and two named
 * databases opened through MDBManager. Other code reaches it through getLibrary, which throws
 * until init has run. The object also caches service proxies by class name, keeps a WeChat API
 * handle set up by initWeChat, and holds a listener list that sendRequestFial notifies of request
 * failures.
 */
package com.renreto.consciencehouse.netlibrary;

import android.content.Context;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renreto.consciencehouse.callback.GrobalListener;
import com.elrolor.yunshllibrary.storage.MDBManager;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WPHLibrary {
    private static final String TAG = "HDLibrary";
    /**
     * Set only by init; calling init again replaces it with a fresh instance and drops cached
     * services and listeners.
     */
    private static WPHLibrary library;
    private Context context;
    /**
     * Keyed by Class.getName(), holding the proxies created in getService.
     */
    private Map<String, Object> serivceMap=new HashMap<>();
    private List<GrobalListener> listeners=new ArrayList<>();

    /*微信回调使用api*/
    private IWXAPI mWeChat;
    private String WXAppid;

    private WPHLibrary(){}
    /**
     * Package-private, so only code in this package can create the instance, and it must run
     * before getLibrary and initWeChat.
     */
    static void init(Context context){
        library=new WPHLibrary();
        library.context=context;
        new IntentFilter().addAction("android.net.conn.CONNECTIVITY_CHANGE");
        MDBManager.getInstance().createDatabase("wph_supplier");

        MDBManager.getInstance().createDatabase("nim_msg");
    }

    /**
     * Throws a RuntimeException rather than returning null when init has not run.
     */
    public static WPHLibrary getLibrary() {
        if(library==null){
            throw new RuntimeException("please invoke HDSDK.init(app) before use this library");
        }
        return library;
    }

    public Context getContext(){
        return this.context;
    }

    <T> T getService(final Class<T> cls){
        LogUtils.w("-----",cls.getName());
        // A cached proxy for this class name is returned as is, so each interface gets at most one
        // proxy.
        if(serivceMap.get(cls.getName())!=null){
            return (T) serivceMap.get(cls.getName());
        }else{
            final Object impl=getServiceImpClass(cls);
            // The proxy implements every interface of the implementation's class and forwards each
            // call to impl, logging the method name before and after.
            Object proxy= Proxy.newProxyInstance(impl.getClass().getClassLoader(), impl.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    LogUtils.w(TAG,"befault method " + method.getName());
                    // Method.invoke wraps anything thrown by impl in InvocationTargetException,
                    // and this handler rethrows it unchanged.
                    Object ret = method.invoke(impl,args);
                    LogUtils.w(TAG,"after method " + method.getName());
                    return ret;
                }
            });
            serivceMap.put(cls.getName(), proxy);
            return (T) proxy;
        }
    }
    private <T> T getServiceImpClass(Class<T> cls){
        return  null;
    }

    /*微信使用api*/
    public IWXAPI getWeChat(){
        return mWeChat;
    }

    public String getWeChatAppid(){
        return WXAppid;
    }

    /**
     * Creates the handle from the stored context, so init must have run first; it also records the
     * app id returned by getWeChatAppid.
     */
    void initWeChat(String appId){
        mWeChat = WXAPIFactory.createWXAPI(context,null);
        mWeChat.registerApp(appId);
        WXAppid=appId;
        mWeChat.registerApp(appId);
    }

    /**
     * Clears the list first, so only the most recently added listener is kept.
     */
    void addGrobalListener(GrobalListener listener){
        listeners.clear();
        listeners.add(listener);
    }

    void removeGrobalListener(GrobalListener listener){
        if(listeners!=null){
            listeners.remove(listener);
        }
    }

    /**
     * Passes the error code and type to each registered listener; with none registered, nothing
     * happens.
     */
    public void sendRequestFial(int errCode ,int errType) {
        if(listeners!=null&&listeners.size()>0){
            for(GrobalListener listener:listeners){
                listener.requestFial(errCode ,errType);
            }
        }
    }


}
