/*
 * Request body with three string fields that can only be set. This class offers no way to read
 * them back.
 */
package com.tencent.could.huiyansdk.entity;

/**
 * 获取动作类型的请求内容
 */
public class LiveTypeRequest {
    private String selectData;

    private String turingFaceData;

    private String imei;

    public void setSelectData(String selectData) {
        this.selectData = selectData;
    }

    public void setTuringFaceData(String turingFaceData) {
        this.turingFaceData = turingFaceData;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
