/*
 * Exposes server-side recording controls as thin pass-throughs to a native recording bridge. Until
 * initialize has run, and after destroy, every public call returns 6. Otherwise start, pause,
 * resume, stop and setLayout return the bridge's code unchanged. A registered callback is wrapped
 * in a JNI-facing object, and destroyRes is called on that wrapper whenever it is replaced or
 * cleared.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.bridge.SccSvrRecordBridge;
import tb.sccengine.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;
import tb.sccengine.scc.core.svrrecord.SccSvrRecordEvHandlerJNIImpl;
import tb.sccengine.scc.util.NativeLoader;

public final class SvrRecordKitImpl implements SccSvrRecordKit {
    boolean isInitialized = false;
    private ISccSvrRecordEvHandlerJNI jniHandler;

    private SccSvrRecordBridge recordBridge = new SccSvrRecordBridge();

    /**
     * Only sets the flag: 0 on the first call, 8 on any repeat.
     */
    private int initialize() {
        if (isInitialized) {
            return 8;
        } else {
            isInitialized = true;
            return 0;
        }
    }

    public synchronized int destroy() {
        if (!isInitialized) {
            return 6;
        }
        // Called while still initialized; otherwise setSccSvrRecordHandler would return 6 and keep
        // the wrapper.
        setSccSvrRecordHandler(null);
        isInitialized = false;
        return 0;
    }
    /**
     * 注册Sdk回调接口
     *
     * @param handler 回调接口, 传null时释放
     * @return 0：注册成功, >0:错误码
     */
    @Override
    public int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }

        // Null releases the wrapper. A new non-null handler while a wrapper exists replaces the old
        // wrapper.
        if (handler == null) {
            if (jniHandler != null) {
                ((SccSvrRecordEvHandlerJNIImpl) jniHandler).destroyRes();
            }
            jniHandler = null;
        } else {
            if (jniHandler != null) {
                ((SccSvrRecordEvHandlerJNIImpl) jniHandler).destroyRes();
            }
            // Unlike the screen-share wrapper, this one receives only the handler and no state
            // callback.
            jniHandler = new SccSvrRecordEvHandlerJNIImpl(handler);
        }
        // After clearing, the bridge receives null.
        recordBridge.setSccSvrRecordHandler(jniHandler);
        return 0;
    }
    /**
     * 开始录制，指定录制保存路径和合流布局
     *
     * @param path          本地路径
     * @param layoutType    合流布局类型
     * @return 0：开始成功, >0:错误码
     */
    @Override
    public int start(String path, int layoutType) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // Path and layout type reach the bridge with no checks made here.
        return recordBridge.start(path, layoutType);
    }
    /**
     * 暂停录制
     * @return 0：暂停成功, >0:错误码
     */
    @Override
    public int pause() {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        return recordBridge.pause();
    }
    /**
     * 恢复录制
     * @return 0：恢复成功, >0:错误码
     */
    @Override
    public int resume() {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        return recordBridge.resume();
    }
    /**
     * 终止录制
     * @return 0：终止成功, >0:错误码
     */
    @Override
    public int stop() {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        return recordBridge.stop();
    }

    /**
     * 切换合流布局
     *
     * @return 0：切换成功, >0:错误码
     */
    @Override
    public int setLayout(String uids) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // The uids string is handed over whole; any format it must follow is not checked here.
        return recordBridge.setLayout(uids);
    }
}
