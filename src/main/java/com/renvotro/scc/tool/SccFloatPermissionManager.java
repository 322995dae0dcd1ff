package com.renvotro.scc.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay ("draw over other apps") permission for the in-call floating window.
 */
public class SccFloatPermissionManager {
  private static final String TAG = "SccFloatPermissionManager";
  private static SccFloatPermissionManager mInstance;

  public static synchronized SccFloatPermissionManager getInstance() {
    if (mInstance == null) {
      mInstance = new SccFloatPermissionManager();
    }
    return mInstance;
  }

  private SccFloatPermissionManager() {
  }

  /**
   * Before M the permission is granted at install time.
   */
  public boolean checkPermission(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
  }

  /**
   * Opens the system page where the user grants the permission to this app.
   */
  public void applyPermission(Context context) {
    SccLog.d(TAG, "applyPermission");
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    intent.setData(Uri.parse("package:" + context.getPackageName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
