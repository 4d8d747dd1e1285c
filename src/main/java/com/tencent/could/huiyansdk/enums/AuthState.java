/*
 * Stages passed to HuiyanFragment.onStateChanged; only AUTH_ACTION, AUTH_RESULT and
 * AUTH_ERROR_DIALOG trigger actions there.
 */
package com.tencent.could.huiyansdk.enums;

public enum AuthState {
    PREPARE,
    AUTH_ACTION,
    AUTH_END,
    AUTH_RESULT,
    AUTH_ERROR_DIALOG
}
