/*
 * Network callback for the action-type request that forwards the outcome to the engine's response
 * parser. On success it parses the body into LiveTypeResult with Gson and has AuthStateManager
 * rebuild it as JSON. It then passes that JSON to the parser and reports a success event. An empty
 * body or a parse failure goes to onFail, which reports the error and gives the parser a null
 * response with an exception.
 */
package com.tencent.could.huiyansdk.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.could.component.common.net.NetworkCallback;
import com.tencent.could.huiyansdk.entity.LiveTypeResult;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

import org.json.JSONException;

/**
 * 获取动作类型的结果交给引擎的解析器
 */
public class LiveTypeResponseCallback implements NetworkCallback {
    private final AuthStateManager manager;
    private final Gson gson;
    private final YtSDKKitFramework.IYtSDKKitNetResponseParser parser;

    public LiveTypeResponseCallback(AuthStateManager manager, Gson gson,
                                    YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        this.manager = manager;
        this.gson = gson;
        this.parser = parser;
    }

    @Override
    public void onSuccess(String result) {
        try {
            LiveTypeResult liveTypeResult = gson.fromJson(result, LiveTypeResult.class);
            // Gson returns null for an empty body, so that case is treated as a failure instead of
            // being passed on.
            if (liveTypeResult == null) {
                onFail("live type result is empty");
                return;
            }
            String liveTypeJson = manager.buildLiveTypeJson(liveTypeResult);
            parser.onNetworkResponseEvent(liveTypeJson, null);
            ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetLiveTypeSuccess", liveTypeJson);
        } catch (JSONException | JsonParseException e) {
            onFail("live type result error: " + e.getMessage());
        }
    }

    @Override
    public void onFail(String message) {
        AuthStateManager.reportLiveTypeError(manager, 0, message);
        // The parser gets a null response and an exception carrying the same message that was
        // reported.
        parser.onNetworkResponseEvent(null, new Exception(message));
    }
}
