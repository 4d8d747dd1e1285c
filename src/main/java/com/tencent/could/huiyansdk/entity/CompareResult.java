/*
 * Plain holder for a comparison's error code and message. The code starts at 0 and the message at
 * null, so by that rule an unset result reads as success.
 */
package com.tencent.could.huiyansdk.entity;

/**
 * 比对结果，errorCode为0表示成功
 */
public class CompareResult {
    private int errorCode;

    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
