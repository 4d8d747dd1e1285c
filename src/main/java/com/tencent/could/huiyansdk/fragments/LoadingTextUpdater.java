/*
 * Applies LoadingCallback updates for loading text, hint text and loading color to the fragment's
 * views. Each callback posts its work through fragment.runOnUi, and each posted step checks its
 * view first, doing nothing when it is null.
 */
package com.tencent.could.huiyansdk.fragments;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.could.huiyansdk.callback.LoadingCallback;
import com.tencent.could.huiyansdk.view.LoadingFrontAnimatorView;

/**
 * loading 文字、提示语和颜色的 UI 更新器。
 * 所有公开方法都通过 Fragment 调度到 UI 线程执行。
 */
public class LoadingTextUpdater implements LoadingCallback {
    public final HuiyanFragment fragment;

    public LoadingTextUpdater(HuiyanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setTextWithColor(String text, int color) {
        fragment.runOnUi(() -> updateTextView(color, text));
    }

    @Override
    public void setText(String text) {
        fragment.runOnUi(() -> updateHintText(text));
    }

    /**
     * 更新提示文字；文字为空时显示空串。
     */
    private void updateHintText(String text) {
        // Only hintContainer is checked, but the hint is written to hintTextView, so this step
        // requires hintTextView to be set whenever hintContainer is.
        if (fragment.hintContainer == null) {
            return;
        }
        // Null or empty text clears the hint instead of passing null to setHint.
        if (TextUtils.isEmpty(text)) {
            fragment.hintTextView.setHint("");
        } else {
            fragment.hintTextView.setHint(text);
        }
    }

    /**
     * 同时更新 loading 文字的颜色和内容。
     */
    private void updateTextView(int color, String text) {
        TextView loadingTextView = fragment.loadingTextView;
        if (loadingTextView != null) {
            loadingTextView.setTextColor(color);
            fragment.loadingTextView.setText(text);
        }
    }

    @Override
    public void setLoadingColor(int color) {
        fragment.runOnUi(() -> applyLoadingColor(color));
    }

    /**
     * 改写 loading 动画的颜色。
     * 只有当 loadingView 非空、目标颜色与当前不同、且内部 paint 已就绪时才生效，更新后触发重绘。
     */
    private void applyLoadingColor(int color) {
        LoadingFrontAnimatorView loadingView = fragment.loadingView;
        // A call with the color already in use returns early, so two calls with the same color
        // trigger only one redraw.
        if (loadingView != null && color != loadingView.loadingColor) {
            Paint paint = loadingView.paint;
            // The stored color changes only together with the paint, so loadingColor always
            // matches what is drawn.
            if (paint != null) {
                loadingView.loadingColor = color;
                paint.setColor(color);
                loadingView.invalidate();
            }
        }
    }
}
