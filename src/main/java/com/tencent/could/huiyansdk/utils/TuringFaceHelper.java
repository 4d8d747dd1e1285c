/*
 * Coordinates a TuringCam check for one auth page. Construction starts TuringCam with a
 * TuringFaceCallback and schedules a 5-second token timeout on the main thread. When a token
 * arrives or the timeout fires, handleTokenFinished either ends the check at once (failed token)
 * or marks frame checking as started. sendFrameCheckResult posts the frame result with the stored
 * token to the server. handleFrameCheckFinished ends the check and hands the waiting callback over
 * at most once; handler message 4 is a wait timeout that does the same. The public flags are
 * shared state, and the static setters let other classes change them.
 */
package com.tencent.could.huiyansdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.component.common.net.HttpMethod;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.callback.TuringCheckCallback;
import com.tencent.could.huiyansdk.entity.FaceDataHolder;
import com.tencent.could.huiyansdk.view.CameraDateGatherView;
import com.tencent.turingcam.TuringCam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turing检测：取token（有超时），token之后等待帧检测结果并发给服务器
 */
public class TuringFaceHelper {
    /** token的超时时间 */
    public static final long TOKEN_TIMEOUT = 5000L;

    public boolean isReleased;
    public boolean isTokenReturned;
    /**
     * Starts true, so a timeout with no token reply counts as a failed token and ends the check:
     * timeoutTask, then handleTokenFinished, then handleFrameCheckFinished.
     */
    public boolean isTokenFailed = true;
    public boolean isPreviewDestroyed;
    public boolean isFrameChecking;
    public boolean isFrameCheckReturned;
    /**
     * Set under the helper's lock when the check ends.
     */
    public boolean checkFinished;
    public boolean faceFound;
    /**
     * Milliseconds since epoch, set when frame checking begins.
     */
    public long frameCheckStartTime;
    /**
     * Taken and cleared under the lock in handleFrameCheckFinished, so that method hands it over
     * at most once.
     */
    public TuringCheckCallback waitCallback;
    public final Handler handler;
    private final Runnable timeoutTask;

    public TuringFaceHelper(CameraDateGatherView previewView) {
        // Main-looper handler, so the timeout task and message 4 both run on the main thread.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            // Message 4 means the wait for the frame-check result ran out, and ends the check like
            // a normal finish.
            if (msg.what == 4) {
                AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "wait turing result time out!");
                handleFrameCheckFinished(this);
                return true;
            }
            return false;
        });
        timeoutTask = () -> {
            // Skips the timeout if the token already arrived; setting the flag before
            // handleTokenFinished marks the token step as done.
            if (!isTokenReturned) {
                AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "get turing token time out!");
                isTokenReturned = true;
                handleTokenFinished(this);
            }
        };
        // Scheduled before TuringCam starts, so an immediate reply already finds the task pending
        // and can cancel it.
        handler.postDelayed(timeoutTask, TOKEN_TIMEOUT);
        TuringCam.start(new TuringFaceCallback(this, previewView));
    }

    public void release() {
        // Marks the helper released, then removes the token timeout and any pending message 4.
        isReleased = true;
        cancelTimeoutTask(this);
        handler.removeMessages(4);
    }

    public static void cancelTimeoutTask(TuringFaceHelper owner) {
        owner.handler.removeCallbacks(owner.timeoutTask);
    }

    public static void setTokenReturned(TuringFaceHelper owner, boolean value) {
        owner.isTokenReturned = value;
    }

    public static void setTokenFailed(TuringFaceHelper owner, boolean value) {
        owner.isTokenFailed = value;
    }

    public static void setPreviewDestroyed(TuringFaceHelper owner, boolean value) {
        owner.isPreviewDestroyed = value;
    }

    public static void setFrameChecking(TuringFaceHelper owner, boolean value) {
        owner.isFrameChecking = value;
    }

    public static void setFrameCheckReturned(TuringFaceHelper owner, boolean value) {
        owner.isFrameCheckReturned = value;
    }

    /**
     * token已返回：成功时开始等待帧检测，失败时不会再有帧检测，检测直接结束
     */
    public static void handleTokenFinished(TuringFaceHelper owner) {
        if (owner.isTokenFailed) {
            handleFrameCheckFinished(owner);
            return;
        }
        // Start time of the frame check, in milliseconds since epoch.
        owner.isFrameChecking = true;
        owner.frameCheckStartTime = System.currentTimeMillis();
    }

    /**
     * 把帧检测结果连同token发给服务器
     */
    public static void sendFrameCheckResult(TuringFaceHelper owner, String checkResult) throws JSONException {
        // A missing FaceVerifyData or holder results in an empty token being sent.
        FaceDataHolder holder = SdkCore.getInstance().faceVerifyData == null ? null
                : SdkCore.getInstance().faceVerifyData.faceDataHolder;
        JSONObject body = new JSONObject();
        body.put("checkResult", checkResult);
        body.put("turingToken", holder == null ? "" : holder.turingToken);
        // Posts gzip JSON such as {"checkResult":"...","turingToken":""} with a timeout setting of
        // 14000; the reply goes to a TuringFaceNetworkCallback bound to this helper.
        NetWorkParam param = NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(CommonUtils.formatUrl("/api/v2/turing/frameCheck"))
                .setHttpMethod(HttpMethod.POST)
                .setRequestData(body.toString())
                .setGzip(true).setTimeOutTimes(14000).createNetWorkParam();
        CommonUtils.requestNetwork(param, new TuringFaceNetworkCallback(owner));
    }

    /**
     * 检测结束，等待中的回调只调用一次
     */
    public static void handleFrameCheckFinished(TuringFaceHelper owner) {
        TuringCheckCallback callback;
        // The lock makes taking the callback atomic; when the timeout message and a real result
        // race, only the first sees a non-null callback.
        synchronized (owner) {
            owner.checkFinished = true;
            // Removes the wait timeout so it does not fire after the check has ended.
            owner.handler.removeMessages(4);
            callback = owner.waitCallback;
            owner.waitCallback = null;
        }
        // Called outside the lock, so the callback's work does not hold up other threads waiting
        // on this helper.
        if (callback != null) {
            callback.onCheckFinished();
        }
    }
}
