/*
 * Receives the results of a Turing face session and feeds them back into TuringFaceHelper: a token
 * or an error, camera preview start and stop, and frame-check data to send on. Token results
 * update the helper's flags through its static setters, store the Base64 token in the shared
 * FaceVerifyData, and end with handleTokenFinished. Once isTokenReturned is set, later token
 * results are ignored.
 */
package com.tencent.could.huiyansdk.utils;

import android.util.Base64;

import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.entity.FaceDataHolder;
import com.tencent.could.huiyansdk.entity.FaceVerifyData;
import com.tencent.could.huiyansdk.manager.ResultUtils;
import com.tencent.could.huiyansdk.view.CameraDateGatherView;
import com.tencent.turingcam.TuringCallback;

import org.json.JSONException;

public class TuringFaceCallback implements TuringCallback {
    public final TuringFaceHelper owner;

    public final CameraDateGatherView previewView;

    public TuringFaceCallback(TuringFaceHelper owner, CameraDateGatherView previewView) {
        this.owner = owner;
        this.previewView = previewView;
    }

    @Override
    public void onPreviewDestroyed() {
        TuringFaceHelper.setPreviewDestroyed(owner, true);
        AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "onPreviewDestroyed!");
        if (previewView != null && previewView.cameraHolder != null) {
            previewView.cameraHolder.closeCamera();
        }
    }

    @Override
    public void onException(Throwable t) {
        // After release, token results are ignored without touching the timeout task.
        if (owner.isReleased) {
            return;
        }
        // The timeout task is cancelled before the returned check, so even a repeated result still
        // stops it.
        TuringFaceHelper.cancelTimeoutTask(owner);
        if (owner.isTokenReturned) {
            return;
        }
        TuringFaceHelper.setTokenReturned(owner, true);
        AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "TuringFace throwable: " + t.getMessage());
        CommonUtils.submitTask("TuringFaceError", t.getMessage());
        // An exception carries no numeric code, so 0 is reported.
        String result = ResultUtils.buildErrorMessage(0L, t.getMessage());
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetTuringTokenError",
                result);
        TuringFaceHelper.handleTokenFinished(owner);
    }

    @Override
    public void onFinish(long errCode, byte[] data) {
        if (owner.isReleased) {
            return;
        }
        TuringFaceHelper.cancelTimeoutTask(owner);
        if (owner.isTokenReturned) {
            return;
        }
        TuringFaceHelper.setTokenReturned(owner, true);
        if (errCode != 0L) {
            // errCode packs two parts: for example -300012 gives stage 3 (-300012 / -100000) and
            // detail -12 (-300012 % 100000, sign kept from the dividend).
            int turingCode = (int) (errCode / -100000L);
            int turingCodeDetail = (int) (errCode % 100000L);
            String errorMessage = "stage:" + turingCode + " errCode:" + turingCodeDetail;
            AiLogger.InstanceHolder.instance.error("TuringFaceHandler", errorMessage);
            CommonUtils.submitTask("TuringFaceError", errorMessage);
            String result = ResultUtils.buildErrorMessage(errCode, errorMessage);
            ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetTuringTokenError",
                    result);
            TuringFaceHelper.handleTokenFinished(owner);
            return;
        }
        // Only the success path clears the failed flag; the error paths do not touch it.
        TuringFaceHelper.setTokenFailed(owner, false);
        // NO_WRAP keeps the token on one line with no newline characters.
        String token = Base64.encodeToString(data, Base64.NO_WRAP);
        FaceVerifyData faceData = SdkCore.getInstance().faceVerifyData;
        if (faceData != null) {
            // The holder is created on demand so the token has somewhere to go; with no
            // FaceVerifyData the token is dropped and handleTokenFinished still runs.
            if (faceData.faceDataHolder == null) {
                faceData.faceDataHolder = new FaceDataHolder();
            }
            faceData.faceDataHolder.turingToken = token;
        }
        TuringFaceHelper.handleTokenFinished(owner);
    }

    @Override
    public void onPreviewAvailable() {
        AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "onPreviewAvailable!");
        if (previewView != null && previewView.cameraHolder != null) {
            previewView.cameraHolder.startPreview(null);
        }
    }

    @Override
    public void onFinishFrameCheck(long errCode, byte[] data) {
        TuringFaceHelper.setFrameChecking(owner, false);
        // Milliseconds since owner.frameCheckStartTime; the figure is logged and reported as a
        // string.
        long frameCheckUseTime = System.currentTimeMillis() - owner.frameCheckStartTime;
        AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "onFinishFrameCheck code : "
                + errCode + " onFinish use time: " + frameCheckUseTime);
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetTuringFrameCheckOnFinish",
                frameCheckUseTime + "");
        String checkResult = Base64.encodeToString(data, Base64.NO_WRAP);
        try {
            TuringFaceHelper.sendFrameCheckResult(owner, checkResult);
        } catch (JSONException exception) {
            AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "sendFrameCheckResult has some Json Exception!");
        }
    }
}
