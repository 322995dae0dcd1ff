/*
 * Checks and requests one runtime permission at a time for an activity, through the
 * support-library compat helpers.
 */
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {


    //是否有权限
    public static boolean hasPermissions(Activity context,  String permission) {
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }


    public static void requestPermissions(Activity context,String permission, int requestCode) {
        // The system dialog is shown only when the permission is not yet granted. The user's
        // answer comes back later in the activity's permission-result callback, tagged with
        // requestCode.
        if (!hasPermissions(context,permission)) {
            ActivityCompat.requestPermissions(context,
                    new String[]{permission},
                    requestCode);
        }
    }
}
