/*
 * Builds a JSON string with the model, brand, OS release and SDK level from Build. If any put
 * throws, it returns an empty object string rather than partial data.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            return "{}";
        }
        return info.toString();
    }
}
