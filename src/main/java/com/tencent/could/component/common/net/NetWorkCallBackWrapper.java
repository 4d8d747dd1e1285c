/*
 * Forwards success and failure to the wrapped callback. If the wrapped callback is null, both
 * results are dropped instead of throwing.
 */
package com.tencent.could.component.common.net;

/**
 * 把请求结果交给被包装的回调
 */
public class NetWorkCallBackWrapper implements NetworkCallback {
    private final NetworkCallback callback;

    public NetWorkCallBackWrapper(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(String message) {
        if (callback != null) {
            callback.onFail(message);
        }
    }
}
