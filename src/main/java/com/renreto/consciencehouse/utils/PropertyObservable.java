/*
 * Routes events to callbacks by event id through one shared instance. Callbacks register under one
 * or more ids. fireEvent copies the matching callbacks while locked, then posts each call to the
 * main thread, so callbacks run later on the main looper, never inside fireEvent.
 */
package com.renreto.consciencehouse.utils;

import android.os.Handler;
import android.os.Looper;

import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.webview.ShyWebview;

import java.util.ArrayList;
import java.util.Collection;

/*
 * 包含接口状态的类
 */
public class PropertyObservable {
    private static PropertyObservable instance;
    /**
     * Backed by MultiHashMap, so one callback is stored at most once for each id.
     */
    private MultiHashMap<EventID, EventCallback> map;
    /**
     * Created on first use in fireEvent and bound to the main looper.
     */
    public static Handler mHandler;

    private PropertyObservable() {
        this.map = new MultiHashMap<EventID, EventCallback>();
    }

    public static synchronized PropertyObservable getInstance() {
        if (instance == null)
            instance = new PropertyObservable();
        return instance;
    }

    public int size() {
        // Counts event ids, not callbacks; removeListener empties lists but keeps their keys, so
        // an id still counts after its last callback is removed.
        return this.map.size();
    }

    /**
     * Registers the same callback under every id in the array; a null callback or array is
     * ignored.
     */
    public synchronized void addListener(EventCallback observer, EventID[] propIDs) {
        if ((observer == null) || (propIDs == null))
            return;
        for (EventID propID : propIDs)
            this.map.put(propID, observer);
    }

    public synchronized void removeListener(EventCallback observer) {
        if (observer == null)
            return;
        // Removes the callback from the list of every id it was registered under.
        this.map.removeValue(observer);
    }

    public void fireEvent(final EventID propID, final ShyWebview.WebParamData data, final Collection<? extends ShyWebview.WebParamData> images, final Object... args) {
        EventCallback[] observers;
        // Only the copy is made under the lock, so callbacks can register or unregister while
        // events are posted without changing the array being looped over.
        synchronized (this) {
            ArrayList<EventCallback> observerList = this.map.get(propID);
            if (observerList == null)
                return;
            observers = new EventCallback[observerList.size()];
            observerList.toArray(observers);
        }
        if (observers != null)
            for (final EventCallback observer : observers) {
                if (observer != null) {
                    try {
                        if (mHandler == null)
                            mHandler = new Handler(Looper.getMainLooper());
                        // updateView runs later on the main thread, even when the event is fired
                        // from the main thread. A callback removed after the copy was made still
                        // receives the call that was already posted.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                observer.updateView(propID, data, images, args);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    }

}
