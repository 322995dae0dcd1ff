/*
 * Manages the receiving side of remote screen shares. Each caller-supplied container gets one
 * render view, kept in a list of holders that methods search either by container reference or by
 * uid. A native bridge, shared by every view's zoomer and by the play and surface listeners,
 * carries subscriptions, render handles and zoom calls. The listeners create and drop native
 * renders as surfaces come and go. Until initialize has run, and after destroy, the checked
 * methods return 6 (getCurrentScale returns -1). Subscribing needs a canvas already added for that
 * uid.
 */
package tb.sccengine.scc;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.bridge.SccScreenShareBridge;
import tb.sccengine.scc.core.render.SccVideoRenderView;
import tb.sccengine.scc.core.render.Zoomer;
import tb.sccengine.scc.core.screenshare.ISccScreenShareEvHandlerJNI;
import tb.sccengine.scc.core.screenshare.SccScreenShareEvHandlerJNIImpl;
import tb.sccengine.scc.util.NativeLoader;

/**
 * Sdk 屏幕共享功能实现
 */
public final class SccScreenShareKitImpl implements SccScreenShareKit, StateCallback {
    /**
     * Application context set by initialize and cleared by destroy; every new render view is built
     * from it.
     */
    Context mContext;
    boolean isInitialized = false;
    /**
     * Null before initialize and after destroy; while initialized it holds one holder per
     * container.
     */
    List<CanvasHolder> mCanvasList = null;
    /**
     * JNI-facing wrapper around the registered handler; destroyRes is called on it whenever it is
     * replaced or cleared.
     */
    private ISccScreenShareEvHandlerJNI jniHandler;
    SccScreenShareBridge mMtgScreenShareBridge = new SccScreenShareBridge();
    /**
     * Last registered callback, possibly null; ScreenSharePlayListener reads it to report scale
     * resets.
     */
    ISccScreenShareEvHandler handler;

    /**
     * Rejects any context that is not an Application instance before the duplicate check runs. A
     * second call returns 8 and leaves the existing list and context in place; the first call
     * returns 0.
     */
    private int initialize(Context context) {
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("SccScreenShareKitImpl create ,context should use ApplicationContext");
        }

