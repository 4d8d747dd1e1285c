/*
 * Action-type response that LiveTypeResponseCallback fills with Gson. It has no setters, and a key
 * missing from the JSON leaves its getter returning null.
 */
package com.tencent.could.huiyansdk.entity;

/**
 * 获取动作类型的结果
 */
public class LiveTypeResult {
    private String actionData;

    private String colorData;

    private String selectData;

    public String getActionData() {
        return actionData;
    }

    public String getColorData() {
        return colorData;
    }

    public String getSelectData() {
        return selectData;
    }
}
