/*
 * Receives each authentication state change together with a comparison result carrying an error
 * code and message.
 */
package com.tencent.could.huiyansdk.callback;

import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.enums.AuthState;

public interface StateCallback {
    void onStateChanged(AuthState state, CompareResult result);
}
