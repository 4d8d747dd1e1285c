/*
 * Lets the SDK update the prompt text, its colour, or the loading colour separately or together.
 */
package com.tencent.could.huiyansdk.callback;

/**
 * 认证页面提示文字及颜色的更新
 */
public interface LoadingCallback {
    void setTextWithColor(String text, int color);

    void setText(String text);

    void setLoadingColor(int color);
}
