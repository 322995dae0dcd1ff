/*
 * Lazily created singleton that forwards finish and existence checks for an activity class to the
 * ActivityLifeCycleManager instance fetched once in its constructor.
 */
package com.renvotro.scc.tool;

public class LocalActivityManager {
  private static final String TAG = "LocalActivityManager";

  private final ActivityLifeCycleManager mActivityManagerDefault;
  private static LocalActivityManager mActivityManager;

  public static synchronized LocalActivityManager getActivityManager() {
    if (mActivityManager == null) {
      mActivityManager = new LocalActivityManager();
    }
    return mActivityManager;
  }

  private LocalActivityManager() {
    mActivityManagerDefault = ActivityLifeCycleManager.getInstance();
  }

  /**
   * 结束指定的Activity
   * @param cls Activity.class
   */
  public final void finishActivity(Class<?> cls) {
    // A null class is ignored here, while isActivityExist hands any argument, null included,
    // straight to the delegate.
    if (cls != null) {
      mActivityManagerDefault.finishActivity(cls);
    }
  }

  /**
   * 此Activity是否存在
   * @param cls Activity.class
   * @return true or false
   */
  public final boolean isActivityExist(Class<?> cls){
    return mActivityManagerDefault.isContainActivity(cls);
  }

}
