/*
 * Network callback for event reports that only logs the outcome through the shared AiLogger under
 * the EventReport tag; nothing is retried or passed on.
 */
package com.tencent.could.component.common.eventreport.utils;

import com.tencent.could.component.common.net.NetworkCallback;
import com.tencent.could.huiyansdk.utils.AiLogger;

/**
 * 上报结果只记录日志
 */
public class DeviceInfoReportCallback implements NetworkCallback {

    @Override
    public void onSuccess(String result) {
        AiLogger.InstanceHolder.instance.info("EventReport", "report success: " + result);
    }

    @Override
    public void onFail(String message) {
        AiLogger.InstanceHolder.instance.error("EventReport", "report fail: " + message);
    }
}
