// Stand-in for the GrowingIO 2.x SDK (com.growingio.android.sdk.collection): the analytics entry; it starts and records nothing here.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

public class GrowingIO {
    private static GrowingIO sInstance;

    private final Configuration mConfiguration;

    private GrowingIO(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (sInstance == null) {
            sInstance = new GrowingIO(configuration);
            Log.i("GrowingIO", "started, channel " + configuration.channel + "; no events are collected");
        }
        return sInstance;
    }
}
