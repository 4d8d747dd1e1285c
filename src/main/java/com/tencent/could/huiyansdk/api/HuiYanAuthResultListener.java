/*
 * Outcome listener: the token comes with both success and failure, while the error code and
 * message come only with failure.
 */
package com.tencent.could.huiyansdk.api;

/**
 * 认证结果回调
 */
public interface HuiYanAuthResultListener {
    void onSuccess(String token);

    void onFail(int errorCode, String errorMsg, String token);
}