        if (isInitialized) {
            return 8;
        } else {
            mCanvasList = new ArrayList<CanvasHolder>();
            mContext = context;
            isInitialized = true;
            return 0;
        }
    }

    public synchronized int destroy() {
        if (!isInitialized) {
            return 6;
        }

        mCanvasList = null;
        mContext = null;
        // Runs while isInitialized is still true. Clearing the flag first would make this call
        // return 6 at once and leave the JNI wrapper unreleased.
        setSccScreenShareHandler(null);
        isInitialized = false;

        return 0;
    }

    /**
     * Stops every view, takes each off its container, then empties the list. It checks no flag, so
     * it needs the list that exists between initialize and destroy.
     */
    public void clearData() {
        for(CanvasHolder canvasHolder : mCanvasList) {
            if (canvasHolder.renderView != null) {
                canvasHolder.renderView.stopPlay();
                canvasHolder.viewGroup.removeView(canvasHolder.renderView);
            }
        }
        mCanvasList.clear();
    }

    /**
     * 注册Sdk回调接口
     *
     * @param handler 回调接口, 传null时释放
     * @return 0：注册成功, >0:错误码
     */
    @Override
    public int setSccScreenShareHandler(final ISccScreenShareEvHandler handler) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }

        // Passing null releases the JNI wrapper's resources. A non-null handler while a wrapper
        // already exists replaces the old wrapper.
        if (handler == null) {
            if (jniHandler != null) {
                ((SccScreenShareEvHandlerJNIImpl)jniHandler).destroyRes();
            }
            jniHandler = null;
        } else {
            if (jniHandler != null) {
                ((SccScreenShareEvHandlerJNIImpl)jniHandler).destroyRes();
            }
            // The wrapper is also given this kit, which implements StateCallback.
            jniHandler = new SccScreenShareEvHandlerJNIImpl(handler, this);
        }
        // The bridge always gets the current wrapper, which is null when the handler was cleared.
        mMtgScreenShareBridge.setSccScreenShareHandler(jniHandler);
        this.handler = handler;
        return 0;
    }

    /**
     * 添加屏幕共享接收Canvas
     *
     * @param container 存放Canvas容器(canvas自己create和维护)
     * @param uid 远端用户uid
     * @param renderMode 渲染模式
     * @param scheme 未使用
     * @return 0：添加成功, >0:错误码
     */
    @Override
    public int addOrUpdateCanvas(final ViewGroup container, int uid, int renderMode, String scheme) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }

        // Lookup compares references, not equals, so only the very same container object counts as
        // already registered.
        CanvasHolder existHolder = null;
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container) {
                existHolder = holder;
                break;
            }
        }

        // A container that is already registered is not updated: the call returns 600 and keeps
        // the old uid and render mode.
        if (existHolder == null) {
            CanvasHolder holder = new CanvasHolder();
            holder.renderView = new SccVideoRenderView(mContext);
            // Each canvas gets its own Zoomer over the shared bridge, set to the same render mode
            // as its view.
            Zoomer zoomer = new Zoomer(mMtgScreenShareBridge);
            zoomer.setRenderMode(renderMode);
            holder.renderView.setZoomer(zoomer);
            // No check stops two containers from using the same uid; the uid lookups in subscribe
            // and unsubscribe then find the earlier holder.
            holder.uid = uid;
            holder.renderView.setUid(uid);
            holder.renderView.setRenderMode(renderMode);
            holder.renderView.startPlay(true);
            holder.renderView.setVideoPlayerSurfaceViewListener(new ScreenShareSurfaceListener(this));
            // The play listener holds the zoomer and container so it can reset the scale and name
            // the container when the surface changes.
            holder.renderView.setVideoPlayListener(new ScreenSharePlayListener(this, zoomer, container));
            holder.viewGroup = container;
            mCanvasList.add(holder);
            // The holder is listed before the view is attached, and the view fills the container
            // in both directions.
            container.addView(holder.renderView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // ToDo 触发UPDATE
            return 600;
        }

        return 0;
    }

    /**
     * 移除屏幕共享Canvas
     *
     * @param container 存放Canvas容器(canvas自己create和维护)
     * @return 0：移除成功, >0:错误码
     */
    @Override
    public int removeCanvas(ViewGroup container) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // Returns 500 when no holder has this container.
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container ) {
                // Resets the view's uid and input flag, stops playback and drops both listeners
                // before the view leaves the container.
                holder.renderView.setUid(0);
                holder.renderView.setInputRenderData(false);
                holder.renderView.stopPlay();
                holder.renderView.setVideoPlayerSurfaceViewListener(null);
                holder.renderView.setVideoPlayListener(null);
                if (holder.renderView != null) {
                    container.removeView(holder.renderView);
                }
                // Removing inside the for-each works only because the method returns at once;
                // continuing the loop would throw ConcurrentModificationException.
                mCanvasList.remove(holder);
                return 0;
            }
        }

        return 500;
    }

    /**
     * 订阅远端屏幕共享音视频数据
     *
     * @param uid 远端用户uid
     * @param profile 视频质量
     * @return 0：订阅成功, >0:错误码
     */
    @Override
    public int subscribeScreenShare(int uid, int profile) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }

        // Takes the first holder with this uid; 600 means no canvas was added for it.
        CanvasHolder existHolder = null;
        for(CanvasHolder holder: mCanvasList) {
            if (holder.uid == uid) {
                existHolder = holder;
                break;
            }
        }

        if (existHolder == null) {
            return 600;
        } else {
            // The flag and profile are set before the bridge call and are not undone if the bridge
            // returns an error code.
            existHolder.renderView.setInputRenderData(true);
            existHolder.renderView.setProfile(profile);
            return mMtgScreenShareBridge.subscribeScreenShare(uid, profile);
        }
    }

    /**
     * 取消订阅远端屏幕共享音视频数据
     *
     * @param uid 远端用户uid
     * @return 0：取消订阅成功, >0:错误码
     */
    @Override
    public int unsubscribeScreenShare(int uid) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        CanvasHolder existHolder = null;
        for(CanvasHolder holder: mCanvasList) {
            if (holder.uid == uid) {
                existHolder = holder;
                break;
            }
        }

        if (existHolder == null) {
            return 600;
        } else {
            existHolder.renderView.setInputRenderData(false);
            // The view's flag is cleared and its profile set to 4 regardless of what the bridge
            // returns.
            existHolder.renderView.setProfile(4);
            return mMtgScreenShareBridge.unsubscribeScreenShare(uid);
        }
    }

    /**
     * 缩放接口，屏幕共享接收端使用
     *
     * @param container 存放Canvas容器(canvas自己create和维护)
     * @param delta   缩放因子
     * @param centerX 触屏点的X坐标
     * @param centerY 触屏点的中y坐标
     */

    @Override
    public int zoom(ViewGroup container, float delta, float centerX, float centerY) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container) {
                // A view whose getRender is 0 has no native render to act on, so 600 is returned.
                // The Zoomer takes the centre first and delta last, unlike this method's parameter
                // order.
                long render = holder.renderView.getRender();
                if(render == 0)
                    return 600;
                else
                    return holder.renderView.getZoomer().zoom(render, centerX, centerY, delta);
            }
        }
        return 500;
    }

    /**
     * Zoom for center, used at screen share receiver
     *
     * @param container 存放Canvas容器
     * @param scale zoom for this scale
     */

    @Override
    public int zoomCenter(ViewGroup container, float scale) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // Same lookup and codes as zoom: 500 for an unknown container, 600 while getRender is 0.
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container) {
                long render = holder.renderView.getRender();
                if(render == 0)
                    return 600;
                else
                    return holder.renderView.getZoomer().zoomCenter(render, scale);
            }
        }
        return 500;
    }

    /**
     * Used at screen share receiver
     *
     * @param container 存放Canvas容器
     * @param translationX  Translation X
     * @param translationY  Translation Y
     */

    @Override
    public int move(ViewGroup container, float translationX, float translationY) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // Translation follows the same rules: 500 for an unknown container, 600 when there is no
        // render.
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container) {
                long render = holder.renderView.getRender();
                if(render == 0)
                    return 600;
                else
                    return holder.renderView.getZoomer().move(render, translationX, translationY);
            }
        }
        return 500;
    }

    /**
     * Used at screen share receiver
     *
     * @param container 存放Canvas容器
     */

    @Override
    public float getCurrentScale(ViewGroup container) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return -1;
        }
        // Every failure returns -1 here: not initialized, unknown container or no render. Callers
        // cannot tell these cases apart.
        for(CanvasHolder holder: mCanvasList) {
            if (holder.viewGroup == container) {
                if(holder.renderView.getRender() == 0)
                    return -1;
                else
                    return holder.renderView.getZoomer().getCurrentScale();
            }
        }
        return -1;
    }

    // 视频帧尺寸变化时通知已就绪Canvas的Zoomer
    @Override
    public void onStateChanged(int width, int height) {
        // Only canvases with a nonzero render hear the new frame size. The method checks no flag,
        // so the list must exist, which holds only between initialize and destroy.
        for(CanvasHolder holder: mCanvasList) {
            if (holder.renderView.getRender() != 0) {
                holder.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
            }
        }
    }
}
