/*
 * Result contract for network requests: the response body on success, and a description of the
 * problem on failure.
 */
package com.tencent.could.component.common.net;

/**
 * 网络请求结果回调
 */
public interface NetworkCallback {
    void onSuccess(String result);

    void onFail(String message);
}
