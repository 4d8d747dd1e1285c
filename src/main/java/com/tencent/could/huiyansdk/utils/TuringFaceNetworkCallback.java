/*
 * Handles the network reply for the frame check: on success or failure it records the outcome in
 * the shared FaceVerifyData, reports an event, marks the frame check as returned on
 * TuringFaceHelper and calls handleFrameCheckFinished.
 */
package com.tencent.could.huiyansdk.utils;

import android.text.TextUtils;

import com.tencent.could.component.common.net.NetworkCallback;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.entity.FaceDataHolder;
import com.tencent.could.huiyansdk.entity.FaceVerifyData;
import com.tencent.could.huiyansdk.manager.ResultUtils;

public class TuringFaceNetworkCallback implements NetworkCallback {
    public final TuringFaceHelper owner;

    public TuringFaceNetworkCallback(TuringFaceHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        // A non-empty server reply is logged at error level, like the other Turing logs; an empty
        // one is not logged.
        if (!TextUtils.isEmpty(result)) {
            AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "TuringImageResult: " + result);
        }
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetTuringFrameCheckSuccess", "");
        FaceVerifyData faceData = SdkCore.getInstance().faceVerifyData;
        if (faceData != null) {
            // The holder is created if missing so the flag is recorded; with no FaceVerifyData
            // only the helper state changes.
            if (faceData.faceDataHolder == null) {
                faceData.faceDataHolder = new FaceDataHolder();
            }
            faceData.faceDataHolder.frameCheckSuccess = true;
        }
        TuringFaceHelper.setFrameCheckReturned(owner, true);
        TuringFaceHelper.handleFrameCheckFinished(owner);
    }

    @Override
    public void onFail(String message) {
        AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "frame check network error: " + message);
        // A failure has no numeric code, so 0 is passed with the message.
        String result = ResultUtils.buildErrorMessage(0L, message);
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetTuringFrameCheckError",
                result);
        FaceVerifyData faceData = SdkCore.getInstance().faceVerifyData;
        if (faceData != null) {
            if (faceData.faceDataHolder == null) {
                faceData.faceDataHolder = new FaceDataHolder();
            }
            faceData.faceDataHolder.frameCheckSuccess = false;
        }
        // Both paths set the returned flag before handleFrameCheckFinished, which runs on failure
        // too.
        TuringFaceHelper.setFrameCheckReturned(owner, true);
        TuringFaceHelper.handleFrameCheckFinished(owner);
    }
}
