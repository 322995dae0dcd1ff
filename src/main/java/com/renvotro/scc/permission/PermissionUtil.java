/*
 * Wraps Android runtime permission requests so each activity has at most one request in flight,
 * with its listener kept in a weak map. requestPermissions stores the listener and asks the
 * system. The activity must forward its own result callback to onRequestPermissionsResult, which
 * removes the entry and reports all granted, denied or cancelled. A lifecycle callback registered
 * on first use also drops the entries of destroyed activities. Below API 23 every permission
 * counts as granted without asking.
 */
package com.renvotro.scc.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PermissionUtil {
    /**
     * Sent with every request and compared against the incoming result, so changing it between a
     * request and its result makes that result be ignored.
     */
    public static int REQUEST_CODE = 1501;

    /**
     * Only one request may be pending per activity. A destroyed activity is dropped together
     * with its listener.
     */
    private static WeakHashMap<Activity, PermissionListener> sManagers = new WeakHashMap<>();

    /**
     * Ensures the cleaner is registered only once, on the Application of the first activity that
     * makes a request.
     */
    private static boolean sCleanerRegistered;

    private static final Application.ActivityLifecycleCallbacks sCleaner = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) { sManagers.remove(a); }
    };

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String permission, PermissionListener listener) {
        if (TextUtils.isEmpty(permission)) {
            if (listener != null) listener.onCancel();
            return;
        }
        requestPermissions(activity, new String[]{permission}, listener);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        // A null or finishing activity, or an empty array, reports onCancel instead of requesting.
        // A null listener is simply skipped.
        if (activity == null || activity.isFinishing() || permissions.length <= 0) {
            if (listener != null) listener.onCancel();
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // A second request while one is pending for the same activity is refused with
            // onCancel, and the pending entry stays. A null listener is still stored, so it also
            // blocks further requests until its result arrives.
            if (!sManagers.containsKey(activity)) {
                if (!sCleanerRegistered) {
                    activity.getApplication().registerActivityLifecycleCallbacks(sCleaner);
                    sCleanerRegistered = true;
                }
                sManagers.put(activity, listener);
                activity.requestPermissions(permissions, REQUEST_CODE);
            } else {
                if (listener != null) listener.onCancel();
            }
        } else {
            if (listener != null) listener.onAllGranted();
        }
    }

    /**
     * Returns only the subset that is not granted: with CAMERA granted and RECORD_AUDIO not, the
     * result is just RECORD_AUDIO. It returns null, never an empty array, when nothing is denied
     * or when running below API 23.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                permissions = new String[deniedList.size()];
                permissions = deniedList.toArray(permissions);
                return permissions;
            }
        }
        return null;
    }

    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // The entry is taken out before the request code is checked, so a result with another code
        // still clears the pending request without calling its listener.
        PermissionListener listener = sManagers.get(activity);
        sManagers.remove(activity);

        if (listener == null) return;
        if (requestCode != REQUEST_CODE) return;

        if (permissions.length <= 0 || grantResults.length <= 0 || grantResults.length != permissions.length) {
            listener.onCancel();
            return;
        }

        List<String> deniedList = new ArrayList<>();
        List<String> grantedList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
            String permission = permissions[i];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permission);
            } else {
                deniedList.add(permission);
            }
        }

        if (deniedList.size() == 0) {
            listener.onAllGranted();
        } else {
            listener.onDenied(deniedList, grantedList, permissions, grantResults);
        }
    }
}
