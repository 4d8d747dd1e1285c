/*
 * Static helpers for an authentication flow that share state through the SdkCore singleton (its
 * auth data's token info and result listener, the token creator and the server address),
 * PageManager's current fragment and the ThreadPoolManager pool. Network requests and event
 * reports are handed to that pool, and request URLs carry the token held in SdkCore. Failures go
 * through handleAuthFailure, which can report device info and then, on the UI thread, call the
 * listener and close the current activity; handleCompareResult chooses that path or the success
 * call. The other helpers compute ratios from interleaved x,y landmark arrays and decompress gzip
 * text.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.could.component.common.eventreport.api.EventReporter;
import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.net.HttpMethod;
import com.tencent.could.component.common.net.NetworkCallback;
import com.tencent.could.component.common.net.NetWorkCallBackWrapper;
import com.tencent.could.huiyansdk.utils.ThreadPoolManager;
import com.tencent.could.component.common.net.NetWorkRequestTask;
import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.api.CreateFaceIdToken;
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.FaceIdTokenInfo;
import com.tencent.could.huiyansdk.fragments.BaseFragment;
import com.tencent.could.huiyansdk.manager.PageManager;
import com.tencent.could.huiyansdk.utils.AiLogger;
import com.tencent.youtu.sdkkitframework.common.YtLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 通用工具方法
 */

public class CommonUtils {

    /**
     * 发起网络请求
     *
     * @param netWorkParam 请求参数
     * @param callback     请求结果回调
     */
    public static void requestNetwork(NetWorkParam netWorkParam, NetworkCallback callback) {
        // A null parameter fails at once on the caller's thread; callback is dereferenced here, so
        // it must not be null.
        if (netWorkParam == null) {
            callback.onFail("input param is null!");
            return;
        }
        // The request runs on ThreadPoolManager's pool, so the callback fires later and not on the caller's
        // thread.
        NetWorkCallBackWrapper wrapper = new NetWorkCallBackWrapper(callback);
        NetWorkRequestTask requestTask = new NetWorkRequestTask(wrapper, netWorkParam);
        ThreadPoolManager.InstanceHolder.instance.execute(requestTask);
    }

    /**
     * 获取 FaceIdToken
     *
     * @return FaceIdToken
     */
    public static String getFaceIdToken() {
        // Falls back to an empty string when no token info is set, so callers such as reportEvent
        // can test it with TextUtils.isEmpty.
        FaceIdTokenInfo tokenInfo = SdkCore.getInstance().authData.tokenInfo;
        return (tokenInfo != null) ? tokenInfo.token : "";
    }

    /**
     * Point k of the interleaved array sits at [2k] and [2k+1]; points 88, 89, 32, 45 and 51 are
     * copied in that order into 10 floats, so the input needs at least 180 floats (highest index
     * read is 179).
     */
    public static float[] convert90To5(float[] landmark_action_90) {
        YtLogger.d("ProcessHelper", "90 to 5 convert size:" + landmark_action_90.length);
        return new float[]{landmark_action_90[88 * 2], landmark_action_90[88 * 2 + 1], landmark_action_90[89 * 2], landmark_action_90[89 * 2 + 1], landmark_action_90[32 * 2], landmark_action_90[32 * 2 + 1], landmark_action_90[45 * 2], landmark_action_90[45 * 2 + 1], landmark_action_90[51 * 2], landmark_action_90[51 * 2 + 1]};
    }

