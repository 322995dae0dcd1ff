/*
 * Singleton registry of live activities, kept in a LinkedList in the order addACT was called. Both
 * finishing methods work on a snapshot of the list before calling finish. Classes are matched
 * exactly with getClass, so a subclass of cls is never matched.
 */
package com.elrolor.yunshllibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前存活的 Activity（由 Application 的生命周期回调 addACT/remove），按创建顺序保存。
 */
public class MActivityManager {
    private static MActivityManager instance;
    /**
     * Duplicates are allowed, and remove drops only the first matching entry.
     */
    private final List<Activity> activities = new LinkedList<>();

    private MActivityManager() {
    }

    public static synchronized MActivityManager getInstance() {
        if (instance == null) {
            instance = new MActivityManager();
        }
        return instance;
    }

    public void addACT(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public int getActivitySizes() {
        return activities.size();
    }

    /**
     * 结束并移除所有该类的 Activity
     */
    public void delACT(Class<?> cls) {
        // Iterates a copy so that removing from activities inside the loop does not throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public boolean haveActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束全部 Activity
     */
    public void delAllActivity() {
        List<Activity> all = new ArrayList<>(activities);
        // The list is cleared before any activity is finished, so later remove calls for these
        // activities find nothing and do nothing.
        activities.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}
