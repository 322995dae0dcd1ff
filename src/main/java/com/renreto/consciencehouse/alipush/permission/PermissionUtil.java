/*
 * Requests Android runtime permissions and reports the outcome to a PermissionListener.
 * requestPermissions stores the listener in a WeakHashMap keyed by Activity and asks the system
 * with REQUEST_CODE. The Activity must forward its own result callback to
 * onRequestPermissionsResult, which removes the entry and calls onAllGranted, onDenied or
 * onCancel. Only one request per Activity can be pending, and below API 23 every permission counts
 * as granted. Weak keys let the entry of a destroyed Activity be collected.
 */
package com.renreto.consciencehouse.alipush.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PermissionUtil {

    /**
     * Results are matched against this value, so it must be the same when the result arrives as
     * when the request was made.
     */
    public static int REQUEST_CODE = 1501;

    private static WeakHashMap<Activity, PermissionListener> sManagers = new WeakHashMap<>();


    public static boolean hasPermission(Context context, String permission){
        // Before API 23, permissions are granted at install time, so no check is needed.
        if(Build.VERSION.SDK_INT < 23){
            return true;
        }
        if(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }


    public static void requestPermissions(Activity activity, String permission, PermissionListener listener) {
        if (TextUtils.isEmpty(permission)) {
            if (listener != null) {
                listener.onCancel();
            }
            return ;
        }
        requestPermissions(activity,new String[]{permission},listener);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        if (activity == null || activity.isFinishing() || permissions.length <= 0) {
            if (listener != null) {
                listener.onCancel();
            }
            return ;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A second request while one is pending for the same Activity is answered with
            // onCancel and is not sent.
            if (!sManagers.containsKey(activity)) {

                sManagers.put(activity, listener);
                activity.requestPermissions(permissions, REQUEST_CODE);
            }
            else {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
        else {
            if (listener != null) {
                listener.onAllGranted();
            }
        }

    }

    /**
     * 取出已被拒绝的权限列表，没有时返回 null
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        // Returns null both below API 23 and when every permission is granted, so callers must
        // treat null as nothing denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                return deniedList.toArray(new String[deniedList.size()]);
            }

        }
        return null;
    }


    /**
     * 在 Activity 的权限结果回调中调用，把结果分发给该页面登记的监听器
     * 一个页面同一时间只能有一个权限请求
     */
    public static void onRequestPermissionsResult(Activity activity,int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionListener listener = sManagers.get(activity);
        // The entry is removed before the request code is checked, so a result with another code
        // also clears the pending listener without calling it.
        sManagers.remove(activity);
        if (listener == null) return;
        if (requestCode != REQUEST_CODE) {//不是这里的请求处理
            return ;
        }
        // Empty or mismatched arrays, as the system gives when the request is interrupted, are
        // reported as onCancel.
        if (permissions.length > 0 && grantResults.length > 0 && grantResults.length == permissions.length) {
            List<String> deniedList = new ArrayList<>();
            List<String> grantedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                }
                else {
                    deniedList.add(permission);
                }
            }
            // For example, CAMERA granted and RECORD_AUDIO denied gives deniedList [RECORD_AUDIO],
            // so onDenied is called.
            if (deniedList.size() ==  0) { //全部权限允许
                listener.onAllGranted();
            }
            else {//部分权限被禁止
                listener.onDenied(deniedList,grantedList,permissions,grantResults);
            }
        }
        else {
            listener.onCancel();
        }

    }


}
