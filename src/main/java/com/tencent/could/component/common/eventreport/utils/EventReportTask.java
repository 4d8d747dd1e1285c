/*
 * Runnable that reports one event. It reads the report URL when it runs, not when it is built, and
 * skips silently if that URL is empty. Otherwise it builds a JSON body from the three fields and
 * sends it gzipped through CommonUtils.requestNetwork with a callback that only logs.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.text.TextUtils;

import com.tencent.could.component.common.eventreport.api.EventReporter;
import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一条事件以JSON形式POST到上报地址
 */
public class EventReportTask implements Runnable {
    private final String event;
    private final String descInfo;
    private final String faceIdToken;

    public EventReportTask(String event, String descInfo, String faceIdToken) {
        this.event = event;
        this.descInfo = descInfo;
        this.faceIdToken = faceIdToken;
    }

    @Override
    public void run() {
        String url = EventReporter.Holder.INSTANCE.getReportInfo().reportUrl;
        // Because the URL is read at run time, a URL set after the task was queued still applies.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("descInfo", descInfo);
            // org.json's put with a null value removes the key, so a null field is left out of the
            // body.
            body.put("faceIdToken", faceIdToken);
        } catch (JSONException e) {
            return;
        }
        CommonUtils.requestNetwork(NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(url)
                .setGzip(true)
                .setHttpMethod(HttpMethod.POST)
                .setRequestData(body.toString())
                .createNetWorkParam(), new DeviceInfoReportCallback());
    }
}
