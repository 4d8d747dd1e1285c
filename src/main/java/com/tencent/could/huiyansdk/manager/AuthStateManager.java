/*
 * Drives the face-auth flow and the tip text and background colour shown above the auth view,
 * through a single shared instance. startAuth stores the state callback, reports PREPARE, then
 * checks the token on a pool thread. That check reports AUTH_ACTION on success, or raises an error
 * dialog through notifyAuthError. Comparison runs from waitTuringFrameResult, which either
 * proceeds at once or parks a callback on the turing helper. It goes on to cutVideoThenCompare and
 * finally sendCompareRequest, whose async reply reports AUTH_RESULT or a network error.
 * uiCallback, stateCallback, emptyCount and lastText are shared mutable state with no
 * synchronisation.
 */
package com.tencent.could.huiyansdk.manager;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.component.common.net.HttpMethod;
import com.tencent.could.component.common.net.NetworkCallback;
import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.callback.LoadingCallback;
import com.tencent.could.huiyansdk.callback.StateCallback;
import com.tencent.could.huiyansdk.callback.TuringCheckCallback;
import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.LiveTypeResult;
import com.tencent.could.huiyansdk.enums.AuthState;
import com.tencent.could.huiyansdk.utils.AiLogger;
import com.tencent.could.huiyansdk.utils.ThreadPoolManager;
import com.tencent.could.huiyansdk.utils.TuringFaceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * auth 页面上方提示内容展示逻辑支持
 */
public class AuthStateManager {
    /**
     * Receives tip text and background colours; every use is null-checked, so UI updates are
     * silently dropped while it is unset.
     */
    public LoadingCallback uiCallback;

    /**
     * Replaced on every startAuth call; all AuthState transitions, including async network
     * results, go to whichever callback is current when they fire.
     */
    public StateCallback stateCallback;

    // 连续收到空提示的计数，累计到50次后才真正显示空提示
    public int emptyCount = 0;

    // 最后一次提示内容，用于比较与当前文本是否一样
    public String lastText = "";

    public boolean running = false;

    public boolean ready = false;

    /*
    使用内部静态类实现单例模型
     */
    public static final class SingletonHolder {
        /**
         * Created lazily by the JVM the first time SingletonHolder is touched, giving one shared
         * manager for all callers.
         */
        public static final AuthStateManager instance = new AuthStateManager();
    }

    public int[] tipResIds = {
            R.string.fl_pose_closer,
            R.string.fl_no_face,
            R.string.fl_no_left_face,
            R.string.fl_no_right_face,
            R.string.fl_no_chin,
            R.string.fl_no_mouth,
            R.string.fl_no_nose,
            R.string.fl_no_left_eye,
            R.string.fl_no_right_eye,
            R.string.fl_pose_farer,
            R.string.fl_act_light_not_right,
            R.string.fl_pose_not_in_rect,
            R.string.fl_act_error,
            R.string.fl_too_many_faces,
            R.string.fl_pose_open_eye,
            R.string.fl_incomplete_face
    };

    /**
     * The callback is stored before PREPARE is reported so that later async results reach it;
     * PREPARE fires synchronously on the caller's thread.
     */
    public void startAuth(StateCallback stateCallback) {

        this.stateCallback = stateCallback;

        if(stateCallback != null){
            stateCallback.onStateChanged(AuthState.PREPARE, null);
        }

        // The token check runs on the pool because it sleeps 150 ms, which checkFaceIdToken
        // refuses to do on the main thread.
        ThreadPoolManager.InstanceHolder.instance.execute(new Runnable() {
            @Override
            public void run() {
                checkFaceIdToken();
            }
        });
    }

