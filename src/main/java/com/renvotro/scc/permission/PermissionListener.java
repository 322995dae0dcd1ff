/*
 * Receives the outcome of one permission request: all granted, some denied with split lists, or
 * cancelled.
 */
package com.renvotro.scc.permission;

import java.util.List;

public interface PermissionListener {
    void onAllGranted();
    void onDenied(List<String> deniedPermissions, List<String> grantedPermissions, String[] permissions, int[] grantResults);
    void onCancel();
}
