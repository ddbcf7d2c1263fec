/*
 * Two-way result callback: onGranted carries nothing, and onDenied carries the refused permission
 * names.
 */
package com.zalvatra.teamapp.widget;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