    /**
     * For each eye, p0 to p1 is a base segment and each cross product is twice the area of a
     * triangle on it, so s divided by the squared base length is a scale-free area ratio; the
     * smaller of the two eye values is returned. Points up to 30 are read, so at least 62 floats
     * are needed.
     */
    public static float computeMinRatio(float[] landmark_action_5) {
        //左眼
        float p0x = landmark_action_5[16 * 2];
        float p0y = landmark_action_5[16 * 2 + 1];
        float p1x = landmark_action_5[20 * 2];
        float p1y = landmark_action_5[20 * 2 + 1];
        float p2x = landmark_action_5[22 * 2];
        float p2y = landmark_action_5[22 * 2 + 1];
        float p3x = landmark_action_5[18 * 2];
        float p3y = landmark_action_5[18 * 2 + 1];
        float lens01 = (float)Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
        float s1 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p2x - p1x, p2y - p1y));
        float s2 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p3x - p1x, p3y - p1y));
        float s = s1 + s2;
        // Example: p1=(0,0), p0=(4,0), p2=(2,1), p3=(2,-1) give s1=4, s2=4, s=8 and 8/16=0.5; if
        // p0 equals p1 the divisor is zero and the float result is Infinity or NaN.
        float eyeLeft_len = s / (lens01 * lens01);
        //右眼
        p0x = landmark_action_5[28 * 2];
        p0y = landmark_action_5[28 * 2 + 1];
        p1x = landmark_action_5[24 * 2];
        p1y = landmark_action_5[24 * 2 + 1];
        p2x = landmark_action_5[30 * 2];
        p2y = landmark_action_5[30 * 2 + 1];
        p3x = landmark_action_5[26 * 2];
        p3y = landmark_action_5[26 * 2 + 1];
        lens01 = (float)Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
        s1 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p2x - p1x, p2y - p1y));
        s2 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p3x - p1x, p3y - p1y));
        s = s1 + s2;
        float eyeRight_len = s / (lens01 * lens01);

        //最小相对面积
        float minRatio = (eyeLeft_len > eyeRight_len) ? eyeRight_len : eyeLeft_len;
        return minRatio;
    }

    /**
     * The toast appears only when SdkCore has a context; the message is logged in every case.
     */
    public static void showToast(String tips) {
        Context context = SdkCore.getInstance().getContext();
        if (context != null) {
            Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
        }
        AiLogger.InstanceHolder.instance.info("Result", "showToastTip tips: " + tips);
    }

    /**
     * Listener and fragment are read once up front. With no listener, a toast is shown and the
     * activity closed without any callback; with a listener but no fragment, only a toast is shown
     * and the listener is never called.
     */
    public static void handleAuthFailure(final int code, final String msg, boolean needReportEvent) {
        final BaseFragment fragment = PageManager.Holder.INSTANCE.getCurrentFragment();
        final HuiYanAuthResultListener resultListener = SdkCore.getInstance().authData.resultListener;
        if (needReportEvent) {
            // The report starts before the listener check, so when requested it runs on every path
            // below.
            CommonUtils.reportEvent();
        }
        if (resultListener == null) {
            Context context = SdkCore.getInstance().getContext();
            if (context != null) {
                showToast(context.getString(R.string.txy_show_auth_call_back_nil));
            } else {
                // Without a context, showToast cannot display this text and only logs it.
                showToast("内部异常未找到回调接口，请重新尝试");
            }

            if(fragment != null){
                fragment.runOnUi(() -> fragment.finishActivity());
            }
            return;
        }
        if (fragment != null) {
            // The listener call and the activity finish both run on the UI thread through the
            // fragment.
            fragment.runOnUi(() -> notifyAuthError(resultListener, code, msg, fragment));
        } else {
            showToast("内部异常，请重试");
        }
    }

    /**
     * The four indices here are odd, so they are y values (points 64 and 54, then 59 and 48),
     * while faceWidth uses the x values of points 45 and 51; at least 130 floats are needed.
     * Example: y values 100 and 104 average 102, 110 and 106 average 108, and a gap of 6 over a
     * width of |50 - 110| = 60 gives 0.1. Equal x values give a zero width and an Infinity or NaN
     * result.
     */
    public static float computeLandmarkRatio(float[] landmark_action_90) {
        float leftEyeY = (landmark_action_90[129] + landmark_action_90[109]) / 2;
        float rightEyeY = (landmark_action_90[119] + landmark_action_90[97]) / 2;
        float eyeDis = Math.abs(leftEyeY - rightEyeY);
        float faceWidth = Math.abs(landmark_action_90[45 * 2] - landmark_action_90[51 * 2]);
        return eyeDis / faceWidth;
    }

    /**
     * 解压gzip数据，默认字符集UTF-8
     *
     * @param stringRes 资源
     * @return 解压后的文本，如果发生异常则为null
     */
    public static String uncompressToString(byte[] stringRes) {
        // Null or empty input, non-gzip data (the GZIPInputStream constructor throws an
        // IOException) and read errors all yield null; try-with-resources closes the three
        // streams.
        String result = null;
        if (stringRes != null && stringRes.length != 0) {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ByteArrayInputStream in = new ByteArrayInputStream(stringRes);
                    GZIPInputStream gunzip = new GZIPInputStream(in)) {
                byte[] buffer = new byte[256];
                int offset;
                while ((offset = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                // Decoding only once every chunk is gathered keeps UTF-8 characters that span a
                // 256-byte boundary intact.
                result = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e("GZipUtils", "uncompressToString Exception e: " + e.getLocalizedMessage());
            }
        }
        return result;
    }

    public static void submitTask(String event, String descInfo) {
        // The token is read now on the caller's thread, so the task reports the token current at
        // submission.
        String faceIdToken = CommonUtils.getFaceIdToken();
        ThreadPoolManager pool = ThreadPoolManager.InstanceHolder.instance;
        Runnable task = new EventReportTask(event, descInfo, faceIdToken);
        // When the executor is shut down, the event is dropped after logging.
        if (!pool.executor.isShutdown()) {
            pool.executor.execute(task);
        } else {
            Log.e("ThreadPoolUtil", "Thread Pool is ready shutdown!");
        }
    }

    /**
     * Posts device info with the gzip flag set to EventReporter's report URL; an empty URL means
     * nothing is sent. A URL U and token T become U?FaceIdToken=T. Unlike appendFaceIdToken, this
     * ignores the token's enabled flag and checks only that the token is non-empty.
     */
    public static void reportEvent() {
        String faceIdToken = CommonUtils.getFaceIdToken();
        String url = EventReporter.Holder.INSTANCE.getReportInfo().reportUrl;
        // The token is appended only when it and the URL are non-empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(faceIdToken)) {
            url += "?FaceIdToken=" + faceIdToken;
        }
        String requestData = DeviceInfoUtil.getDeviceInfo();
        DeviceInfoReportCallback dataReportCallback = new DeviceInfoReportCallback();
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.requestNetwork(NetWorkParam.NetWorkParamBuilder.newBuilder()
                            .setUrl(url)
                            .setGzip(true)
                            .setHttpMethod(HttpMethod.POST)
                            .setRequestData(requestData)
                            .setRequestHeaders(null)
                            .createNetWorkParam(),
                    dataReportCallback);
        }
    }

    /**
     * customToken stays empty when SdkCore has no CreateFaceIdToken; the listener gets the failure
     * before the activity is finished, and the log line follows both.
     */
    public static void notifyAuthError(HuiYanAuthResultListener resultListener, int code, String msg, BaseFragment fragment) {
        String customToken = "";
        CreateFaceIdToken createFaceIdToken = SdkCore.getInstance().createFaceIdToken;
        if (createFaceIdToken != null) {
            customToken = createFaceIdToken.getCustomerFaceIdToken();
        }
        resultListener.onFail(code, msg, customToken);
        fragment.finishActivity();
        AiLogger.InstanceHolder.instance.info("Result", "Error Auth code: " + code + " msg: " + msg + " " + customToken);
    }

    /**
     * Computes the same per-eye area ratio as computeMinRatio but returns both values instead of
     * their minimum: [0] from points 16, 20, 22 and 18, [1] from points 28, 24, 30 and 26; at
     * least 62 floats are needed.
     */
    public static float[] computeEyeMouthRatios(float[] landmark_action_90) {
        float[] result = new float[2];
        float eyeLeft_len, eyeRight_len;
        float p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y;
        //左眼
        p0x = landmark_action_90[16 * 2];
        p0y = landmark_action_90[16 * 2 + 1];
        p1x = landmark_action_90[20 * 2];
        p1y = landmark_action_90[20 * 2 + 1];
        p2x = landmark_action_90[22 * 2];
        p2y = landmark_action_90[22 * 2 + 1];
        p3x = landmark_action_90[18 * 2];
        p3y = landmark_action_90[18 * 2 + 1];
        float lens01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
        float s1 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p2x - p1x, p2y - p1y));
        float s2 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p3x - p1x, p3y - p1y));
        float s = s1 + s2;
        eyeLeft_len = s / (lens01 * lens01);
        result[0] = eyeLeft_len;
        //右眼
        p0x = landmark_action_90[28 * 2];
        p0y = landmark_action_90[28 * 2 + 1];
        p1x = landmark_action_90[24 * 2];
        p1y = landmark_action_90[24 * 2 + 1];
        p2x = landmark_action_90[30 * 2];
        p2y = landmark_action_90[30 * 2 + 1];
        p3x = landmark_action_90[26 * 2];
        p3y = landmark_action_90[26 * 2 + 1];
        lens01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
        s1 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p2x - p1x, p2y - p1y));
        s2 = Math.abs(crossProduct(p0x - p1x, p0y - p1y, p3x - p1x, p3y - p1y));
        s = s1 + s2;
        eyeRight_len = s / (lens01 * lens01);
        result[1] = eyeRight_len;
        return result;
    }

    /**
     * Z component of the 2D cross product: its magnitude is twice the area of the triangle the two
     * vectors span and its sign gives their turn direction. Example: (4,0) and (2,1) give 4*1 -
     * 2*0 = 4.
     */
    public static float crossProduct(float x1, float y1, float x2, float y2) {
        return x1 * y2 - x2 * y1;
    }

    /**
     * 有服务器地址时用它替换url的scheme和host，再拼接 FaceIdToken
     *
     * @param url 原url
     * @return 请求用的url
     */
    public static String formatUrl(String url) {
        // With a server address set, the result is that address plus the URL's encoded path, so
        // the original scheme, host, query and fragment are dropped; the token is appended in
        // either case.
        String server = SdkCore.getInstance().serverAddress;
        if (!TextUtils.isEmpty(server)) {
            url = server + Uri.parse(url).getEncodedPath();
        }
        return appendFaceIdToken(url);
    }

    /**
     * URL拼接 FaceIdToken
     *
     * @param url 要拼接的url
     * @return 拼接后的url
     */
    public static String appendFaceIdToken(String url) {
        FaceIdTokenInfo tokenInfo = SdkCore.getInstance().authData.tokenInfo;
        // The token is added only when token info exists and is enabled; otherwise the URL comes
        // back unchanged.
        if (tokenInfo != null && tokenInfo.enabled) {
            url += "?FaceIdToken=" + tokenInfo.token;
        }
        return url;
    }

    /**
     * A nonzero error code takes the failure path without an event report. On success the customer
     * token goes to the listener; with no listener only an error is logged and no toast is shown,
     * unlike in handleAuthFailure.
     */
    public static void handleCompareResult(CompareResult compareResult) {
        int errorCode = compareResult.getErrorCode();
        if (errorCode != 0) {
            CommonUtils.handleAuthFailure(errorCode, compareResult.getErrorMsg(), false);
            return;
        }
        String customerFaceIdToken = SdkCore.getInstance().createFaceIdToken.getCustomerFaceIdToken();
        HuiYanAuthResultListener resultListener = SdkCore.getInstance().authData.resultListener;
        if (resultListener == null) {
            AiLogger.InstanceHolder.instance.error("CommonUtils", "resultListener is null token： " + customerFaceIdToken);
            return;
        }
        resultListener.onSuccess(customerFaceIdToken);
    }
}
