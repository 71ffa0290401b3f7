package com.c.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static boolean isRuntimePermissionSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so this reports true without asking;
        // otherwise it is true only when the permission is granted.
        if (!isRuntimePermissionSupported() || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
