/*
 * Tracks live activities from the application's lifecycle callbacks. The single shared instance is
 * attached to the Application by register. onActivityCreated appends each activity and
 * onActivityDestroyed drops it, so finishActivity and isContainActivity see only activities
 * created after registration. isServiceRunning does not use that list; it asks the system
 * ActivityManager directly.
 */
package com.renvotro.scc.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (created and not yet destroyed), in creation order, from the
 * application's lifecycle callbacks.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "ActivityLifeCycleManager";
  /**
   * Built lazily by getInstance, whose synchronized block keeps two threads from creating two
   * instances.
   */
  private static ActivityLifeCycleManager mInstance;
  /**
   * Holds a strong reference to each activity until its destroy callback. Only the two lifecycle
   * callbacks change this list.
   */
  private final List<Activity> mActivities = new ArrayList<>();
  /**
   * Set before registering, so a second register call returns early and the callbacks are not
   * added twice, which would add each activity twice.
   */
  private boolean mIsRegister;

  public static synchronized ActivityLifeCycleManager getInstance() {
    if (mInstance == null) {
      mInstance = new ActivityLifeCycleManager();
    }
    return mInstance;
  }

  private ActivityLifeCycleManager() {
  }

  /**
   * Registers once on the application of the given context.
   */
  public void register(Context context) {
    if (mIsRegister) {
      return;
    }
    mIsRegister = true;
    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
  }

  /**
   * Finishes every live activity of this class.
   */
  public void finishActivity(Class<?> cls) {
    // Loops over a copy, so a removal from mActivities during the loop cannot break the iteration.
    for (Activity activity : new ArrayList<>(mActivities)) {
      // Class.equals matches only that exact class, not subclasses. Activities already finishing
      // are skipped, so each is finished at most once.
      if (activity.getClass().equals(cls) && !activity.isFinishing()) {
        SccLog.d(TAG, "finishActivity:" + cls.getSimpleName());
        activity.finish();
      }
    }
  }

  /**
   * False before register is called or when no live activity has exactly this class.
   */
  public boolean isContainActivity(Class<?> cls) {
    for (Activity activity : mActivities) {
      if (activity.getClass().equals(cls)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether a service of this app with this class name is running.
   */
  public static boolean isServiceRunning(Context context, String className) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return false;
    }
    // Integer.MAX_VALUE asks for the whole list. className must be fully qualified, since it is
    // compared with the ComponentName's class name.
    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
    if (services == null) {
      return false;
    }
    for (ActivityManager.RunningServiceInfo info : services) {
      if (info.service.getClassName().equals(className)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    mActivities.add(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Removes by reference, so the same instance added on create is the one dropped.
    mActivities.remove(activity);
  }
}