    /**
     * Runs on a pool thread; it ends in exactly one of two outcomes: AUTH_ACTION with the token
     * recorded, or an error dialog with code 273.
     */
    private void checkFaceIdToken(){
        running = false;

        // 在非主线程中等待150毫秒
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            AiLogger.InstanceHolder.instance.error("ThreadPoolUtil", "Want wait thread in main thread!");
        } else {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException e) {
                AiLogger.InstanceHolder.instance.error("ThreadPoolUtil", "InterruptedException in sleep thread!");
            }
        }

        // 1.判断是否取得新Token
        boolean tokenExists = SdkCore.getInstance().requestNewFaceIdToken();
        // On success the token is both logged through a submitted task and stored in reportParams
        // for later event reports.
        if (tokenExists) {
            if(stateCallback != null){
                stateCallback.onStateChanged(AuthState.AUTH_ACTION, null);
            }
            String info = CommonUtils.getFaceIdToken();
            CommonUtils.submitTask("doHuiYanAuth", "FaceIdToken: " + info);
            ResultUtils.ResultHolder.instance.reportParams.setFaceIdToken(info);
        } else {
            AiLogger.InstanceHolder.instance.error("AuthStateManager", "get new faceIdToken error");
            // The stored token is cleared so later reports do not carry a token from an earlier
            // session.
            ResultUtils.ResultHolder.instance.reportParams.setFaceIdToken("");
            String msg = "faceIdToken is empty!";
            String errMsg = ResultUtils.buildErrorMessage(0, msg);
            ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "HuiYanSdkInnerError", errMsg);
            Context context = SdkCore.InstanceHolder.instance.getContext();
            // Fallback text used only when the SDK has no Context; otherwise the localised
            // resource replaces it.
            String tip = "校验Token时发现异常，传入的Token为空";
            if(context != null){
                tip = context.getString(R.string.txy_check_input_token_error);
            }
            notifyAuthError(273, tip);
            CommonUtils.submitTask("localSdkError", "get new faceIdToken error!");
        }
    }

    /**
     * Bridge for the turing check callback: any JSONException from the compare path is only
     * logged, so in that case no state callback fires and the flow stops silently.
     */
    private void startInnerWaitVideo(final String innerCompareUrl, final String validateData) {
        try {
            cutVideoThenCompare(innerCompareUrl, validateData);
        } catch (JSONException e) {
            String errorMessage = "doLiveCompareWaitVideo JSONException e: " + e.getMessage();
            AiLogger.InstanceHolder.instance.error("AuthStateManager", errorMessage);
        }
    }

    /**
     * Gates the compare request on the turing image check. With no helper set, it skips both the
     * check and the video cut and sends at once, with videoOk true and an empty video string.
     * Otherwise it proceeds immediately if no check is needed, the check already succeeded, or the
     * helper reports it finished, checked in that order.
     */
    public final void waitTuringFrameResult(final String innerCompareUrl, final String validateData) throws JSONException {
        if (turingFaceHandler == null) {
            sendCompareRequest(innerCompareUrl, validateData, true, "");
            return;
        }
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "StartWaitTuringFrameResult", "");
        TuringFaceHelper turingFaceHelper = turingFaceHandler;
        TuringCheckCallback checkCallback = new TuringCheckCallback() {
            @Override
            public void onCheckFinished() {
                startInnerWaitVideo(innerCompareUrl, validateData);
            }
        };
        if (!SdkCore.getInstance().isTuringCheckNeeded()) {
            AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "turing image check is do not need check!");
            checkCallback.onCheckFinished();
        } else if (SdkCore.InstanceHolder.instance.isTuringCheckSuccess()) {
            AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "turing image check is finish and success!");
            checkCallback.onCheckFinished();
        } else if (turingFaceHelper.checkFinished) {
            AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "turing image check is finish!");
            checkCallback.onCheckFinished();
        } else {
            // 检测未结束时，延迟等待检测结果
            turingFaceHelper.waitCallback = checkCallback;
            // The callback is stored on the helper before the message is posted, so the handler
            // can find it. A message with what 4 is sent after a 2000 ms delay; if the handler is
            // null, the callback is stored but nothing is scheduled here.
            if (turingFaceHelper.handler != null) {
                AiLogger.InstanceHolder.instance.info("TuringFaceHandler", "start waiting truing result event!");
                Message message = turingFaceHelper.handler.obtainMessage();
                message.what = 4;
                turingFaceHelper.handler.sendMessageDelayed(message, 2000L);
            } else {
                AiLogger.InstanceHolder.instance.error("TuringFaceHandler", "waiting handler is null!");
            }
        }
    }

    /**
     * With no recorder instance it sends without video, using the same videoOk true and empty
     * string as the helper-less path in waitTuringFrameResult.
     */
    public final void cutVideoThenCompare(final String innerCompareUrl, final String validateData) throws JSONException {

        VideoRecorder recorder = VideoRecorder.instance;

        if (recorder == null) {
            sendCompareRequest(innerCompareUrl, validateData, true, "");
        } else {
            ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "StartCutVideo", "");

            // The compare request is sent from inside the recorder's completion callback, on
            // whatever thread the recorder uses, and it carries the recorder's own success flag.
            recorder.cutVideo((videoOk, videoBase64) ->
                    compareWithVideoBase64(innerCompareUrl, validateData, videoOk, videoBase64));
        }
    }

    /**
     * Builds a live-type JSON with fixed success fields plus the action and colour strings.
     * selectData is parsed into a nested object rather than kept as a string, so malformed select
     * data throws JSONException to the caller.
     */
    public final String buildLiveTypeJson(LiveTypeResult oriLiveTypeResult) throws JSONException {
        // 组装获取到的动作和颜色
        JSONObject liveTypeObject = new JSONObject();
        liveTypeObject.put("errorcode", 0);
        liveTypeObject.put("type", 2);
        liveTypeObject.put("data", "0");
        liveTypeObject.put("errormsg", "OK");
        String actionData = oriLiveTypeResult.getActionData();
        liveTypeObject.put("action_data", actionData);
        String colorData = oriLiveTypeResult.getColorData();
        liveTypeObject.put("color_data", colorData);
        JSONObject selectData = new JSONObject(oriLiveTypeResult.getSelectData());
        liveTypeObject.put("select_data", selectData);
        return liveTypeObject.toString();
    }

    /**
     * Posts validateData, plus the video when available, to the compare URL with the token
     * appended. The reply arrives asynchronously: a parsed result becomes AUTH_RESULT, while a
     * failure or an unparseable body becomes an error dialog with code 272.
     */
    public final void sendCompareRequest(String innerCompareUrl, String validateData,
                                    boolean videoOk, String videoBase64) throws JSONException {
        JSONObject paramJson = new JSONObject();
        paramJson.put("validateData", validateData);
        // When videoOk is false the key is omitted entirely rather than sent empty.
        if (videoOk) {
            paramJson.put("videoBase64", videoBase64);
        }
        String requestString = CommonUtils.appendFaceIdToken(innerCompareUrl);
        AiLogger.InstanceHolder.instance.info("AuthStateManager", "send request to do compare!");
        String strNetParam = paramJson.toString();


        // POST with gzip enabled and a timeout value of 14000 passed to the builder; the unit is
        // whatever NetWorkParam expects.
        NetWorkParam compareParam = NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(requestString)
                .setHttpMethod(HttpMethod.POST)
                .setRequestData(strNetParam)
                .setTimeOutTimes(14000)
                .setGzip(true).createNetWorkParam();

        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "RequestCompareStart", "");

        CommonUtils.requestNetwork(compareParam, new NetworkCallback() {
            @Override
            public void onFail(String errorMsg) {
                // 请求失败反馈
                String message = "onFail: " + errorMsg;
                String errMsg = ResultUtils.buildErrorMessage(0, message);
                ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "RequestCompareError", errMsg);
                String logInfo = "LiveCompare, errMsg: " + errorMsg;

                AiLogger.InstanceHolder.instance.info("AuthStateManager", logInfo);
                // Transport failures surface to the user as the network-error dialog, not as an
                // AUTH_RESULT.
                reportNetworkError(AuthStateManager.this);

            }

            @Override
            public void onSuccess(String compareString) {
                // 请求成功的反馈
                Gson gson = new Gson();
                // If Gson yields null, for example for an empty body, the result is handled
                // exactly like a transport failure.
                CompareResult resultCompare = gson.fromJson(compareString, CompareResult.class);
                AiLogger.InstanceHolder.instance.info("AuthStateManager", "doLiveCompareResult onSuccess!");
                if (resultCompare != null) {
                    ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "RequestCompareSuccess", "");

                    if(stateCallback != null){
                        stateCallback.onStateChanged(AuthState.AUTH_RESULT, resultCompare);
                    }
                } else {
                    String message = "get doLiveCompareResult is null! ";
                    String errMsg = ResultUtils.buildErrorMessage(0, message);
                    ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "RequestCompareError", errMsg);
                    AiLogger.InstanceHolder.instance.error("AuthStateManager", "get doLiveCompareResult is null!");
                    reportNetworkError(AuthStateManager.this);
                }
            }
        });
    }

    /**
     * Looks up the network-error text from the SDK context, without a null check on it, and raises
     * the error dialog with code 272.
     */
    public static void reportNetworkError(AuthStateManager manager){
        String info = SdkCore.getInstance().getContext().getString(R.string.txy_network_connect_error);
        manager.notifyAuthError(272, info);
    }

    /**
     * Target of the video-cut lambda; a JSONException is logged and swallowed, so no state change
     * follows in that case.
     */
    private void compareWithVideoBase64(String innerCompareUrl,
                                        String validateData, boolean videoOk, String videoBase64) {
        try {
            sendCompareRequest(innerCompareUrl, validateData, videoOk, videoBase64);
        } catch (JSONException e) {
            String errorMessage = "doLiveCompareRequestWithVideoBase64 JSONException e" + e.getMessage();
            AiLogger.InstanceHolder.instance.error("AuthStateManager", errorMessage);
        }
    }

    /**
     * When null, waitTuringFrameResult bypasses both the turing check and the video cut.
     */
    public TuringFaceHelper turingFaceHandler;

    /**
     * Records a GetLiveTypeError event built from the cost time and message; it raises no dialog
     * and changes no state.
     */
    public static void reportLiveTypeError(AuthStateManager manager, long costTime, final String faErrMsg) {
        //获取动作信息出错
        String errMsg = ResultUtils.buildErrorMessage(costTime, faErrMsg);
        ResultUtils.ResultHolder.instance.reportEvent("AuthCheckStage", "GetLiveTypeError", errMsg);
    }


    // 提示区域下面的半透明背景部分颜色
    public final void updateTipColor(final int txtResId, final int colorResId, final int tipResId, final Context context) {
        // Priority order: a red text colour forces the red background even when colorResId names
        // another colour, then a red colorResId, then the blink tip gets green, and any other case
        // uses colorResId. For example, red text with a green colorResId still gives a red
        // background.
        if (txtResId == R.color.txy_feedback_txt_red) {
            notifyColor(context, R.color.txy_auth_bg_red_error);
        } else if (colorResId == R.color.txy_auth_bg_red_error) {
            int color = context.getResources().getColor(colorResId);
            // 半透明背景替换颜色值
            if(uiCallback != null){
                uiCallback.setLoadingColor(color);
            }
        } else if (tipResId == R.string.fl_act_blink) {
            notifyColor(context, R.color.txy_auth_bg_green_tip);
        } else {
            int color = context.getResources().getColor(colorResId);
            // 半透明背景替换颜色值
            if(uiCallback != null){
                uiCallback.setLoadingColor(color);
            }
        }
    }

    /**
     * Wraps the code and message in a CompareResult so error dialogs travel through the same
     * callback type as compare results.
     */
    public final void notifyAuthError(int errorCode, String errorMsg) {
        CompareResult errorResult = new CompareResult();
        errorResult.setErrorCode(errorCode);
        errorResult.setErrorMsg(errorMsg);

        if(stateCallback != null){
            stateCallback.onStateChanged(AuthState.AUTH_ERROR_DIALOG, errorResult);
        }
    }

    /**
     * Empty tips are held back: the first 50 in a row are dropped and the 51st goes through, after
     * which the count restarts at 0. A non-empty tip also restarts it.
     */
    public final void updateTip(String tip) {
        // Example: with the last tip "hold still", 50 consecutive empty tips only raise emptyCount
        // to 50. The 51st passes, resets the count, differs from lastText, and is shown.
        if ("".equals(tip)) {
            if (emptyCount < 50) {
                emptyCount++;
                return;
            }
        }
        // Any tip that gets past the empty check resets the counter, including a non-empty one
        // that is then dropped as a duplicate.
        emptyCount = 0;

        // Repeated text is not resent, so a tip already showing does not trigger another UI
        // update.
        if (lastText.equals(tip)) {
            return;
        }
        lastText = tip;
        if (uiCallback != null) {
            uiCallback.setText(tip);
        }
    }

    /**
     * The colour resource is resolved even when uiCallback is null, so context must be non-null
     * here.
     */
    public final void notifyColor(Context context, int colorResId) {
        int color = context.getResources().getColor(colorResId);
        if(uiCallback != null){
            uiCallback.setLoadingColor(color);
        }
    }
}
