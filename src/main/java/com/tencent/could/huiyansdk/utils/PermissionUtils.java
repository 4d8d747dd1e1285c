/*
 * Checks whether runtime permissions are granted, with fixed groups for the camera and for
 * external storage read and write; the storage check uses the context held by SdkCore.
 */
package com.tencent.could.huiyansdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.could.huiyansdk.api.SdkCore;

public class PermissionUtils {

    public static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    public static final String[] STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     *方法说明：是否有获取磁盘权限
     *
     *@return 是否已授予存储读写权限
     */
    public static boolean hasStoragePermission() {
        Context context = SdkCore.getInstance().getContext();
        // Until SdkCore has a context, storage counts as not granted.
        if (context == null) {
            return false;
        }
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    public static boolean hasPermissions(Context context, String[] neededPermissions) {
        // Stops at the first permission that is not granted; an empty array gives true.
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
