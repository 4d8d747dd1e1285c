/*
 * Builds JSON strings for event reporting and hands reports to CommonUtils.submitTask, tagging
 * each with the IMEI from the shared reportParams. One shared instance holds those parameters. The
 * two static builders return an empty string if building the JSON fails.
 */
package com.tencent.could.huiyansdk.manager;

import com.tencent.could.component.common.eventreport.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证过程的事件上报
 */
public class ResultUtils {
    /**
     * Its fields start as empty strings rather than null; JSONObject.put with a null value would
     * drop the key.
     */
    public final ReportParams reportParams = new ReportParams();

    public static final class ResultHolder {
        public static final ResultUtils instance = new ResultUtils();
    }

    public static class ReportParams {
        private String imei = "";

        private String faceIdToken = "";

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setFaceIdToken(String faceIdToken) {
            this.faceIdToken = faceIdToken;
        }
    }

    public void reportEvent(String stage, String event, String content) {
        JSONObject desc = new JSONObject();
        // A JSONException drops the event without submitting a partial report.
        try {
            desc.put("stage", stage);
            desc.put("content", content);
            desc.put("imei", reportParams.getImei());
        } catch (JSONException e) {
            return;
        }
        // The event name goes alongside one JSON string, for example
        // {"stage":"AuthCheckStage","content":"...","imei":""}.
        CommonUtils.submitTask(event, desc.toString());
    }

    /**
     * For example, (1200, "timeout") gives {"costTime":1200,"errorMsg":"timeout"}.
     */
    public static String buildErrorMessage(long costTime, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("costTime", costTime);
            object.put("errorMsg", msg);
        } catch (JSONException e) {
            return "";
        }
        return object.toString();
    }

    public static String buildSdkParamsContent(int errorCode, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode", errorCode);
            object.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            return "";
        }
        return object.toString();
    }
}
