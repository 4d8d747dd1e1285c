/*
 * Receives events from YtSDKKitFramework during liveness checking and turns them into UI and state
 * changes on the shared AuthStateManager. Each tip event's string resource name is mapped to a
 * resource id. That id decides the text, its colour, the circle colour, and whether the flow moves
 * to AUTH_END or ends with a local failure result. Network request events are intercepted. A
 * getLiveType request is rebuilt with device and token data and sent by this SDK, with the reply
 * handed to LiveTypeResponseCallback and the framework's parser. A compare request is passed to
 * the state manager.
 */
package com.tencent.could.huiyansdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.component.common.eventreport.utils.DeviceUtils;
import com.tencent.could.component.common.net.HttpMethod;
import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.FaceDataHolder;
import com.tencent.could.huiyansdk.entity.LiveTypeRequest;
import com.tencent.could.huiyansdk.enums.AuthState;
import com.tencent.could.huiyansdk.enums.PageColorStyle;
import com.tencent.could.huiyansdk.utils.AiLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthEventListener implements YtSDKKitFramework.IYtSDKKitFrameworkEventListener {
    /**
     * Shared state that both callbacks read and write: running, ready, the callbacks, the tip ids
     * and the face handler.
     */
    public final AuthStateManager stateManager;

    public AuthEventListener(AuthStateManager manager) {
        this.stateManager = manager;
    }

    @Override
    public void onFrameworkEvent(HashMap<String, Object> event) {
        if (event.containsKey("ui_tips")) {
            Context context = SdkCore.getInstance().getContext();
            if (context == null) {
                AiLogger.InstanceHolder.instance.error("AuthStateManager", "context is null");
                return;
            }

            String ui_tip_code = (String) event.get("ui_tips");
            // Looks the tip name up as a string resource in the app package, so the framework's
            // tip keys must match resource names.
            int code = context.getResources().getIdentifier(ui_tip_code, "string", context.getPackageName());

            // Network-stage tips are not shown as they are. While running, they become the
            // wait-for-result text and raise AUTH_END; otherwise code becomes -1, which skips all
            // display below.
            if (code == R.string.net_fetch_data || code == R.string.net_reporting) {
                if (this.stateManager.running) {
                    code = R.string.txy_wait_for_result;
                } else {
                    code = -1;
                }

                if (this.stateManager.running) {
                    if (this.stateManager.stateCallback != null) {
                        this.stateManager.stateCallback.onStateChanged(AuthState.AUTH_END, null);
                    }
                }
            }
            // A local failure ends the check here with a CompareResult, which is reported and
            // passed on as AUTH_RESULT; no tip text or colour is updated.
            if (code == R.string.rst_failed) {
                // 本地动作活体检测失败
                String msg = context.getString(R.string.txy_local_check_fail);
                // Keeps the generic local failure message unless the event carries the timeout
                // error code.
                if (event.containsKey("error_code")) {
                    int errorCode = (int) event.get("error_code");
                    if (errorCode == 4194307) { // 4194307 是本地检测超时的错误码
                        msg = context.getString(R.string.txy_local_check_out_time);
                    }
                }

                // 生成CompareResult对象
                CompareResult result = new CompareResult();
                // The error code is fixed for every local check failure; only the message tells a
                // timeout from other failures.
                result.setErrorCode(279);
                result.setErrorMsg(msg);
                String sdkParamsContent = ResultUtils.buildSdkParamsContent(result.getErrorCode(), result.getErrorMsg());
                ResultUtils.ResultHolder.instance.reportEvent(
                        "AuthCheckStage", "YouTuLocalCheckError", sdkParamsContent);
                if (this.stateManager.stateCallback != null) {
                    this.stateManager.stateCallback.onStateChanged(AuthState.AUTH_RESULT, result);
                }
                return;
            }

            if (code != -1) {
                // The first tip other than no-face marks the face as found, and this happens once,
                // since ready stays true afterwards. The handler flag is set only if a handler
                // exists.
                if (!this.stateManager.ready) {
                    if (code != R.string.fl_no_face) {
                        this.stateManager.ready = true;
                        AiLogger.InstanceHolder.instance.info("AuthStateManager", "first found face!");
                        if (null != this.stateManager.turingFaceHandler) {
                            this.stateManager.turingFaceHandler.faceFound = true;
                        } else {
                            AiLogger.InstanceHolder.instance.info("AuthStateManager", "turingFaceDateHandlerHelper is null!");
                        }
                    }
                }
                // Text defaults to black, or white in the dark style; codes listed in tipResIds
                // override either with red.
                int textColor = R.color.txy_black;
                if (SdkCore.getInstance().getPageColorStyle() == PageColorStyle.Dark) {
                    textColor = R.color.txy_white;
                }

                for (int i = 0; i < this.stateManager.tipResIds.length; i++) {
                    if (code == this.stateManager.tipResIds[i]) {
                        textColor = R.color.txy_feedback_txt_red;
                        break;
                    }
                }

                // Text and colour go to the UI callback before the extra tip is handled, so they
                // update even when the method returns early below.
                String uiTip = context.getResources().getString(code);
                int color = context.getResources().getColor(textColor);
                if (this.stateManager.uiCallback != null) {
                    this.stateManager.uiCallback.setTextWithColor(uiTip, color);
                }

                int bgCircleColor = R.color.txy_circle_color;

                if (event.containsKey("ui_extra_tips")) {
                    String uiTips = (String) event.get("ui_extra_tips");
                    // An empty extra tip clears the secondary tip and keeps the default circle
                    // colour, without resolving a resource.
                    if ("".equals(uiTips)) {
                        this.stateManager.updateTip(uiTips);
                        this.stateManager.updateTipColor(textColor, bgCircleColor, code, context);
                        return;
                    }
                    int nextActCode = context.getResources()
                            .getIdentifier(uiTips, "string", context.getPackageName());
                    this.stateManager.updateTip(context.getResources().getString(nextActCode));
                    // Only the screen-shaking action turns the circle red; every other next-action
                    // tip keeps the default circle colour.
                    if (nextActCode == R.string.fl_act_screen_shaking) {
                        bgCircleColor = R.color.txy_auth_bg_red_error;
                    }
                }
                this.stateManager.updateTipColor(textColor, bgCircleColor, code, context);
            }
        }
    }

    @Override
    public void onNetworkRequestEvent(String urlString, String jsonBody,
                                      HashMap<String, String> extParams,
                                      YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        if (urlString.contains("getLiveType")) {
            AiLogger.InstanceHolder.instance.info("AuthStateManager", "onNetworkRequestEvent getLiveType");
            try {
                // The framework's body is parsed only to take select_data; without that key
                // nothing is sent and the parser is never passed on.
                JSONObject object = new JSONObject(jsonBody);
                if (object.has("select_data")) {
                    JSONObject selectData = object.getJSONObject("select_data");
                    LiveTypeRequest request = new LiveTypeRequest();
                    request.setSelectData(selectData.toString());
                    FaceDataHolder faceDataHolder = SdkCore.getInstance().faceVerifyData.faceDataHolder;
                    // Uses an empty token when no face data holder has been set.
                    request.setTuringFaceData(faceDataHolder != null ? faceDataHolder.turingToken : "");
                    ResultUtils reporter = ResultUtils.ResultHolder.instance;
                    String imei = reporter.reportParams.getImei();
                    // The IMEI is read from the device once and cached in the report parameters
                    // for later requests.
                    if (TextUtils.isEmpty(imei)) {
                        imei = DeviceUtils.getImei(SdkCore.getInstance().getContext());
                        reporter.reportParams.setImei(imei);
                    }
                    request.setImei(imei);
                    String url = CommonUtils.formatUrl("https://sdk.faceid.qq.com" + "/api/v2/reflect/getLiveType");
                    Gson gson = new Gson();
                    String requestJson = gson.toJson(request);
                    // Sent as a gzip POST with no extra headers; the callback receives the state
                    // manager, the same Gson and the framework parser to deliver the reply.
                    NetWorkParam param = NetWorkParam.NetWorkParamBuilder.newBuilder().setUrl(url)
                            .setHttpMethod(HttpMethod.POST).setRequestHeaders(null)
                            .setGzip(true).setTimeOutTimes(14000).setRequestData(requestJson).createNetWorkParam();
                    AiLogger.InstanceHolder.instance.info("AuthStateManager", "start get live type!");
                    ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetLiveTypeStart", "");
                    CommonUtils.requestNetwork(param, new LiveTypeResponseCallback(stateManager, gson, parser));
                }
            } catch (JSONException e) {
                AiLogger.InstanceHolder.instance.error("AuthStateManager", "do request content error!");
            }
        }

        // This is not an else branch, so a URL that contains both keys runs both handlers.
        if (urlString.contains("compare")) {
            try {
                AiLogger.InstanceHolder.instance.info("AuthStateManager", "onNetworkRequestEvent compare");
                // The state manager takes over the compare request; a JSONException from it is
                // logged at info level and otherwise swallowed.
                stateManager.waitTuringFrameResult(urlString, jsonBody);
            } catch (JSONException e) {
                AiLogger.InstanceHolder.instance.info("AuthStateManager", "doLiveCompareResult JSONException");
            }
        }
    }
}
