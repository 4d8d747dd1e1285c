/*
 * Looks up the ANDROID_ID secure setting through the context's content resolver. The checks on
 * both the context and the result are what turn a missing value into an empty string.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * 返回设备的ANDROID_ID，取不到时为空串，不会为null
     */
    public static String getImei(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
